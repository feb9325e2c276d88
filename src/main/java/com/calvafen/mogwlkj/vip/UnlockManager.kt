/*
 * Gates features behind a daily free-use allowance kept in MMKV. doUnlock first resets the counts
 * when the stored yyyyMMdd day differs from today. It then runs next directly for VIP users or
 * when the ad SDK is closed, and otherwise spends one use or opens VipActivity. Type 1 has its own
 * counter, starting at 2 each day; every other type shares a second counter, starting at 5.
 */
package com.calvafen.mogwlkj.vip

import android.content.Intent
import android.icu.text.SimpleDateFormat
import com.talrator.common.ext.showToast
import com.talrator.common.manager.ActivityManager
import com.talrator.common.manager.AdManager
import com.talrator.common.util.SniperTargetAppUtils
import com.talrator.common.util.UserUtil
import com.tencent.mmkv.MMKV
import java.util.Date
import java.util.Locale

object UnlockManager {

    private const val SAVE_KEY_TIMELINESS = "timeliness"
    private const val SAVE_KEY_FREE_COUNT_1 = "freeCount1"
    private const val SAVE_KEY_FREE_COUNT_2 = "freeCount2"

    private const val DEF_FEE_UNLOCK_COUNT = 2
    private const val DEF_OTHER_UNLOCK_COUNT = 5

    private val mmkv: MMKV by lazy { MMKV.defaultMMKV() }

    /**
     * The day string uses the default locale. Any change of calendar day, including a clock
     * change, triggers the reset on the next doUnlock.
     */
    private val sdf: SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())


    fun doUnlock(type: Int = 0, next: () -> Unit) {
        checkResetIfNewDay()

        if (UserUtil.isVip() || !AdManager.getInstance(). isSdkOpen()) {
            next.invoke()
            return
        }

        // Type 1 skips the counter entirely and opens VipActivity when
        // SniperTargetAppUtils.isNature() or the ad manager's device status is true; next is not
        // run.
        if ((type == 1) && (SniperTargetAppUtils.isNature() || AdManager.getInstance().getAliyunDeviceStatus())) {
            ActivityManager.getInstance().topActivity?.let {
                it.startActivity(
                    Intent(
                        it, VipActivity::class.java
                    )
                )
            }
            return
        }

        // Example for type 1 on a fresh day: the count reads 2, so next runs and 1 is stored. On
        // the third call that day the count reads 0, so the toast shows and VipActivity opens.
        if(checkUnlockCount(type)){
            useUnlockCount(type)//解锁次数
            next()
        }else{
            showToast("今日免费次数已用完，开通会员后可继续使用")
            ActivityManager.getInstance().topActivity?.let {
                it.startActivity(
                    Intent(
                        it, VipActivity::class.java
                    )
                )
            }
        }
    }

    private fun checkResetIfNewDay() {
        // 获取今天的日期字符串（格式：yyyyMMdd）
        val todayString = sdf.format(Date())
        // 检查本地时间戳是否是今天的日期
        if (todayString != mmkv.decodeString(SAVE_KEY_TIMELINESS, "")) {
            // 如果不是今天的日期，则更新时间戳和免费次数
            mmkv.encode(SAVE_KEY_TIMELINESS, todayString)
            // Both counters reset together, so unused uses from the previous day are dropped
            // rather than carried over.
            mmkv.encode(SAVE_KEY_FREE_COUNT_1, DEF_FEE_UNLOCK_COUNT)
            mmkv.encode(SAVE_KEY_FREE_COUNT_2, DEF_OTHER_UNLOCK_COUNT)
        }
    }

    private fun checkUnlockCount(type: Int): Boolean {
        return getFreeCount(type) > 0
    }

    private fun useUnlockCount(type: Int) {
        // Any type other than 1, including negative values, spends from the shared counter.
        if (type == 1) {
            mmkv.encode(SAVE_KEY_FREE_COUNT_1, getFreeCount(type) - 1)
        } else {
            mmkv.encode(SAVE_KEY_FREE_COUNT_2, getFreeCount(type) - 1)
        }
    }

    /**
     * Falls back to the daily default when the key has never been written.
     */
    private fun getFreeCount(type: Int): Int {
        return if (type == 1) mmkv.decodeInt(
            SAVE_KEY_FREE_COUNT_1,
            DEF_FEE_UNLOCK_COUNT
        ) else mmkv.decodeInt(
            SAVE_KEY_FREE_COUNT_2,
            DEF_OTHER_UNLOCK_COUNT
        )
    }
}
