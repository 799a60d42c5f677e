package app.notification2

/**
 * 通知渠道配置：所有参数可自由定义
 * @property channelId 渠道唯一标识
 * @property channelName 用户可见的渠道名称
 * @property importance 重要性级别（如 IMPORTANCE_HIGH）
 * @property enableLights 是否启用通知灯
 * @property showBadge 是否显示角标
 * @property vibration 是否启用震动
 * @property sound 是否启用提示音
 */
data class NotificationChannelConfig(
    val channelId: String,
    val channelName: String,
    val importance: Int,
    val enableLights: Boolean,
    val showBadge: Boolean,
    val vibration: Boolean,
    val sound: Boolean
)
