/*
 * Covers the shared editing-screen tools on EditHostAty, a BaseBackActivity over the settings
 * layout: the unsaved-exit confirm, the export progress dialog, the media permission path into the
 * picker, and downloading to the gallery. ProgressDialog is used through its single instance, so
 * its cancel callback is set on that instance before it is shown.
 */
package com.calvafen.mogwlkj.account

import android.Manifest
import android.view.View
import android.widget.ProgressBar
import com.android.base.databinding.ActivityAppSetBinding
import com.calvafen.mogwlkj.backend.BackendServer
import com.calvafen.mogwlkj.base.R
import com.calvafen.mogwlkj.base.tools.AlbumHelper
import com.calvafen.mogwlkj.base.tools.StorageHelper
import com.calvafen.mogwlkj.base.tools.requestMediaPermission
import com.calvafen.mogwlkj.base.ui.BaseBackActivity
import com.calvafen.mogwlkj.base.ui.ConfirmDialog
import com.calvafen.mogwlkj.base.ui.ProgressDialog
import com.calvafen.mogwlkj.allowPickerOpen
import com.calvafen.mogwlkj.startBackend
import com.calvafen.mogwlkj.textsOf
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.talrator.common.base.BaseViewModel
import com.talrator.common.util.AppConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An editing screen of the base class. */
class EditHostAty : BaseBackActivity<ActivityAppSetBinding, BaseViewModel>()

@RunWith(RobolectricTestRunner::class)
class BaseToolsTest {

    @Test
    fun unsavedWorkAsksBeforeLeavingAndSavedWorkLeaves() {
        // A fresh screen counts as unsaved, so back shows the EditExitDialog fragment instead of
        // finishing.
        val unsaved = Robolectric.buildActivity(EditHostAty::class.java).setup().get()
        unsaved.onBackPressed()
        val dialog = unsaved.supportFragmentManager.findFragmentByTag("EditExitDialog") as ConfirmDialog
        assertTrue("文件尚未保存，是否退出" in textsOf(dialog.requireView()))
        assertFalse(unsaved.isFinishing)
        // Pressing confirm in the dialog is what finishes the screen.
        dialog.requireView().findViewById<View>(R.id.tvConfirm).performClick()
        assertTrue(unsaved.isFinishing)

        val saved = Robolectric.buildActivity(EditHostAty::class.java).setup().get()
        // Once setSaved(true) is called, back finishes at once with no dialog.
        saved.setSaved(true)
        saved.onBackPressed()
        assertTrue(saved.isFinishing)
    }

    @Test
    fun exportProgressIsClampedAndCancelReachesTheCaller() {
        val host = Robolectric.buildActivity(EditHostAty::class.java).setup().get()
        var cancelled = false
        // The callback is set before the dialog is shown, so the cancel button has it to call.
        ProgressDialog.instance.onCancel = { cancelled = true }
        ProgressDialog.instance.showSafe(host.supportFragmentManager)
        ProgressDialog.instance.setTip("导出中")
        // 150 is past the bar's range, and the bar then reads 100.
        ProgressDialog.instance.updateProgress(150)
        val view = ProgressDialog.instance.requireView()
        assertEquals(100, view.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertTrue("导出中" in textsOf(view))
        view.findViewById<View>(R.id.tvCancel).performClick()
        assertTrue(cancelled)
        // Closes the shared instance so it does not stay shown on this host.
        ProgressDialog.instance.dismissSafe()
    }

    @Test
    fun videoPermissionThenTheAlbumGivesThePick() {
        val host = Robolectric.buildActivity(EditHostAty::class.java).setup().get()
        // Granting the permission first lets requestMediaPermission reach its callback without
        // asking.
        shadowOf(host.application).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        // Clears the picker's last-open time; otherwise an open within 600 ms of an earlier test's
        // open would be ignored.
        allowPickerOpen()
        var picked: List<LocalMedia>? = null
        requestMediaPermission(1) { AlbumHelper.select(SelectMimeType.ofVideo()) { picked = it } }
        val config = SelectorProviders.getInstance().selectorConfig
        // The open put video-only choose mode into the shared selector config.
        assertEquals(SelectMimeType.ofVideo(), config.chooseMode)
        val clip = LocalMedia().apply { path = "/sdcard/Movies/clip.mp4" }
        // Feeding the result listener stands in for the user's pick, which must reach the select
        // callback as the same list.
        config.onResultCallListener.onResult(arrayListOf(clip))
        assertEquals(listOf(clip), picked)
    }

    @Test
    fun downloadSavesTheWholeFileToTheGallery() {
        Robolectric.buildActivity(EditHostAty::class.java).setup()
        startBackend()
        // Byte values 0 to 255 repeating, 3000 bytes in all, so a shortened copy would show up in
        // the size.
        val bytes = ByteArray(3000) { it.toByte() }
        BackendServer.route("GET", "media/picture.jpg") { BackendServer.Response(200, "image/jpeg", bytes) }
        val result = runBlocking { StorageHelper.downloadToGallery(url = AppConfig.BASE_URL + "media/picture.jpg") }
        // The second value of the result pair is the byte count saved; 3000 means the whole
        // response body was written.
        assertEquals(3000L, result.getOrThrow().second)
    }
}
