/*
 * Runs screen sharing as a service whose behaviour is chosen by the extras that the companion
 * start method puts on its intent. A start with is_show_popup true adds a floating view once;
 * otherwise a screen capture intent, if present, is handed to ZendaNexEngine.openScreenShare.
 * Tapping the floating view posts a ScreenShareClickEvent and brings the app forward when it is in
 * the background. Destroying the service, through stop or otherwise, closes the screen share and
 * removes the floating view.
 */
package com.telnevio.weldefen.main.service.screenshare

import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import com.blankj.utilcode.util.AppUtils
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.service.base.BaseService
import com.telnevio.weldefen.main.service.base.ServiceLauncher
import com.telnevio.weldefen.main.service.base.ServiceNotificationParams
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity
import com.telnevio.weldefen.main.widget.ScreenShareFloatingView
import app.conference.ZendaNexEngine
import app.event.ScreenShareClickEvent
import org.greenrobot.eventbus.EventBus
import app.notification2.NotificationChannels

class ScreenShareService: BaseService() {

    private var floatingView: ScreenShareFloatingView? = null

    /**
     * Android 10 (Q) and later get the media projection type; older versions get 0, since that
     * constant only exists from Q.
     */
    override fun resolveForegroundType(intent: Intent?): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
        } else {
            0
        }
    }

    override val notificationChannelId: String
        get() = NotificationChannels.getForegroundChannelId()

    override val notificationId: Int
        get() = 84750275

    override val serviceLauncher: ServiceLauncher
        get() = screenShareLogger

    /**
     * Tapping the notification leads to InConfMainActivity, and the channel comes from
     * notificationChannelId.
     */
    override fun createNotificationParams(context: Context): ServiceNotificationParams =
        ServiceNotificationParams(
            InConfMainActivity::class.java,
            notificationChannelId,
            context.getText(R.string.screen_share_is_working),
            context.getText(R.string.click_to_return_to_the_meeting_interface)
        )

    /**
     * The popup flag wins: a start carrying both the flag and a capture intent only shows the
     * view, and a start with neither does nothing.
     */
    override fun handleStartCommand(intent: Intent?, flags: Int, startId: Int) {
        if (intent?.getBooleanExtra("is_show_popup", false) == true) {
            showFloatingView()
        } else {
            if (intent != null) {
                intent.getParcelableExtra<Intent>("screen_capture_intent_data")?.let {
                    // start screen share
                    ZendaNexEngine.openScreenShare(it)
                }
            }
        }
    }

    private fun showFloatingView() {
        // Only the first popup start creates the view, so repeated starts never add a second one.
        if (floatingView == null) {
            floatingView = ScreenShareFloatingView(this).apply {
                addFloatingView()
                setOnFloatingViewClickListener(Companion::onFloatingViewClick)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Screen share is closed on every destroy, even when the service was only showing the
        // popup.
        ZendaNexEngine.closeScreenShare(true)
        floatingView?.let {
            it.removeFloatingView()
            floatingView = null
        }
    }

    companion object {
        private val screenShareLogger: ServiceLauncher =
            ServiceLauncher(ScreenShareService::class.java)

        @JvmStatic
        fun start(context: Context, isShowPopup: Boolean, screenCaptureIntent: Intent?) {
            screenShareLogger.startService(context) {

                putExtra("is_show_popup", isShowPopup)

                screenCaptureIntent?.let {
                    putExtra(
                        "screen_capture_intent_data",
                        it
                    )
                }
            }
        }

        @JvmStatic
        fun stop(context: Context) {
            screenShareLogger.stopService(context)
        }

        private fun onFloatingViewClick() {
            EventBus.getDefault().post(ScreenShareClickEvent())
            if (!AppUtils.isAppForeground()) {
                AppUtils.launchApp(AppUtils.getAppPackageName())
            }
        }
    }
}
