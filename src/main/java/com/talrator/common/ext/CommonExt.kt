/*
 * Small helpers used across the app: toasts and other work moved onto the main thread, click and
 * logging shortcuts, starting an activity by its class name, and attaching a layout manager and an
 * adapter to a RecyclerView in one call.
 */
package com.talrator.common.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrator.common.base.BaseApplication

/**
 * Safe from any thread; the toast is shown on the main thread.
 */
fun showToast(msg: CharSequence?) {
    // A null message shows nothing.
    msg ?: return
    runOnMain { Toast.makeText(BaseApplication.context, msg, Toast.LENGTH_SHORT).show() }
}

internal fun runOnMain(block: () -> Unit) {
    // On the main thread the block runs at once, before the caller continues; from any other
    // thread it is posted and runs later.
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}

fun View.onClick(block: (View) -> Unit) {
    setOnClickListener { block(it) }
}

/**
 * Logs the value; a Throwable with its stack trace.
 */
val Any?.d: Unit
    get() {
        // Logs at debug level under the tag common; a null receiver logs the text null.
        if (this is Throwable) Log.d("common", message, this) else Log.d("common", toString())
    }

/**
 * Opens the activity whose class name is [path].
 */
fun Context.startAty(path: String) {
    val intent = Intent().setClassName(this, path)
    // An activity started from a context that is not an activity needs a new task.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

fun RecyclerView.bindLinearManagerAdapter(
    orientation: Int = RecyclerView.HORIZONTAL,
    adapter: RecyclerView.Adapter<*>
): RecyclerView {
    // The list is not reversed and is horizontal by default; both binders return the view so calls
    // can be chained.
    layoutManager = LinearLayoutManager(context, orientation, false)
    this.adapter = adapter
    return this
}

fun RecyclerView.bindGridManagerAdapter(spanCount: Int, adapter: RecyclerView.Adapter<*>): RecyclerView {
    layoutManager = GridLayoutManager(context, spanCount)
    this.adapter = adapter
    return this
}
