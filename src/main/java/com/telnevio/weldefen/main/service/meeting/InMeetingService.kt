/*
 * Foreground service kept running during a meeting; its notification reopens InConfMainActivity.
 * Callers go through start and stop, which share one ServiceLauncher in the companion object, and
 * each start passes the microphone state as an extra. resolveForegroundType turns that extra into
 * foreground type bits, which BaseService merges with the bits from earlier starts.
 */
package com.telnevio.weldefen.main.service.meeting

import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import com.telnevio.weldefen.main.R
import com.telnevio.weldefen.main.service.base.BaseService
import com.telnevio.weldefen.main.service.base.ServiceLauncher
import com.telnevio.weldefen.main.service.base.ServiceNotificationParams
import com.telnevio.weldefen.main.vp.meeting.inconf.main.InConfMainActivity
import app.notification2.NotificationChannels

/**
 * 会议中服务
 */
class InMeetingService : BaseService() {

    override val notificationId: Int
        get() = 24398294

    override fun createNotificationParams(context: Context): ServiceNotificationParams {
        return ServiceNotificationParams(
            InConfMainActivity::class.java,
            notificationChannelId,
            context.getText(R.string.meeting_in_progress),
            context.getText(R.string.click_to_return_to_the_meeting_interface)
        )
    }

    override val notificationChannelId: String
        get() = NotificationChannels.getForegroundChannelId()
    /**
     * Returns the companion's single launcher, so every instance reports to the same state that
     * start and stop use.
     */
    override val serviceLauncher: ServiceLauncher
        get() = Companion.serviceLauncher

    /**
     * Nothing extra to do; the foreground promotion in BaseService is the whole start handling.
     */
    override fun handleStartCommand(intent: Intent?, flags: Int, startId: Int) {
    }

    override fun resolveForegroundType(intent: Intent?): Int {
        // Below Q this stays 0, which still differs from -1, so BaseService calls startForeground.
        // ServiceCompat ignores the type on those versions.
        var foregroundServiceType = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            foregroundServiceType = foregroundServiceType or ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            val isMicOn = intent?.getBooleanExtra("is_mic_on", false) ?: false
            // The microphone type is added only on R and later. With the mic on, R gives 2|128 =
            // 130 while Q gives 2. Because BaseService only adds bits, a later start with the mic
            // off does not remove 128.
            if (isMicOn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                foregroundServiceType = foregroundServiceType or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
            }
        }
        return foregroundServiceType
    }

    companion object {

        private val serviceLauncher = ServiceLauncher(InMeetingService::class.java)

        /**
         * 启动服务
         */
        @JvmStatic
        fun start(context: Context, isMicOn: Boolean) {
            // The extra key must match the one read in resolveForegroundType.
            serviceLauncher.startService(context) {
                putExtra("is_mic_on", isMicOn)
            }
        }

        /**
         * 停止服务
         */
        @JvmStatic
        fun stop(context: Context) {
            serviceLauncher.stopService(context)
        }
    }

}
