package com.talrator.common

import android.view.View
import com.android.base.databinding.ActivitySplashAdShowBinding
import com.talrator.common.base.BaseActivity
import com.talrator.common.base.BaseViewModel
import com.talrator.common.ext.observeEvent
import com.talrator.common.ext.sendEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A screen of the base class, recording its hooks. */
class HookAty : BaseActivity<ActivitySplashAdShowBinding, BaseViewModel>() {
    val hooks = mutableListOf<String>()
    val screenBinding get() = binding
    val model get() = viewModel

    override fun initView() { hooks += "initView" }
    override fun initObserver() { hooks += "initObserver" }
    override fun initData() { hooks += "initData" }
    override fun initClick() { hooks += "initClick" }
}

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    @Test
    fun screenInflatesItsBindingAndRunsHooksInOrder() {
        val activity = Robolectric.buildActivity(HookAty::class.java).setup().get()

        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)
        assertSame(activity.screenBinding.root, content.getChildAt(0))
        assertSame(activity.screenBinding.flContent, activity.findViewById<View>(com.android.base.R.id.fl_content))
        assertEquals(listOf("initView", "initObserver", "initData", "initClick"), activity.hooks)
        assertEquals(BaseViewModel::class.java, activity.model.javaClass)
    }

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
