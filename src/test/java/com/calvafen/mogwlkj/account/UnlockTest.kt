/*
 * Checks UnlockManager's daily free uses. The default pool allows five uses and pool 1 allows two;
 * after that, a call shows a toast and starts VipActivity without running its action. The counts
 * belong to a day stored in MMKV under timeliness, and a stored day other than today refills both
 * pools.
 */
package com.calvafen.mogwlkj.account

import com.calvafen.mogwlkj.vip.UnlockManager
import com.calvafen.mogwlkj.vip.VipActivity
import com.talrator.common.activity.AppSetAty
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UnlockTest {

    @Test
    fun freeUsesRunOutToTheVipScreenAndANewDayRefillsThem() {
        val host = Robolectric.buildActivity(AppSetAty::class.java).setup().get()
        var edits = 0
        var parses = 0
        repeat(5) { UnlockManager.doUnlock { edits++ } }
        repeat(2) { UnlockManager.doUnlock(1) { parses++ } }
        // While uses remain, no VIP screen has been started.
        assertNull(shadowOf(host).nextStartedActivity)

        UnlockManager.doUnlock { edits++ }
        // The sixth default call did not run its action, so edits stays at 5.
        assertEquals(5, edits)
        assertEquals("今日免费次数已用完，开通会员后可继续使用", ShadowToast.getTextOfLatestToast())
        assertEquals(VipActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        // Pool 1 is exhausted separately: its third call also opens the VIP screen and leaves
        // parses at 2.
        UnlockManager.doUnlock(1) { parses++ }
        assertEquals(2, parses)
        assertEquals(VipActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)

        // The stored day is no longer today: both pools are full again.
        MMKV.defaultMMKV().encode("timeliness", "20000101")
        UnlockManager.doUnlock { edits++ }
        UnlockManager.doUnlock(1) { parses++ }
        // Each pool ran once more: 5 + 1 = 6 edits and 2 + 1 = 3 parses.
        assertEquals(6, edits)
        assertEquals(3, parses)
    }
}
