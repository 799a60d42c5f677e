/*
 * Keeps a static table of notification channel settings keyed by channel id and creates the
 * matching Android channels on demand. The table is filled once, in the static initializer, with
 * names and ids resolved through the application instance's string resources.
 * checkAndCreateChannel asks the system for an id. Only when no channel exists and the table holds
 * a config for that id does it hand off to createChannel, which builds and registers the channel
 * on API 26 and above. recreateChannels deletes two fixed ids and then runs that check for every
 * configured id.
 */
package app.notification2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.R;

import java.util.HashMap;
import java.util.Map;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

/**
 * 功能描述：Notification Channel 相关管理
 */
public class NotificationChannels {
    /**
     * Maps a channel id to its config. The key always equals the config's own channel id, which is
     * what lets checkAndCreateChannel find a config from the id it was given. Entries are written
     * only in the static block.
     */
    private static final Map<String, NotificationChannelConfig> channelConfigs = new HashMap<>();

    // static add notification channel
    static {
        Context context = BaseApplication.getInstance();
        // Uses a literal id, the same literal that getForegroundChannelId returns, with low
        // importance and all four boolean flags off.
        channelConfigs.put("meeting_foreground_notification_new",
            new NotificationChannelConfig("meeting_foreground_notification_new",
                context.getString(R.string.tmt_notification_channel_meeting_foreground_notification),
                NotificationManager.IMPORTANCE_LOW,
                false, false, false, false));

        // The id comes from a string resource and serves as both the map key and the config's id;
        // high importance with all four flags on.
        channelConfigs.put(context.getString(R.string.tmt_notification_channel_id_message),
            new NotificationChannelConfig(context.getString(R.string.tmt_notification_channel_id_message),
                context.getString(R.string.tmt_notification_channel_message),
                NotificationManager.IMPORTANCE_HIGH,
                true, true, true, true));
    }

    /**
     * If the compat query throws, the method returns false, so callers see an error the same as
     * "disabled".
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean isEnabled = false;
        try {
            isEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnabled;
    }

    /**
     * @brief Android 8.0+ 检查是否创建通知channel失败，创建对应的channel
     * @param context: 上下文
     * @param channelId: 通道ID
     */
    public static void checkAndCreateChannel(Context context, @Nullable String channelId) {
        // TextUtils.isEmpty is true for both null and zero-length ids, so neither reaches the
        // system lookup.
        if (TextUtils.isEmpty(channelId)) {
            FileLogger.warn("NotificationChannelManager", "checkAndCreateNotificationChannel : channelId is null");
            return;
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // A channel found here is left untouched, so changing a config in the table never updates
        // an already registered channel.
        final NotificationChannel notificationChannel = manager.getNotificationChannel(channelId);
        if (notificationChannel != null) {
            FileLogger.debug("NotificationChannelManager", "checkAndCreateNotificationChannel : has created notification channel when channelId=" + channelId);
        } else {
            // An id with no entry in the table is only logged, and no channel is created for it.
            NotificationChannelConfig notificationChannelConfig = channelConfigs.get(channelId);
            if (notificationChannelConfig != null) {
                createChannel(context, notificationChannelConfig);
            } else {
                FileLogger.error("NotificationChannelManager", "checkAndCreateNotificationChannel : notificationChannelConfig is null when channelId=" + channelId);
            }
        }
    }

    /**
     * 创建通知渠道
     */
    public static void createChannel(Context context, @NonNull NotificationChannelConfig config) {
        // NotificationChannel exists only from API 26, so below that the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            NotificationChannel notificationChannel = new NotificationChannel(config.getChannelId(), config.getChannelName(), config.getImportance());
            notificationChannel.enableLights(config.getEnableLights());
            notificationChannel.setShowBadge(config.getShowBadge());
            notificationChannel.enableVibration(config.getVibration());
            // Sound is only ever switched off; when getSound() is true the channel keeps the
            // default sound it was constructed with.
            if (!config.getSound()) {
                notificationChannel.setSound(null, null);
            }
            manager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Returns the literal foreground id on API 26 and above and null below, matching
     * createChannel, which creates no channel there.
     */
    public static String getForegroundChannelId() {
        String channelId = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = "meeting_foreground_notification_new";
        }
        return channelId;
    }

    /**
     * 重建通知Channel
     */
    public static void recreateChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The deletions sit in their own try, so a failure is logged and the re-creation loop
            // below still runs.
            try {
                NotificationManagerCompat compat = NotificationManagerCompat.from(context);
                compat.deleteNotificationChannel(context.getString(R.string.default_notification_channel_id));
                compat.deleteNotificationChannel("meeting_foreground_notification");
            } catch (Exception e) {
                FileLogger.error("NotificationChannelManager", ExceptionUtils.toLogString(e));
            }
            // checkAndCreateChannel skips ids that already exist, so this loop creates only the
            // configured channels that are missing, including any just deleted.
            for (String channelId : channelConfigs.keySet()) {
                checkAndCreateChannel(context, channelId);
            }
        }
    }
}
