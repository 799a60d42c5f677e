/*
 * Tracks one service class so that a stop requested before the service finishes creating is
 * deferred instead of lost. startService marks a start as pending. BaseService.onServiceCreated
 * clears that mark and runs any deferred stopSelf, and onServiceDestroyed marks the service as not
 * running. Every method is synchronized on the launcher, so these flags change together.
 */
package com.telnevio.weldefen.main.service.base

import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * 控制并管理Service启动与停止
 */
class ServiceLauncher(
    private val serviceClass: Class<out BaseService>
) {

    private var serviceRunning: Boolean = false

    private var startPending: Boolean = false
    private var stopPending: Boolean = false

    @Synchronized
    fun onServiceCreated(service: Service) {
        serviceRunning = true
        startPending = false
        if (stopPending) {
            stopPending = false
            service.stopSelf()
        }
    }

    @Synchronized
    fun onServiceDestroyed() {
        serviceRunning = false
    }

    @Synchronized
    fun startService(context: Context, block: Intent.() -> Unit = {}) {
        if (!serviceRunning) {
            startPending = true
        }
        // A new start cancels any stop that is still deferred.
        stopPending = false
        Intent(context, serviceClass).also {
            it.putExtra(BaseService.START_SERVICE_BY_USER, true)
            it.block()
        }.let { serviceIntent ->
            if (BaseService.isAndroidOreoOrLater()) {
                // On Oreo and later the service must call startForeground soon after this, which
                // BaseService does in onStartCommand.
                ContextCompat.startForegroundService(context, serviceIntent)
            } else {
                context.startService(serviceIntent)
            }
        }
    }

    @Synchronized
    fun stopService(context: Context) {
        if (startPending) {
            // Service处于“创建中”的状态，延迟到onServiceCreated时通过stopSelf关闭Service
            stopPending = true
        } else {
            // 直接关闭Service
            context.stopService(Intent(context, serviceClass))
        }
    }
}
