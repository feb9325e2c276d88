/*
 * Exercises the Media3-based player view inside a plain ComponentActivity. It covers playing a
 * local file, pausing and toggling, seeking, and starting again after stop. It also checks that
 * the player is released when the activity's lifecycle ends. A second test checks that a missing
 * local file is reported through the error listener with no player created. It also checks that
 * request headers do not stop a local file from being read.
 */
package com.talrator.thirdlibs.player

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import com.calvafen.mogwlkj.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CustomPlayerViewTest {

    @Test
    fun playsTogglesSeeksAndReleasesWithLifecycle() {
        // The controller is kept so the lifecycle can later be driven through pause, stop and
        // destroy.
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        val view = CustomPlayerView(activity)
        activity.setContentView(view)
        // Binding ties the player to the activity's lifecycle; the destroy below is what releases
        // it.
        view.bindLifecycle(activity)
        val player = view.getPlayer()
        assertNotNull(player)

        val video = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        view.play(video.absolutePath)
        // One media item is queued, and playWhenReady is set even though preparation has not
        // finished.
        assertEquals(1, player!!.mediaItemCount)
        assertTrue(player.playWhenReady)

        view.pause()
        assertFalse(player.playWhenReady)
        assertFalse(view.isPlaying())
        // Not playing (paused, or never ready): a toggle starts playback.
        view.togglePlay()
        assertTrue(player.playWhenReady)

        view.seekTo(1500)
        // The position is read back right after the seek, with no wait.
        assertEquals(1500L, view.getCurrentPosition())
        // A stopped (idle) player is prepared again when play is tapped.
        view.stop()
        view.togglePlay()
        // Stop leaves the player idle; the toggle has to prepare it again to leave STATE_IDLE.
        assertNotEquals(Player.STATE_IDLE, player.playbackState)

        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // After destroy and a looper idle, the view holds no player and reports a duration of 0.
        assertNull(view.getPlayer())
        assertEquals(0L, view.getDuration())
    }

    @Test
    fun missingLocalFileReportsErrorWithoutPlayer() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = CustomPlayerView(activity)
        var code = 0
        view.setOnErrorListener { code = it.errorCode }
        view.play("file:///no/such/clip.mp4")
        // The missing file is reported during play itself, with no wait, and no player is made.
        assertEquals(PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND, code)
        assertNull(view.getPlayer())

        // With request headers, a local file is still read: this one is no media, so it fails parsing, not opening.
        val notMedia = File.createTempFile("clip", ".mp4").apply { writeBytes(ByteArray(64)) }
        view.setRequestHeaders(mapOf("Cookie" to "a=1")).play(notMedia.absolutePath)
        // code still holds the file-not-found value from the first play; the wait ends when the
        // second play reports its own error.
        idleUntil { code != PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND }
        assertEquals(PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED, code)
    }
}
