/*
 * Plays the video links of the extraction result held in the activity-scoped ExtractVM, with one
 * ViewPager2 page per link, and offers saving the cover, copying the title, saving the current
 * video and sharing it to WeChat. initData builds videoUrls once and then initVideoPager installs
 * the adapter. From then on, currentPosition (set by the page callback) decides which holder
 * plays, while syncPlayback pauses the others. Playback errors reach handlePlayerError through
 * each holder's listener, and bad HTTP statuses step through fallback header sets counted by
 * headerRetryCount. Player auto-resume is off, so onResume restarts the current page.
 */
package com.talrator.watermark.extract

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.PlaybackException
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.talrator.common.base.BaseFragment
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.onClick
import com.talrator.common.ext.showToast
import com.talrator.common.util.AdUtils
import com.talrator.thirdlibs.player.CustomPlayerView
import com.talrator.watermark.R
import com.talrator.watermark.databinding.FragmentExtractVideoBinding
import com.talrator.watermark.tools.PlatformHelper
import com.talrator.watermark.tools.WxShareUtils
import kotlinx.coroutines.launch

class ExtractVideoFragment : BaseFragment<FragmentExtractVideoBinding, BaseViewModel>() {

    /**
     * Shared with the hosting activity, so the parseData filled elsewhere is read here without
     * fragment arguments.
     */
    private val extractVM: ExtractVM by activityViewModels()

    /**
     * Index of the selected page, read by binding, syncing, the index badge, saving and sharing.
     */
    private var currentPosition = 0
    /**
     * Number of fallback header sets already tried for the selected page; it is shared by all
     * holders and reset only on a page change.
     */
    private var headerRetryCount = 0
    /**
     * Filled only by initData; the adapter's item count and every index lookup use this list.
     */
    private val videoUrls: MutableList<String> = mutableListOf()

    override fun initView() {
        binding.apply {
            val rightIv = ImageView(requireContext()).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                setImageResource(R.drawable.ic_extract_wx_share)
            }
            val head = titleBar
            // The first callback shows an interstitial ad and then shares; the second navigates
            // back.
            head.addListener({
                AdUtils.getInstance().getInsertAdManager().show()
                // 分享微信
                shareVideoToWx()
            }, {
                requireActivity().onBackPressed()
            })
            head.addRightView(rightIv)
        }
    }

    override fun initData() {
        // Without a parse result nothing is filled, and the pager never gets an adapter.
        val parseData = extractVM.parseData ?: return
        Log.d(TAG, "initData: videoList=${parseData.videoList}, videoUrl=${parseData.videoUrl}, title=${parseData.title}")

        // 优先只取原画视频，否则收集所有非空视频链接
        videoUrls.clear()
        // Example: entries labelled 高清 and 原画 leave only the 原画 one; if none matches, all entries
        // are kept in order.
        val videoItem = parseData.videoList.firstOrNull { it.quality.contains("原画") }?.let { listOf(it) }
            ?: parseData.videoList
        // Blank URLs are dropped, so there can be fewer pages than videoList entries.
        videoUrls.addAll(videoItem.mapNotNull { it.url.takeIf { url -> url.isNotBlank() } })
        // The single videoUrl is used only when the list gave no usable link.
        if (videoUrls.isEmpty() && parseData.videoUrl.isNotBlank()) {
            videoUrls.add(parseData.videoUrl)
        }

        if (videoUrls.isEmpty()) {
            showToast("视频链接为空")
            return
        }

        binding.tvContentTitle.text = parseData.title

        // Called only after videoUrls is final, because the adapter reads its size and items
        // directly.
        initVideoPager()
    }

    private fun initVideoPager() {
        val viewPager = binding.vpVideo
        viewPager.adapter = VideoPagerAdapter()
        // Keeps one neighbouring page bound beside the current one, and those bound holders are
        // what syncPlayback pauses.
        viewPager.offscreenPageLimit = 1

        // 监听页面切换，自动暂停/恢复对应 player 并更新角标
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPosition = position
                // Each newly selected page starts fallback retries again from the first
                // alternative header set.
                headerRetryCount = 0
                updateVideoIndex()
                syncPlayback()
            }
        })

        // 初始化角标
        updateVideoIndex()
    }

    /**
     * 同步所有缓存 ViewHolder 的播放状态：目标 position 播放，其他 holder pause，未加载 player 调 play() 加载。
     * 使用 holder.bindingAdapterPosition 安全获取当前 position，兼容 cache 复用。
     */
    private fun syncPlayback() {
        val viewPager = binding.vpVideo
        // The cast targets the pager's first child as its internal RecyclerView; if it fails,
        // nothing is synced.
        val recyclerView = viewPager.getChildAt(0) as? RecyclerView ?: return
        // Only attached children are visited, so detached cached holders are neither paused nor
        // started here.
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val holder = recyclerView.getChildViewHolder(child) as? VideoPagerAdapter.VideoHolder
                ?: continue
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) continue
            if (position == currentPosition) {
                // A holder already given its URL is only resumed, so the video is not reloaded
                // from the start.
                if (holder.isMediaLoaded) {
                    holder.playerView.resume()
                } else {
                    val videoUrl = videoUrls[position]
                    // Headers are set before play so the first request already carries them.
                    holder.playerView.updateRequestHeaders(PlatformHelper.buildRequestHeaders(videoUrl))
                    holder.playerView.play(videoUrl)
                    holder.isMediaLoaded = true
                }
            } else {
                holder.playerView.pause()
            }
        }
    }

    private fun updateVideoIndex() {
        val size = videoUrls.size
        val view = binding.tvVideoIndex
        if (size > 1) {
            // Example: three URLs with the second page selected shows "2/3"; a single video hides
            // the badge.
            view.text = "${currentPosition + 1}/$size"
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * 播放错误处理。针对常见错误码给出不同提示，HTTP 状态错误时尝试替换请求头重试。
     */
    private fun handlePlayerError(playerView: CustomPlayerView, position: Int, error: PlaybackException) {
        Log.e(TAG, "onPlayerError: position=$position, errorCode=${error.errorCode}, message=${error.message}")
        when (error.errorCode) {
            // 网络错误
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED,
            PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> {
                showToast("网络连接失败，请检查网络")
            }
            // HTTP 状态错误 → 尝试换请求头重试
            PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> {
                // Only this error code retries; the other codes only show a message.
                retryWithFallbackHeaders(playerView, position)
            }
            // 文件不存在
            PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND -> {
                showToast("视频文件不存在")
            }
            // 解码器初始化失败 / 解码失败
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
            PlaybackException.ERROR_CODE_DECODING_FAILED -> {
                showToast("当前设备不支持该视频格式")
            }
            else -> {
                showToast("视频播放失败: ${error.errorCode}")
            }
        }
    }

    /**
     * 重试：从 PlatformHelper 中获取下一组 fallback 请求头替换后重新 play。
     * 请求头全部用尽后提示用户重新解析。
     */
    private fun retryWithFallbackHeaders(playerView: CustomPlayerView, position: Int) {
        val videoUrl = videoUrls.getOrNull(position) ?: return
        val headersList = PlatformHelper.buildFallbackHeadersList(videoUrl)
        // Pre-increment makes the first retry use index 1. Example: with three header sets,
        // retries use indices 1 and 2, and the next failure gives 3, which stops retrying with a
        // toast.
        val nextIndex = ++headerRetryCount
        if (nextIndex >= headersList.size) {
            Log.w(TAG, "retryWithFallbackHeaders: all headers exhausted, url=$videoUrl")
            showToast("视频链接已失效，请返回重新解析")
            return
        }
        val nextHeaders = headersList[nextIndex]
        Log.d(TAG, "retryWithFallbackHeaders: switching to fallback headers #$nextIndex")
        // Same player and URL, new headers; isMediaLoaded stays true.
        playerView.updateRequestHeaders(nextHeaders)
        playerView.play(videoUrl)
    }

    override fun initClick() {
        binding.apply {
            tvSaveCover.onClick {
                AdUtils.getInstance().getInsertAdManager().show()
                // Read at click time, so a parse result replaced in the view model is picked up.
                val coverUrl = extractVM.parseData?.coverUrl
                if (coverUrl.isNullOrEmpty()) {
                    showToast("封面链接不存在")
                } else {
                    // The host is marked as saved only when it is an ExtractActivity.
                    extractVM.saveCover(coverUrl)
                    (requireActivity() as? ExtractActivity)?.markSaved(true)
                }
            }
            tvCopyTitle.onClick {
                // The title may be null and is passed to copyText as is.
                extractVM.copyText(extractVM.parseData?.title)
                (requireActivity() as? ExtractActivity)?.markSaved(true)
            }
            tvSaveVideo.onClick {
                // Passes the selected page's URL, or null when that index is outside the list.
                extractVM.saveVideo(currentVideoUrl())
                (requireActivity() as? ExtractActivity)?.markSaved(true)
            }
        }
    }

    /**
     * Null when no URLs were collected or the position is outside the list.
     */
    private fun currentVideoUrl(): String? = videoUrls.getOrNull(currentPosition)

    override fun onResume() {
        super.onResume()
        // Needed because the players are created with auto-resume off.
        if (videoUrls.isNotEmpty()) {
            syncPlayback()
        }
    }

    // 分享微信
    private fun shareVideoToWx() {
        val parseData = extractVM.parseData ?: return

        val url = currentVideoUrl()
        if (url.isNullOrEmpty()) {
            showToast("视频链接不存在")
            return
        }

        // Tied to the view lifecycle, so the share coroutine is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
                WxShareUtils.shareWebUrl(
                    requireContext(),
                    url,
                    parseData.title,
                    "无水印视频，快来观看吧",
                    parseData.coverUrl,
                ).onFailure { ex ->
                    val msg = ex.message
                    // Failures without a message are dropped without a toast.
                    if (msg != null) {
                        showToast(msg)
                    }
                }
        }
    }
    /**
     * Inner so that it reads videoUrls, currentPosition and handlePlayerError of the fragment
     * directly.
     */
    inner class VideoPagerAdapter : RecyclerView.Adapter<VideoPagerAdapter.VideoHolder>() {

        inner class VideoHolder(val playerView: CustomPlayerView) : RecyclerView.ViewHolder(playerView) {
            /**
             * True once play(url) has been issued for the current binding; syncPlayback uses it to
             * choose resume over play.
             */
            var isMediaLoaded = false
            /** 上次绑定的 position，用于避免 cache 复用时重复 bind */
            var boundPosition = -1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
            val playerView = CustomPlayerView(parent.context)
            playerView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // 关闭自动恢复，由 onResume 中的 syncPlayback 统一恢复
            playerView.setAutoResumeOnLifecycle(false)
            // 绑定 Fragment 生命周期
            playerView.bindLifecycle(this@ExtractVideoFragment)
            val holder = VideoHolder(playerView)
            // 在 create 时注册错误监听
            playerView.setOnErrorListener { error ->
                val position = holder.bindingAdapterPosition
                // ViewHolder 已失去绑定（position == NO_POSITION），忽略迟到回调
                if (position != RecyclerView.NO_POSITION) {
                    handlePlayerError(playerView, position, error)
                }
            }
            return holder
        }

        override fun onBindViewHolder(holder: VideoHolder, position: Int) {
            // 已绑定同一 position，跳过重复 bind（cache 复用场景）
            if (holder.boundPosition == position) {
                return
            }
            holder.boundPosition = position
            // Reset before deciding, since a reused holder may have loaded another page's URL.
            holder.isMediaLoaded = false

            // Only the selected page loads on bind; neighbours stay paused until syncPlayback
            // selects them.
            if (position == currentPosition) {
                val videoUrl = videoUrls[position]
                holder.playerView.updateRequestHeaders(PlatformHelper.buildRequestHeaders(videoUrl))
                holder.playerView.play(videoUrl)
                holder.isMediaLoaded = true
            } else {
                holder.playerView.pause()
            }
        }

        /**
         * Zero until initData has filled the list.
         */
        override fun getItemCount(): Int = videoUrls.size
    }

    companion object {
        private const val TAG = "ExtractVideoFragment"
    }
}
