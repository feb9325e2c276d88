package com.talrator.edit.cutting

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.nio.ByteBuffer
import java.nio.file.Files

/** The gallery: MediaStore rows backed by files in a temp folder. */
class FakeMediaStore : ContentProvider() {
    val files = linkedMapOf<Uri, File>()
    private val dir: File by lazy { Files.createTempDirectory("movies").toFile() }

    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentUris.withAppendedId(uri, files.size + 1L)
        files[row] = File(dir, values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        return row
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files.getValue(uri), ParcelFileDescriptor.parseMode(mode))

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int =
        if (files.remove(uri)?.delete() != null) 1 else 0

    override fun query(u: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String = "video/mp4"
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0

    companion object {
        fun install(): FakeMediaStore = Robolectric.buildContentProvider(FakeMediaStore::class.java)
            .create(ProviderInfo().apply { authority = MediaStore.AUTHORITY }).get()
    }
}

/**
 * MediaExtractor over tracks given per path: 100-byte samples, one per 100 ms, each a sync sample;
 * seekTo lands on the sample at or before the time (the stock shadow has no sample times).
 */
@Implements(MediaExtractor::class)
class ShadowTimedExtractor {
    private var tracks = emptyList<Pair<MediaFormat, Int>>()
    private var selected = -1
    private var index = 0

    @Implementation
    protected fun setDataSource(path: String) {
        tracks = sources[path].orEmpty()
    }

    @Implementation
    protected fun getTrackCount() = tracks.size

    @Implementation
    protected fun getTrackFormat(track: Int) = tracks[track].first

    @Implementation
    protected fun selectTrack(track: Int) {
        selected = track
    }

    @Implementation
    protected fun seekTo(timeUs: Long, mode: Int) {
        index = (timeUs / SAMPLE_US).toInt()
    }

    @Implementation
    protected fun readSampleData(buffer: ByteBuffer, offset: Int): Int {
        if (index >= tracks[selected].second) return -1
        buffer.put(ByteArray(SAMPLE_BYTES))
        return SAMPLE_BYTES
    }

    @Implementation
    protected fun getSampleTime() = if (index < tracks[selected].second) index * SAMPLE_US else -1L

    @Implementation
    protected fun getSampleFlags() = MediaExtractor.SAMPLE_FLAG_SYNC

    @Implementation
    protected fun advance(): Boolean = ++index < tracks[selected].second

    @Implementation
    protected fun release() {}

    companion object {
        const val SAMPLE_BYTES = 100
        const val SAMPLE_US = 100_000L
        val sources = mutableMapOf<String, List<Pair<MediaFormat, Int>>>()

        /** A video and an audio track of durationMs each. */
        fun addVideo(path: String, durationMs: Long) {
            val samples = (durationMs * 1000 / SAMPLE_US).toInt()
            sources[path] = listOf(
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 180) to samples,
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1) to samples
            )
        }
    }
}

fun idleUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** Taps the title bar's right-hand action (the view labelled [label]). */
fun clickTitleAction(activity: Activity, label: String) {
    val found = arrayListOf<View>()
    activity.window.decorView.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT)
    (found.single().parent as View).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
