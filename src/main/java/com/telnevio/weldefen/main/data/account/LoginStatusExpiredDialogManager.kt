/*
 * Shows one non-cancelable alert on the top unfinished activity saying the login status has
 * expired. Confirming clears the account data, starts a new account check, posts a record count of
 * zero and finishes every activity except HomeActivity. A single lazily created instance is
 * shared, so its dialog field stops a second alert from stacking while one is on screen. If no
 * unfinished activity exists, the call only logs and shows nothing.
 */
package com.telnevio.weldefen.main.data.account

import app.activity.ActivityStack
import android.app.Activity
import android.view.View
import org.greenrobot.eventbus.EventBus
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.vp.home.HomeActivity
import dialog.CommonAlertDialog
import app.events.EBRecordCountChanged
import app.util2.AppLogger

class LoginStatusExpiredDialogManager {

    private var dialog: CommonAlertDialog? = null

    /**
     * 显示登录状态过期的提示框
     */
    fun showDialog() {
        val activity = ActivityStack.getInstance().topUnfinishingActivity
        if (activity == null) {
            AppLogger.debug(TAG, "showLoginStatusExpiredDialog activity->error")
            return
        }
        // A call while the alert is visible is ignored, so repeated expiry signals produce only
        // one dialog.
        if (dialog?.isShowing == true) return

        dialog = CommonAlertDialog(activity).apply {
            build()
            setTitle(activity.getString(R.string.login_status_expired))
            setCancelable(false)
            setLeftButtonVisibility(View.GONE)
            setRightButtonDefault(activity.getString(R.string.tmt_common_ok)) { v ->
                onConfirmClicked(activity, v)
            }
            show()
        }
    }

    private fun onConfirmClicked(activity: Activity, view: View) {
        // The field is cleared before the account work so that a later expiry can build and show a
        // fresh dialog.
        dialog = null
        AccountManager.clearAccountData()

        AccountManager.checkAccount(activity, object : AccountManager.LoginCallback {
            override fun onLoginSuccess() {
                AppLogger.debug(TAG, "showLoginStatusExpiredDialog onLoginSuccess")
            }
            override fun onLoginFailed(errorMsg: String?) {
                AppLogger.debug(TAG, "showLoginStatusExpiredDialog onLoginFailed errorMsg=$errorMsg")
            }
        })
        EventBus.getDefault().post(EBRecordCountChanged(0))
        ActivityStack.getInstance().finishAllExcept(HomeActivity::class.java)
    }

    companion object {
        private const val TAG = "LoginStatusDialogManager"

        private val instanceLazy: Lazy<LoginStatusExpiredDialogManager> = lazy {
            LoginStatusExpiredDialogManager()
        }

        @JvmStatic
        fun getInstance() = instanceLazy.value
    }
}
