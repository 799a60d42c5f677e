package com.telnevio.weldefen.main.service.base

import android.app.Activity

/**
 * ForegroundService创建通知需要的参数
 */
data class ServiceNotificationParams(

    val cls: Class<out Activity>,
    val notificationChannelId: String?,
    val contentTitle: CharSequence,
    val contentText: CharSequence,
)
