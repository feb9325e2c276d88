/*
 * Lists the mine page's function rows as icon and label pairs and turns taps into navigation or
 * account actions. update builds the list, adding the logout and account cancellation rows only
 * when a user is logged in, and runs from the initializer so rows exist as soon as the adapter is
 * created. Clicks are dispatched on the label text, so each label in update must match a branch in
 * initClick exactly, or tapping that row does nothing.
 */
package com.calvafen.mogwlkj.ui.mine

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.talrator.common.activity.AppSetAty
import com.talrator.common.activity.FeedBackAty
import com.talrator.common.activity.WebAty
import com.talrator.common.base.BaseAdapter
import com.talrator.common.dialog.PublicTextDialog
import com.talrator.common.ext.onClick
import com.talrator.common.kefu.KeFuUtils
import com.talrator.common.logout.LoginManager
import com.talrator.common.util.AppConfig
import com.talrator.common.util.UserUtil
import com.calvafen.mogwlkj.R
import com.calvafen.mogwlkj.databinding.ListItemMineComFuncBinding

/**
 * Each item pairs a drawable resource id with the row's display label.
 */
class MineComFuncAdapter : BaseAdapter<Pair<Int, String>, ListItemMineComFuncBinding>() {

    init {
        update()
    }


    override fun bindData(
        holder: VBViewHolder<ListItemMineComFuncBinding>,
        item: Pair<Int, String>?, position: Int
    ) {

        // A null item binds nothing and leaves the holder's views as they were.
        item?.run {
            holder.binding.run {
                ivIcon.setImageResource(first)
                tvName.text = second
                // Hides the divider only on the last row: with 6 items position 5 has none, with 8
                // items position 7.
                bottomLine.isVisible = position != itemCount - 1
            }
        }
    }

    override fun initClick(
        holder: VBViewHolder<ListItemMineComFuncBinding>,
        item: Pair<Int, String>?,
        position: Int
    ) {
        item?.run {
            holder.binding.llContent.onClick {
                // Activity launches need the context to be an AppCompatActivity; for any other
                // context the cast gives null and the tap is ignored.
                when (second) {
                    "应用设置" -> {
                        (context as? AppCompatActivity)?.let {
                            it.startActivity(
                                Intent(
                                    it, AppSetAty::class.java
                                )
                            )
                        }
                    }
                    "意见反馈" -> {
                        (context as? AppCompatActivity)?.let {
                            it.startActivity(
                                Intent(
                                    it, FeedBackAty::class.java
                                )
                            )
                        }
                    }
                    "用户协议" -> {
                        (context as? AppCompatActivity)?.let {
                            // The web screen gets the page address and its title through the
                            // extras keyed url and title.
                            it.startActivity(
                                Intent(
                                    it, WebAty::class.java
                                ).putExtras(
                                    bundleOf(
                                        "url" to AppConfig.URL_USER_AGREEMENT,
                                        "title" to "用户协议"
                                    )
                                )
                            )
                        }
                    }
                    "隐私政策" -> {
                        (context as? AppCompatActivity)?.let {
                            it.startActivity(
                                Intent(
                                    it, WebAty::class.java
                                ).putExtras(
                                    bundleOf(
                                        "url" to AppConfig.URL_PRIVACY, "title" to "隐私政策"
                                    )
                                )
                            )
                        }
                    }
                    "实时客服" -> {
                        KeFuUtils.intoWeb()
                    }
                    "关于我们" -> {
                        (context as? AppCompatActivity)?.let {
                            it.startActivity(
                                Intent(
                                    it, AboutAty::class.java
                                )
                            )
                        }
                    }
                    "退出登录" -> {
                        // Logout runs only from the dialog's confirm callback, and its completion
                        // callback is empty, so nothing here rebuilds the list afterwards.
                        PublicTextDialog(context, "提示", "是否确认退出当前用户") {
                            LoginManager.logout {}
                        }.show()
                    }
                    "注销帐号" -> {
                        PublicTextDialog(
                            context,
                            "提示",
                            "是否确认注销账户，注销后不可恢复"
                        ) {
                            // Same confirm-first flow as logout, calling logoff instead.
                            LoginManager.logoff {}
                        }.show()
                    }
                }
            }
        }
    }

    /**
     * other runs after the rows are built and before submitList; with no argument it just
     * rebuilds, reading the login state fresh on each call.
     */
    fun update(other: (() -> Unit)? = null) {
        val itemList = mutableListOf(
            R.drawable.ic_mine_kefu to "实时客服",
            R.drawable.ic_mine_app_settings to "应用设置",
            R.drawable.ic_mine_privay to "隐私政策",
            R.drawable.ic_mine_user_url to "用户协议",
            R.drawable.ic_mine_feedback to "意见反馈",
            R.drawable.ic_mine_about_us to "关于我们",
        )
        //判断是否登录
        if (UserUtil.isLogin()) {
            itemList.add(R.drawable.ic_mine_logout to "退出登录")
            itemList.add(R.drawable.ic_mine_logoff to "注销帐号")
        }

        other?.invoke()
        submitList(itemList)
    }
}
