/*
 * Wraps a Media3 ExoPlayer, a play/pause button and a loading spinner in a FrameLayout, and keeps
 * the icon and spinner in step with the player. The player is built lazily by ensurePlayerCreated,
 * from a lifecycle onCreate or the first play call. release tears it down, and the next play
 * builds a new one. The play methods load and start media, and togglePlay, pause, resume and stop
 * drive the same player. A listener attached at creation updates the UI and forwards state, error
 * and video size events to optional callbacks.
 */
package com.talrator.thirdlibs.player

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.talrator.thirdlibs.player.databinding.CustomPlayerViewBinding
import java.io.File

/**
 * 自定义播放器视图（网络或本地视频播放）
 *
 * 内部布局（custom_player_view.xml）：
 * - playerView：负责视频渲染
 * - progressLoading：加载中小圆环
 * - btnPlay：中间播放/暂停按钮
 *
 * 状态：
 * - 播放中：按钮显示 `ic_player_pause`
 * - 未播放：按钮显示 `ic_player_playing`
 * - 缓冲：显示小圆环
 */
class CustomPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * FrameLayout.
     */
    private val binding: CustomPlayerViewBinding =
        CustomPlayerViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Null before the first ensurePlayerCreated and after release; every control checks it and
     * does nothing while it is null.
     */
    private var exoPlayer: ExoPlayer? = null
    /**
     * Stops this observer from being added twice; onDestroy resets it so the view can be bound
     * again.
     */
    private var isLifecycleBound = false
    private var requestHeaders: Map<String, String>? = null

    init {
        // The button toggles and fires the play-click callback; a tap elsewhere on the view only
        // toggles.
        binding.btnPlay.setOnClickListener {
            togglePlay()
            onPlayClickListener?.invoke()
        }
        // 点击视图任意区域切换播放/暂停
        setOnClickListener { togglePlay() }
    }

    // region 生命周期注册

    fun bindLifecycle(lifecycleOwner: LifecycleOwner): CustomPlayerView {
        // A second call returns early even with a different owner, so only the first owner's
        // lifecycle drives the view.
        if (isLifecycleBound) return this
        lifecycleOwner.lifecycle.addObserver(this)
        isLifecycleBound = true
        return this
    }

    override fun onCreate(owner: LifecycleOwner) { ensurePlayerCreated() }
    /**
     * Resuming depends on the auto-resume flag, but onPause always pauses.
     */
    override fun onResume(owner: LifecycleOwner) { if (autoResumeOnLifecycle) resume() }
    override fun onPause(owner: LifecycleOwner) { pause() }
    override fun onDestroy(owner: LifecycleOwner) {
        // After this the next play creates a fresh player.
        release()
        owner.lifecycle.removeObserver(this)
        isLifecycleBound = false
    }

    // endregion

    fun getPlayer(): ExoPlayer? = exoPlayer

    /**
     * 播放指定地址的视频（网络地址或本地路径）。自动更新按钮图标。
     */
    fun play(url: String) {
        if (url.isBlank()) {
            Log.e(TAG, "play: url is blank, abort")
            return
        }
        // 本地路径（内部存储等）：不存在则反馈错误，不走 ExoPlayer
        val uri = Uri.parse(url)
        // A plain path such as /sdcard/movie.mp4 has no scheme, so it is checked on disk like a
        // file URI; http, https and content URIs skip the check.
        val scheme = uri.scheme?.lowercase()
        if (scheme.isNullOrEmpty() || scheme == "file") {
            val filePath = uri.path ?: url
            if (!File(filePath).exists()) {
                Log.e(TAG, "play: local file not found: $url")
                // A missing file is reported through the same error callback as player errors, and
                // the player is never created or touched.
                onErrorListener?.invoke(
                    PlaybackException(
                        "File not found: $url",
                        null,
                        PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND
                    )
                )
                return
            }
        }
        ensurePlayerCreated()
        exoPlayer?.let { player ->
            val mediaItem = MediaItem.fromUri(url)
            player.setMediaItem(mediaItem)
            player.prepare()
            player.play()
            // The player may not be playing yet here; onIsPlayingChanged refreshes the icon again
            // once it is.
            updatePlayButtonState()
        }
    }

    /**
     * 播放自定义 MediaItem
     */
    fun play(mediaItem: MediaItem) {
        // Unlike play(url), no blank or file-existence check is made.
        ensurePlayerCreated()
        exoPlayer?.let {
            it.setMediaItem(mediaItem)
            it.prepare()
            it.play()
            updatePlayButtonState()
        }
    }

    fun togglePlay() {
        // A tap before the first play or after release is ignored.
        val player = exoPlayer ?: return
        try {
            if (player.isPlaying) {
                player.pause()
            } else {
                // Seeking to 0 after the end lets a tap on a finished video replay it from the
                // start.
                if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
                if (player.mediaItemCount == 0) {
                    Log.w(TAG, "togglePlay: no media item set, ignored")
                    return
                }
                // After an error or stop() the player is idle and plays only once prepared again.
                if (player.playbackState == Player.STATE_IDLE) player.prepare()
                player.play()
            }
            updatePlayButtonState()
        } catch (e: Exception) {
            // Exceptions are logged and swallowed, so a tap never throws out of the view.
            Log.e(TAG, "togglePlay: error", e)
        }
    }

    fun pause() { exoPlayer?.pause(); updatePlayButtonState() }

    fun resume() {
        val player = exoPlayer ?: return
        // Same restart and prepare rules as togglePlay; with no media item only the button state
        // is refreshed.
        if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
        if (player.mediaItemCount > 0) {
            if (player.playbackState == Player.STATE_IDLE) player.prepare()
            player.play()
        }
        updatePlayButtonState()
    }

    /**
     * stop keeps the media item but leaves the player idle, so togglePlay or resume prepares it
     * again.
     */
    fun stop() { exoPlayer?.stop(); updatePlayButtonState() }

    fun release() {
        exoPlayer?.release()
        exoPlayer = null
        // The listener of a released player no longer fires, so the view is detached and the icon
        // and spinner are reset here by hand.
        binding.playerView.player = null
        binding.btnPlay.setImageResource(R.drawable.ic_player_playing)
        binding.progressLoading.visibility = View.GONE
    }

    fun isPlaying(): Boolean = exoPlayer?.isPlaying ?: false
    fun getCurrentPosition(): Long = exoPlayer?.currentPosition ?: 0L
    /**
     * With a player but unknown duration, ExoPlayer reports C.TIME_UNSET, not 0.
     */
    fun getDuration(): Long = exoPlayer?.duration ?: 0L

    /**
     * Like setRepeatMode and setVolume, this is dropped when no player exists and is not kept for
     * a player created later.
     */
    fun seekTo(positionMs: Long) { exoPlayer?.seekTo(positionMs) }

    fun setRepeatMode(mode: Int) { exoPlayer?.repeatMode = mode }

    fun setVolume(volume: Float) { exoPlayer?.volume = volume }

    fun showPlayButton(): CustomPlayerView {
        binding.btnPlay.visibility = View.VISIBLE
        return this
    }

    fun hidePlayButton(): CustomPlayerView {
        binding.btnPlay.visibility = View.GONE
        return this
    }

    private var onPlayClickListener: (() -> Unit)? = null
    private var onErrorListener: ((PlaybackException) -> Unit)? = null
    private var onPlaybackStateListener: ((Int) -> Unit)? = null
    private var onVideoSizeChangedListener: ((Int, Int) -> Unit)? = null
    /**
     * Defaults to true, so a bound view resumes itself in onResume unless this is turned off.
     */
    private var autoResumeOnLifecycle: Boolean = true

    fun setOnPlayClickListener(listener: () -> Unit): CustomPlayerView {
        onPlayClickListener = listener
        return this
    }

    fun setOnErrorListener(listener: (PlaybackException) -> Unit): CustomPlayerView {
        onErrorListener = listener
        return this
    }

    fun setOnPlaybackStateListener(listener: (Int) -> Unit): CustomPlayerView {
        onPlaybackStateListener = listener
        return this
    }

    fun setOnVideoSizeChangedListener(listener: (Int, Int) -> Unit): CustomPlayerView {
        onVideoSizeChangedListener = listener
        return this
    }

    fun setAutoResumeOnLifecycle(enabled: Boolean): CustomPlayerView {
        autoResumeOnLifecycle = enabled
        return this
    }

    /**
     * 设置 HTTP 请求头（如 Cookie），用于需要鉴权的视频源。
     * 须在播放器创建之前调用才生效。
     */
    fun setRequestHeaders(headers: Map<String, String>): CustomPlayerView {
        requestHeaders = headers
        return this
    }

    /**
     * 更新请求头并重建播放器。
     */
    fun updateRequestHeaders(headers: Map<String, String>): CustomPlayerView {
        // Map equality compares contents, so an equal map does not rebuild the player.
        if (requestHeaders == headers) return this
        requestHeaders = headers
        // The new player has no media item, so playback has to be started again with play.
        exoPlayer?.release()
        exoPlayer = createPlayer()
        attachPlayerListener()
        return this
    }

    // region Internal

    private fun ensurePlayerCreated() {
        if (exoPlayer == null) {
            exoPlayer = createPlayer()
            attachPlayerListener()
        }
    }

    private fun createPlayer(): ExoPlayer {
        // Decoder fallback lets the player try another decoder when the first one fails to
        // initialize.
        val renderersFactory = DefaultRenderersFactory(context)
            .setEnableDecoderFallback(true)

        val builder = ExoPlayer.Builder(context, renderersFactory)
        // Headers are read only when a player is built, so setRequestHeaders affects only later
        // players. With no headers, the builder keeps its default media source factory. The
        // headers go with HTTP requests; local files and content URIs are read as usual.
        requestHeaders?.let { headers ->
            val dataSourceFactory = DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setDefaultRequestProperties(headers)
            // Cross-protocol redirects let an http request follow a redirect to https, or the
            // reverse, with the same headers.
            builder.setMediaSourceFactory(ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context, dataSourceFactory)))
        }
        val player = builder.build()

        // Every new player, including one rebuilt for new headers, renders into the same
        // playerView.
        binding.playerView.player = player
        return player
    }

    /**
     * The spinner stays while the player is buffering and is hidden otherwise.
     */
    private fun updatePlayButtonState() {
        val player = exoPlayer ?: return
        try {
            // isPlaying is false while buffering, so after play() the play icon stays until frames
            // actually run.
            val playing = player.isPlaying
            binding.btnPlay.setImageResource(
                if (playing) R.drawable.ic_player_pause else R.drawable.ic_player_playing
            )
            binding.progressLoading.visibility =
                if (player.playbackState == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            Log.e(TAG, "updatePlayButtonState: error", e)
        }
    }

    private fun attachPlayerListener() {
        // Reads exoPlayer, so it must run after the new player has been assigned to that field.
        exoPlayer?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Each branch sets the spinner and passes the raw state constant to the state
                // callback; only READY refreshes the button, and ENDED forces the play icon.
                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        binding.progressLoading.visibility = View.VISIBLE
                        onPlaybackStateListener?.invoke(playbackState)
                    }
                    Player.STATE_READY -> {
                        updatePlayButtonState()
                        binding.progressLoading.visibility = View.GONE
                        onPlaybackStateListener?.invoke(playbackState)
                    }
                    Player.STATE_ENDED -> {
                        binding.btnPlay.setImageResource(R.drawable.ic_player_playing)
                        binding.progressLoading.visibility = View.GONE
                        onPlaybackStateListener?.invoke(playbackState)
                    }
                    Player.STATE_IDLE -> {
                        binding.progressLoading.visibility = View.GONE
                        onPlaybackStateListener?.invoke(playbackState)
                    }
                }
            }

            // Covers pauses and resumes that leave the playback state unchanged.
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                updatePlayButtonState()
            }

            // After an error the player is idle, which is why togglePlay and resume call prepare
            // before playing again.
            override fun onPlayerError(error: PlaybackException) {
                binding.progressLoading.visibility = View.GONE
                onErrorListener?.invoke(error)
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                super.onVideoSizeChanged(videoSize)
                // Both values are 0 while the size is still unknown.
                onVideoSizeChangedListener?.invoke(videoSize.width, videoSize.height)
            }
        })
    }

    // endregion

    companion object {
        private const val TAG = "CustomPlayerView"
    }
}
