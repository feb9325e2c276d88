/*
 * Turns taps on the home screen's function tiles into feature screens. Image tiles ask for media
 * permission, let the user pick one image with ImageSelectUtils, and pass its path to an editor.
 * Video tiles do the same through AlbumHelper, limited to video. Tiles that pick media open their
 * screen through launchTo, so the shared launcher sees the return. The parse tile and the VIP
 * entry start their screens directly from the top activity.
 */
package com.calvafen.mogwlkj.ui.home

import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.luck.picture.lib.config.SelectMimeType
import com.talrator.common.base.BaseFragment
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.onClick
import com.talrator.common.ext.showToast
import com.talrator.common.manager.ActivityManager
import com.talrator.common.util.AdUtils
import com.talrator.common.util.ImageSelectUtils
import com.talrator.edit.cutting.CuttingDurationActivity
import com.talrator.edit.cutting.CuttingSizeActivity
import com.talrator.edit.eraser.EraserActivity
import com.talrator.edit.fast.VideoFastActivity
import com.talrator.edit.md5.ModifyMD5Activity
import com.talrator.edit.recording.VideoRecordingActivity
import com.talrator.edit.reverse.VideoReverseActivity
import com.talrator.watermark.add.AddVideoActivity
import com.talrator.watermark.custom.CustomWatermarkActivity
import com.talrator.watermark.parse.ResourceParseActivity
import com.talrator.watermark.remove.RemoveVideoActivity
import com.talrator.watermark.synthesis.VideoSynthesisActivity
import com.calvafen.mogwlkj.base.tools.AlbumHelper
import com.calvafen.mogwlkj.base.tools.requestMediaPermission
import com.calvafen.mogwlkj.databinding.FragmentHomeBinding
import com.calvafen.mogwlkj.vip.VipActivity

class HomeFragment : BaseFragment<FragmentHomeBinding, BaseViewModel>() {
    // Shows an interstitial ad whenever a launched feature screen returns
    private val launcher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The callback ignores the ActivityResult, so the ad runs on every return, whether the
            // screen finished, was cancelled or was left with back.
            AdUtils.getInstance().insertAdManager.show()
        }

    /**
     * Each media tile nests three callbacks: the permission grant, then the picker result, then
     * launchTo. Nothing opens until all three have run, and a denied permission or an empty pick
     * stops the chain early.
     */
    override fun initClick() {
        binding.run {
            // Image tile whose picked path goes to the custom watermark editor under the key
            // "imagePath".
            ivTopFunc2.onClick {
                requestMediaPermission(0) {
                    ImageSelectUtils.getInstance().select { list ->
                        val path = list?.firstOrNull()?.path ?: list?.firstOrNull()?.realPath
                        // Only the first picked item is used. The elvis operator falls back to
                        // realPath only when path is null, so an empty path is kept as it is and
                        // then rejected here. For example, path null with realPath "/a.jpg" gives
                        // "/a.jpg", and a null list gives null.
                        if (path.isNullOrEmpty()) {
                            // The toast comes first, then return@select exits only the picker
                            // lambda, so no screen opens and no ad follows.
                            showToast("\u56fe\u7247\u8d44\u6e90\u4e0d\u5b58\u5728")
                            return@select
                        }
                        // 启动自定义水印编辑
                        launchTo<CustomWatermarkActivity> { intent ->
                            intent.putExtra("imagePath", path)
                        }
                    }
                }
            }

            // No permission or picker here. Because startActivity skips the launcher, returning
            // from ResourceParseActivity shows no ad, and a null top activity makes the tap do
            // nothing.
            ivTopFunc3.onClick {
                val context = ActivityManager.getInstance().topActivity
                context?.startActivity(Intent(context, ResourceParseActivity::class.java))
            }

            // Same pick flow as ivTopFunc2, but it opens EraserActivity under the key
            // "extra_image_path". An empty selection returns without a toast.
            ivTopFunc4.onClick {
                requestMediaPermission(0) {
                    ImageSelectUtils.getInstance().select { list ->
                        val path = list?.firstOrNull()?.path ?: list?.firstOrNull()?.realPath
                        if (path.isNullOrEmpty()) {
                            return@select
                        }
                        launchTo<EraserActivity> { intent ->
                            intent.putExtra("extra_image_path", path)
                        }
                    }
                }
            }

            // Runs the same flow, with the same destination and extra key, as ivTopFunc2, so two
            // tiles open the custom watermark editor.
            ivCenterFunc1.onClick {
                requestMediaPermission(0) {
                    ImageSelectUtils.getInstance().select { list ->
                        val path = list?.firstOrNull()?.path ?: list?.firstOrNull()?.realPath
                        if (path.isNullOrEmpty()) {
                            showToast("\u56fe\u7247\u8d44\u6e90\u4e0d\u5b58\u5728")
                            return@select
                        }
                        // 启动自定义水印编辑
                        launchTo<CustomWatermarkActivity> { intent ->
                            intent.putExtra("imagePath", path)
                        }
                    }
                }
            }

            // Every video tile passes 1 to requestMediaPermission and limits AlbumHelper to video.
            // Each one sends the selected path under "videoPath".
            ivCenterFunc2.onClick {
                requestMediaPermission(1) {
                    AlbumHelper.select(SelectMimeType.ofVideo()) { list ->
                        val path = list?.firstOrNull()?.path ?: list?.firstOrNull()?.realPath
                        // Video tiles show a different toast string from the image tiles when the
                        // picked path is missing.
                        if (path.isNullOrEmpty()) {
                            showToast("\u89c6\u9891\u8d44\u6e90\u4e0d\u5b58\u5728")
                            return@select
                        }
                        // The receiving screens read the path under "videoPath", so renaming the
                        // key here needs the same change in each of them.
                        launchTo<AddVideoActivity> { intent ->
                            intent.putExtra("videoPath", path)
                        }
                    }
                }
            }

            // Picked video goes to VideoSynthesisActivity, following the shared video-tile flow.
            ivCenterFunc3.onClick {
                requestMediaPermission(1) {
                    AlbumHelper.select(SelectMimeType.ofVideo()) { list ->
                        val path = list?.firstOrNull()?.path ?: list?.firstOrNull()?.realPath
                        if (path.isNullOrEmpty()) {
                            showToast("\u89c6\u9891\u8d44\u6e90\u4e0d\u5b58\u5728")
                            return@select
                        }
                        launchTo<VideoSynthesisActivity> { intent ->
                            intent.putExtra("videoPath", path)
                        }
                    }
                }
            }

            // Picked video goes to ModifyMD5Activity, following the shared video-tile flow.
            ivCenterFunc4.onClick {
                requestMediaPermission(1) {
                    AlbumHelper.select(SelectMimeType.ofVideo()) { list ->
                        val path = list?.firstOrNull()?.path ?: list?.firstOrNull()?.realPath
                        if (path.isNullOrEmpty()) {
                            showToast("\u89c6\u9891\u8d44\u6e90\u4e0d\u5b58\u5728")
                            return@select
                        }
                        launchTo<ModifyMD5Activity> { intent ->
                            intent.putExtra("videoPath", path)
                        }
                    }
                }
            }

            // Picked video goes to RemoveVideoActivity, following the shared video-tile flow.
            ivBottomFunc1.onClick {
                requestMediaPermission(1) {
                    AlbumHelper.select(SelectMimeType.ofVideo()) { list ->
                        val path = list?.firstOrNull()?.path ?: list?.firstOrNull()?.realPath
                        if (path.isNullOrEmpty()) {
                            showToast("\u89c6\u9891\u8d44\u6e90\u4e0d\u5b58\u5728")
                            return@select
                        }
                        launchTo<RemoveVideoActivity> { intent ->
                            intent.putExtra("videoPath", path)
                        }
                    }
                }
            }

            // Picked video goes to CuttingDurationActivity. The next tile sends the same extra to
            // CuttingSizeActivity.
            ivBottomFunc2.onClick {
                requestMediaPermission(1) {
                    AlbumHelper.select(SelectMimeType.ofVideo()) { list ->
                        val path = list?.firstOrNull()?.path ?: list?.firstOrNull()?.realPath
                        if (path.isNullOrEmpty()) {
                            showToast("\u89c6\u9891\u8d44\u6e90\u4e0d\u5b58\u5728")
                            return@select
                        }
                        launchTo<CuttingDurationActivity> { intent ->
                            intent.putExtra("videoPath", path)
                        }
                    }
                }
            }

            // Picked video goes to CuttingSizeActivity, following the shared video-tile flow.
            ivBottomFunc3.onClick {
                requestMediaPermission(1) {
                    AlbumHelper.select(SelectMimeType.ofVideo()) { list ->
                        val path = list?.firstOrNull()?.path ?: list?.firstOrNull()?.realPath
                        if (path.isNullOrEmpty()) {
                            showToast("\u89c6\u9891\u8d44\u6e90\u4e0d\u5b58\u5728")
                            return@select
                        }
                        launchTo<CuttingSizeActivity> { intent ->
                            intent.putExtra("videoPath", path)
                        }
                    }
                }
            }

            // Picked video goes to VideoRecordingActivity, following the shared video-tile flow.
            ivBottomFunc4.onClick {
                requestMediaPermission(1) {
                    AlbumHelper.select(SelectMimeType.ofVideo()) { list ->
                        val path = list?.firstOrNull()?.path ?: list?.firstOrNull()?.realPath
                        if (path.isNullOrEmpty()) {
                            showToast("\u89c6\u9891\u8d44\u6e90\u4e0d\u5b58\u5728")
                            return@select
                        }
                        launchTo<VideoRecordingActivity> { intent ->
                            intent.putExtra("videoPath", path)
                        }
                    }
                }
            }

            // Binding names jump from ivBottomFunc4 to ivBottomFunc9. These properties are
            // generated from the layout's view ids, so renaming an id in the XML breaks the
            // reference here.
            ivBottomFunc9.onClick {
                requestMediaPermission(1) {
                    AlbumHelper.select(SelectMimeType.ofVideo()) { list ->
                        val path = list?.firstOrNull()?.path ?: list?.firstOrNull()?.realPath
                        if (path.isNullOrEmpty()) {
                            showToast("\u89c6\u9891\u8d44\u6e90\u4e0d\u5b58\u5728")
                            return@select
                        }
                        launchTo<VideoFastActivity> { intent ->
                            intent.putExtra("videoPath", path)
                        }
                    }
                }
            }

            // The last video tile sends its path to VideoReverseActivity.
            ivBottomFunc10.onClick {
                requestMediaPermission(1) {
                    AlbumHelper.select(SelectMimeType.ofVideo()) { list ->
                        val path = list?.firstOrNull()?.path ?: list?.firstOrNull()?.realPath
                        if (path.isNullOrEmpty()) {
                            showToast("\u89c6\u9891\u8d44\u6e90\u4e0d\u5b58\u5728")
                            return@select
                        }
                        launchTo<VideoReverseActivity> { intent ->
                            intent.putExtra("videoPath", path)
                        }
                    }
                }
            }

            // Like ivTopFunc3, this starts VipActivity outside the launcher, so returning shows no
            // ad, and the tap does nothing when there is no top activity.
            ivVipEnter.onClick {
                val context = ActivityManager.getInstance().topActivity
                context?.startActivity(Intent(context, VipActivity::class.java))
            }
        }
    }

    /**
     * T is reified so T::class.java can name the target screen, and the function must be inline
     * for that. The default block adds no extras.
     */
    private inline fun <reified T : AppCompatActivity> launchTo(block: (Intent) -> Unit = {}) {
        // requireContext throws IllegalStateException if the fragment is detached when the picker
        // callback reaches this call.
        val intent = Intent(requireContext(), T::class.java)
        // Extras are written before launch so that the target screen receives them in its starting
        // intent.
        block(intent)
        // Going through the launcher, rather than startActivity, is what makes the interstitial ad
        // appear when the user comes back.
        launcher.launch(intent)
    }
}
