/*
 * Shows the user's profile screen: nickname, avatar, VIP status and a vertical list backed by
 * MineComFuncAdapter. updateUI re-reads login, tourist and VIP state from UserUtil. It runs in
 * initData, on every onResume, and when the login or VIP-purchase events arrive, so the screen
 * follows state changed elsewhere. Clicks hand off to LoginManager or open VipActivity.
 */
package com.calvafen.mogwlkj.ui.mine

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrator.common.base.BaseFragment
import com.talrator.common.ext.bindLinearManagerAdapter
import com.talrator.common.ext.observeEvent
import com.talrator.common.ext.onClick
import com.talrator.common.logout.LoginManager
import com.talrator.common.manager.ActivityManager
import com.talrator.common.util.UserUtil
import com.talrator.common.util.loadCircleImage
import com.calvafen.mogwlkj.R
import com.calvafen.mogwlkj.databinding.FragmentMineBinding
import com.calvafen.mogwlkj.vip.VipActivity

class MineFragment : BaseFragment<FragmentMineBinding, MineVM>() {
    /**
     * Created with the fragment and refreshed at the end of every updateUI call.
     */
    private val mineAdapter = MineComFuncAdapter()

    override fun initView() {
        binding.rvComFunc.bindLinearManagerAdapter(
            LinearLayoutManager.VERTICAL,
            mineAdapter
        )
    }

    override fun initData() {
        updateUI()
    }

    override fun initObserver() {
        observeEvent<String>("LOGIN_UPDATE") {
            mineAdapter.update {}
            updateUI()
        }
        observeEvent<String>("LOGIN_SUCCESS") {
            mineAdapter.update {}
            updateUI()
        }
        observeEvent<String>("BUY_VIP_SUCCESS") {
            updateUI()
        }
    }

    override fun initClick() {
        binding.apply {
            clLogin.onClick {
                // Tapping the login area while already logged in does nothing; only a logged-out
                // tap starts login.
                if (UserUtil.isLogin()) return@onClick
                LoginManager.login()
            }
            // Starts login in any state, though updateUI shows this row only for tourist accounts.
            llAccountBinding.onClick {
                LoginManager.login()
            }
            clVip.onClick {
                // Launches from ActivityManager's top activity rather than the fragment's host; if
                // there is none, nothing opens.
                ActivityManager.instance.topActivity?.apply {
                    startActivity(Intent(this, VipActivity::class.java))
                }
            }
        }
    }

    /**
     * Refreshing on resume picks up changes made while away, even if no event was received.
     */
    override fun onResume() {
        super.onResume()
        updateUI()
    }

    private fun updateUI() {
        binding.apply {

            if (UserUtil.isLogin()) {
                tvNickname.text = UserUtil.getUserInfo()?.user?.nickName ?: "游客"
                // Tourist accounts always get the default avatar, even when user info carries one.
                if (UserUtil.isTourists()) {
                    ivAvatar.loadCircleImage(
                        R.drawable.ic_default_avatar
                    )
                } else {
                    ivAvatar.loadCircleImage(
                        UserUtil.getUserInfo()?.user?.avator
                    )
                }
                llAccountBinding.visibility =
                    if (UserUtil.isTourists()) View.VISIBLE else View.GONE

                // The callback first writes the renewal texts, then overwrites them for non-VIP
                // users, so isVip decides the final text.
                UserUtil.getVipData(viewModel) {
                    tvVipDesc.text = "会员到期时间：${it?.endTime}"
                    tvVipText.text = "立即续费"
                    if (UserUtil.isVip()) {
                        tvAccountID.visibility = View.GONE
                    } else {
                        tvAccountID.visibility = View.VISIBLE
                        tvVipDesc.text = "开通会员，享受多种权益，更快捷的工作"
                        tvVipText.text = "立即开通"
                    }
                }
            } else {
                // The logged-out branch resets every field the logged-in branch sets, so nothing
                // from a previous session stays on screen.
                tvAccountID.visibility = View.VISIBLE
                tvVipDesc.text = "开通会员，享受多种权益，更快捷的工作"
                tvNickname.text = "立即登录"
                tvVipText.text = "立即开通"
                llAccountBinding.visibility = View.GONE
                ivAvatar.loadCircleImage(
                    R.drawable.ic_default_avatar
                )
            }
        }
        mineAdapter.update()
    }
}
