/*
 * Base class for foreground services that are started through a ServiceLauncher. onCreate makes
 * sure the notification channel exists and tells the launcher the service is up. onStartCommand
 * accepts only intents that carry the START_SERVICE_BY_USER flag, promotes the service to
 * foreground with a type the subclass resolves, and then calls handleStartCommand. The foreground
 * type builds up across starts in a private field, so later starts can only add type bits. The
 * notification is built once from the subclass's parameters, and onDestroy tells the launcher the
 * service is gone.
 */
package com.telnevio.weldefen.main.service.base

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import androidx.annotation.ChecksSdkIntAtLeast
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.telnevio.weldefen.main.R
import app.notification2.NotificationChannels
import app.util2.ExceptionUtils
import app.util2.FileLogger

/**
 * 基类Service，继承此类须实现基类约定的相关抽象方法
 */
abstract class BaseService : Service() {

    protected val tag = javaClass.simpleName

    // 当前已设置的ForegroundServiceType，-1表示尚未设置
    private var foregroundServiceType = -1

    /**
     * 通知ID
     */
    protected abstract val notificationId: Int

    /**
     * 通知Channel ID
     * onCreate时会检查并在必要时创建该Channel。
     */
    protected abstract val notificationChannelId: String

    /**
     * 创建通知所需的相关参数
     */
    protected abstract fun createNotificationParams(context: Context): ServiceNotificationParams

    /**
     * Lazy, so createNotificationParams runs on the first foreground promotion rather than during
     * construction; every later startForeground call reuses this same Notification.
     */
    private val serviceNotification: Notification by lazy {
        createNotificationParams(this).let { params ->
            val pendingIntent = PendingIntent.getActivity(
                this,
                0,
                Intent(this, params.cls),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // FLAG_IMMUTABLE must be set explicitly when targeting Android 12 (S) and
                    // later, which is why only that branch adds it.
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )

            // A null or empty channel ID falls back to the Builder constructor that takes no
            // channel.
            val builder = params.notificationChannelId.run {
                if (!isNullOrEmpty()) NotificationCompat.Builder(
                    this@BaseService,
                    this
                ) else NotificationCompat.Builder(
                    this@BaseService
                )
            }
            builder
                .setContentTitle(params.contentTitle)
                .setContentText(params.contentText)
                .setColor(resources.getColor(R.color.tmt_color_main_btn_bg_normal))
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                .setOngoing(true)

            // The small icon is set only when the drawable resolves in this context; otherwise the
            // builder goes on without one.
            if (null != AppCompatResources.getDrawable(
                    this@BaseService,
                    R.drawable.ic_notification_small_icon
                )
            ) {

                FileLogger.debug(
                    tag,
                    "can find R.drawable.ic_notification_small_icon and invoke notification setSmallIcon"
                )

                builder.setSmallIcon(R.drawable.ic_notification_small_icon)
            }

            builder.build()
        }
    }

    /**
     * 对外提供启动Service的入口
     */
    protected abstract val serviceLauncher: ServiceLauncher

    protected abstract fun handleStartCommand(intent: Intent?, flags: Int, startId: Int)

    /**
     * 解析新的ForegroundServiceType，其中[intent]是启动Service时传递的Intent
     */
    protected abstract fun resolveForegroundType(intent: Intent?): Int

    /**
     * A null intent, missing extras or an absent key all count as not started by the user.
     */
    private fun isStartedByUser(intent: Intent?): Boolean {
        val start = intent?.extras?.getBoolean(START_SERVICE_BY_USER)
        return start ?: false
    }

    override fun onCreate() {
        super.onCreate()
        FileLogger.debug(tag, "onCreate")
        if (isAndroidOreoOrLater()) {
            NotificationChannels.checkAndCreateChannel(
                this,
                notificationChannelId
            )
        }
        // The launcher may call stopSelf here right away if a stop was requested while this
        // creation was still pending.
        serviceLauncher.onServiceCreated(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        FileLogger.debug(tag, "onDestroy")
        if (isAndroidOreoOrLater()) {
            // Passing true also removes the ongoing notification.
            stopForeground(true)
        }
        serviceLauncher.onServiceDestroyed()
    }

    /**
     * Final, so a subclass cannot skip the user-start check or the foreground promotion;
     * subclasses add behaviour through handleStartCommand instead.
     */
    final override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        FileLogger.debug(tag, "onStartCommand")
        if (isStartedByUser(intent)) {
            updateForegroundServiceType(intent)
            if (isAndroidOreoOrLater() && foregroundServiceType == -1) {
                // Foreground promotion failed and the service was never foreground, so stop.
                stopSelf()
            } else {
                handleStartCommand(intent, flags, startId)
            }
        } else {
            // Any start that did not come through ServiceLauncher stops the service at once.
            stopSelf()
        }
        // NOT_STICKY means the system does not recreate the service after killing it unless a new
        // start arrives.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    @SuppressLint("NewApi")
    private fun updateForegroundServiceType(intent: Intent?) {
        if (isAndroidOreoOrLater()) {
            val newForegroundServiceType = resolveForegroundType(intent)
            // New bits are OR-ed into the current ones. For example, current MEDIA_PLAYBACK (2)
            // plus new MICROPHONE (128) gives 130, and a later start that resolves only 2 still
            // keeps 130.
            val adjustedNewForegroundServiceType = foregroundServiceType.let {
                if (it != -1) {
                    it or newForegroundServiceType
                } else {
                    newForegroundServiceType
                }
            }
            FileLogger.debug(
                tag,
                "updateForegroundServiceType newForegroundServiceType=$newForegroundServiceType, adjustedNewForegroundServiceType=$adjustedNewForegroundServiceType"
            )
            // startForeground is called only when the combined type changes. On the first start,
            // any resolved value other than -1 differs from -1.
            if (adjustedNewForegroundServiceType != foregroundServiceType) {
                try {
                    ServiceCompat.startForeground(
                        this,
                        notificationId,
                        serviceNotification,
                        adjustedNewForegroundServiceType
                    )
                    // The field is updated only after a successful call, so a failed first
                    // promotion leaves -1 and onStartCommand stops the service.
                    foregroundServiceType = adjustedNewForegroundServiceType
                } catch (e: Exception) {
                    // Failures are logged and swallowed, for example a SecurityException for a
                    // missing foreground-type permission, and the previous type is kept.
                    FileLogger.error(tag, ExceptionUtils.getStackTraceString(e))
                }
            }
        }
    }

    companion object {

        /**
         * ServiceLauncher sets this key to true on every intent it sends; onStartCommand rejects
         * any intent without it.
         */
        const val START_SERVICE_BY_USER = "start_service_by_user"

        /**
         * Lets lint treat calls to this method as an API 26 check.
         */
        @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.O)
        fun isAndroidOreoOrLater(): Boolean {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        }
    }
}
