package com.calvafen.mogwlkj

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Android's part while the app runs under Robolectric: it opens the activities the app starts,
 * closes the ones it finishes and passes time on the main looper. The app's own classes do the rest.
 */
class AppHost {
    private val stack = mutableListOf<ActivityController<out Activity>>()

    val activities: List<Activity> get() = stack.map { it.get() }

    val top: Activity? get() = stack.lastOrNull()?.get()

    /** Opens [intent] over the current top activity, as the system does for startActivity. */
    fun launch(intent: Intent): Activity {
        val below = stack.lastOrNull()?.pause()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        stack += Robolectric.buildActivity(cls, intent).setup()
        below?.stop()
        return top!!
    }

    /** Lets [millis] of app time pass, following every start and finish on the way. */
    fun run(millis: Long): Activity? {
        repeat((millis / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            settle()
        }
        return top
    }

    private fun settle() {
        while (true) {
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null) {
                if (next.component != null) launch(next)
                continue
            }
            val done = stack.lastOrNull { it.get().isFinishing } ?: return
            if (done === stack.last()) {
                done.pause()
                stack.removeAt(stack.size - 1)
                stack.lastOrNull()?.restart()?.resume()
                done.stop().destroy()
            } else {
                stack.remove(done)
                done.destroy()
            }
        }
    }
}
