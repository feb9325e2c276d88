package com.talrator.common

import com.android.base.databinding.ActivitySplashAdShowBinding
import com.talrator.common.base.BaseActivity
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.observeEvent
import com.talrator.common.ext.sendEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A screen of the base class. */
class HookAty : BaseActivity<ActivitySplashAdShowBinding, BaseViewModel>() {
    val screenBinding get() = binding
}

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    @Test
    fun eventReachesLiveObserverButNotDestroyedOne() {
        val live = Robolectric.buildActivity(HookAty::class.java).setup()
        val gone = Robolectric.buildActivity(HookAty::class.java).setup()
        val liveGot = mutableListOf<String>()
        val goneGot = mutableListOf<String>()
        observeEvent(live.get(), "LOGIN_SUCCESS") { v: String -> liveGot += v }
        gone.get().observeEvent<String>("LOGIN_SUCCESS") { goneGot += it }

        sendEvent("LOGIN_SUCCESS", "first")
        gone.pause().stop().destroy()
        sendEvent("LOGIN_SUCCESS", "second")

        assertEquals(listOf("first", "second"), liveGot)
        assertEquals(listOf("first"), goneGot)
    }
}
