package com.calvafen.mogwlkj.account

import android.Manifest
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.android.base.R
import com.calvafen.mogwlkj.allowPickerOpen
import com.calvafen.mogwlkj.backend.BackendServer
import com.calvafen.mogwlkj.idleUntil
import com.calvafen.mogwlkj.layOut
import com.calvafen.mogwlkj.startBackend
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.talrator.common.activity.FeedBackAty
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedBackTest {

    @Before
    fun setUp() = startBackend()

    @Test
    fun emptyContentIsRefusedAndFeedbackWithAPictureReachesTheServer() {
        val aty = Robolectric.buildActivity(FeedBackAty::class.java).setup().get()
        val content = "导出后没有声音 " + System.nanoTime()
        aty.findViewById<android.view.View>(R.id.tv_submit_feedback).performClick()
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast())
        // The refused submit stored nothing with this content.
        assertTrue(BackendServer.feedbacks().none { it.content == content })

        // The add-picture slot asks for storage access, then opens the picker; the user picks one picture.
        shadowOf(aty.application).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )
        allowPickerOpen()
        val grid = aty.findViewById<RecyclerView>(R.id.rv_list)
        // The grid has no rows until it is laid out; position 0 is the add-picture slot.
        layOut(grid)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val picture = File(aty.cacheDir, "problem.jpg").apply { writeBytes(byteArrayOf(7, 1, 2, 9)) }
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { path = picture.absolutePath }))
        // One picked picture plus the add slot makes two items.
        assertEquals(2, grid.adapter!!.itemCount)

        aty.findViewById<EditText>(R.id.edt_feedback_title).setText("声音")
        aty.findViewById<EditText>(R.id.edt_feedback_constract).setText("13800000000")
        aty.findViewById<EditText>(R.id.edt_feedback_content).setText(content)
        aty.findViewById<android.view.View>(R.id.tv_submit_feedback).performClick()
        // The screen finishes once the upload and the submit have completed; the wait keeps the
        // looper running meanwhile.
        idleUntil { aty.isFinishing }

        val feedback = BackendServer.feedbacks().single { it.content == content }
        assertEquals("声音", feedback.title)
        assertEquals("13800000000", feedback.contact)
        // The stored feedback refers to exactly one uploaded file, whose bytes must equal those of
        // the picked file.
        assertArrayEquals(picture.readBytes(), BackendServer.file(feedback.images.single()))
    }
}
