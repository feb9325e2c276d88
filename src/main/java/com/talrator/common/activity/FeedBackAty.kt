/*
 * Lets the user fill in a feedback title, contact text and body, pick pictures into a three-column
 * grid, and submit through FeedBackVM. Tapping an empty grid slot requests storage permissions and
 * then calls selectImage. Submitting copies the three fields into the view model, blocks an empty
 * body, and passes the adapter items to uploadImage; any emission on feedbackLiveData then
 * finishes the screen.
 */
package com.talrator.common.activity

import android.Manifest
import android.view.View
import com.android.base.R
import com.android.base.databinding.ActivityFeedbackBinding
import com.talrator.common.adapter.FeedBackAdapter
import com.talrator.common.base.BaseActivity
import com.talrator.common.ext.bindGridManagerAdapter
import com.talrator.common.ext.showToast
import com.talrator.common.util.PermissionsUtils
import com.talrator.common.util.drawableShape
import com.talrator.common.vm.FeedBackVM

class FeedBackAty : BaseActivity<ActivityFeedbackBinding, FeedBackVM>(), View.OnClickListener {
    override fun initObserver() {
        viewModel.feedbackLiveData.observe(this) {
            finish()
        }
    }

    override fun isShowWebView(): Boolean {
        return false
    }

    private val mAdapter: FeedBackAdapter by lazy {
        FeedBackAdapter().apply {
            // Seeds one empty string so the grid starts with a single empty slot, which the click
            // listener treats as the add-picture entry.
            add("")
            setOnItemClickListener { adapter, view, position ->
                // An empty slot is the "add picture" entry
                if (getItem(position).isNullOrEmpty()) {
                    requestPermissions { selectImage() }
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        with(binding) {
            edtFeedbackTitle.drawableShape()
            edtFeedbackConstract.drawableShape()
            edtFeedbackContent.drawableShape()
            layoutRcBg.drawableShape()
            layoutTitle.setTitle("意见反馈")
            tvSubmitFeedback.drawableShape(
                bg = R.color.main_color,
                radius = 180f,
            )
            rvList.bindGridManagerAdapter(3, adapter = mAdapter)
            binding.tvSubmitFeedback.setOnClickListener(this@FeedBackAty)

            nativeAdView.run {
                showNativeAd()
            }
        }
    }

    private fun requestPermissions(func: (() -> Unit) = { }) {
        PermissionsUtils.getInstance().requestPermissions(
            arrayListOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
            ),
            "相册、相机权限说明\n开启相机仅用于意见反馈板块拍摄问题照片，不会后台私自抓拍，保存影像",
            "相册、相机权限说明\n开启相机仅用于意见反馈板块拍摄问题照片，不会后台私自抓拍，保存影像",
            requestPermissionsCallback = { _, _, _, _ ->
                func.invoke()
            }
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_submit_feedback -> {
                viewModel.feedBackTitle = binding.edtFeedbackTitle.text.toString()
                viewModel.feedBackConstract = binding.edtFeedbackConstract.text.toString()
                viewModel.feedBackContent = binding.edtFeedbackContent.text.toString()
                // Title and contact may be empty; only an empty body stops the submit, and the
                // fields already copied into the view model stay there.
                if (viewModel.feedBackContent.isEmpty()) {
                    showToast("内容不能为空")
                    return
                }

                // Passes a mutable copy of the adapter items, including any empty slot, along with
                // 0 and a new empty list.
                viewModel.uploadImage(0, mAdapter.items.toMutableList(), arrayListOf())
            }
        }
    }

    /**
     * Taking no arguments, this cannot accept the trailing block, so the inner call resolves to
     * the imported drawableShape with an empty block rather than recursing.
     */
    private fun View.drawableShape() {
        drawableShape {
        }
    }
}
