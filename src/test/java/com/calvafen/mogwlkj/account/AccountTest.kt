package com.calvafen.mogwlkj.account

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.calvafen.mogwlkj.R
import com.calvafen.mogwlkj.backend.BackendServer
import com.calvafen.mogwlkj.idleUntil
import com.calvafen.mogwlkj.loginAsGuest
import com.calvafen.mogwlkj.startBackend
import com.talrator.common.activity.AppSetAty
import com.talrator.common.dialog.PublicTextDialog
import com.talrator.common.ext.observeEvent
import com.talrator.common.logout.LoginManager
import com.talrator.common.util.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @Before
    fun setUp() = startBackend()

    /**
     * Shows a PublicTextDialog on the host and presses its positive button, which is what runs
     * action.
     */
    private fun confirm(host: AppSetAty, content: String, action: () -> Unit) {
        PublicTextDialog(host, "提示", content, action).show()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun guestLoginMakesAnAccountThenLogoutAndDeleteEndIt() {
        val host = Robolectric.buildActivity(AppSetAty::class.java).setup().get()
        val logins = mutableListOf<String>()
        // Records the name carried by each LOGIN_SUCCESS event, so the later check proves that
        // exactly one event fired, carrying the account's nickname.
        observeEvent(host, "LOGIN_SUCCESS") { name: String -> logins += name }

        LoginManager.login()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_tourist_login).performClick()
        // A guest login before the agreement box is ticked is refused with a toast.
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.img_privacy).performClick()
        dialog.findViewById<View>(R.id.ll_login).performClick()
        // The other login option is refused with its own toast and leaves the user logged out.
        assertEquals("暂不支持微信登录，请使用游客登录", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.tv_tourist_login).performClick()
        idleUntil { UserUtil.isLogin() }

        val id = UserUtil.getUserInfo()!!.user!!.id
        val account = BackendServer.accounts().single { it.id == id }
        assertTrue(account.tourist && UserUtil.isTourists())
        assertEquals(listOf(account.nickName), logins)
        // A successful login also closes the login dialog.
        assertFalse(dialog.isShowing)

        confirm(host, "是否确认退出当前用户") { LoginManager.logout {} }
        idleUntil { !UserUtil.isLogin() }

        // The same device logs in to the same guest account again.
        loginAsGuest()
        assertEquals(id, UserUtil.getUserInfo()!!.user!!.id)

        confirm(host, "是否确认注销账户，注销后不可恢复") { LoginManager.logoff {} }
        idleUntil { !UserUtil.isLogin() }
        assertTrue(BackendServer.accounts().none { it.id == id })
    }
}
