/*
 * Keeps app-wide settings and per-account flags, each pair of methods reading and writing one key
 * with a fixed default. Two time strings, saved separately, are combined by
 * adjustTimeByServerOffset to shift local timestamps toward server time. Banner lists are stored
 * as Gson JSON under a key built from a BannerSaveKey instead of the current account. The
 * notification suggestion flag stores an app version code, so it resets itself whenever the
 * version changes.
 */
package app.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.constant.recordstate.RecordConstant;
import com.telnevio.weldefen.main.data.domain.LoggedHomeBannerData;
import com.telnevio.weldefen.main.data.global.handler.banner.BannerSaveKey;

import java.util.List;

import app.util2.AppInfo;
import app.util2.CollectionUtils;
import app.util2.GsonUtils;
import debug.config.EnvKeys;

/**
 * Static accessors over one preference store whose name goes through EnvKeys.envKey. Keys that
 * include getCode() are read at call time, so they follow the current account. The other keys are
 * shared by every account.
 */
public class GlobalConfig {

    /**
     * Looked up on every call rather than cached, so each accessor goes through
     * SPUtils.getInstance with the same environment-scoped name.
     */
    @NonNull
    private static SPUtils getConfigStore() {
        return SPUtils.getInstance(EnvKeys.envKey("global_config"));
    }

    public static String getPhoneTimeval() {
        return getConfigStore().getString("phone_timeval", "");
    }

    public static void savePhoneTimeval(String timeval) {
        getConfigStore().put("phone_timeval", timeval);
    }

    public static String getServerTimeval() {
        return getConfigStore().getString("server_timeval", "");
    }

    public static void saveServerTimeval(String timeval) {
        getConfigStore().put("server_timeval", timeval);
    }

    /**
     * 调整时间以适应服务器时间
     *
     * @param time 待调整的时戳
     * @return 调整后的时戳
     */
    public static long adjustTimeByServerOffset(long time) {
        // Both strings must be present; if either was never saved, the time is returned unchanged.
        // Otherwise server minus phone is added, e.g. server 1000, phone 900 and time 5000 give
        // 5100. Long.parseLong throws NumberFormatException if a stored value is not a whole
        // number.
        String serverTimeval = getServerTimeval();
        String phoneTimeval = getPhoneTimeval();
        return (TextUtils.isEmpty(serverTimeval) || TextUtils.isEmpty(phoneTimeval)) ? time : (time + (Long.parseLong(serverTimeval) - Long.parseLong(phoneTimeval)));
    }

    public static boolean isCloudSpaceFullTipShown(@NonNull RecordConstant.CloudSpaceFullTipType tipType) {
        return getConfigStore().getBoolean(cloudSpaceFullTipKey(tipType), false);
    }

    /**
     * Combines the current account code with the tip type's value, so each tip type is tracked per
     * account, and a read and its write must happen while the same account is current.
     */
    @NonNull
    private static String cloudSpaceFullTipKey(RecordConstant.CloudSpaceFullTipType tipType) {
        return "cloud_elrerel_full_" + AccountMemory.getInstance().getCode() + "_" + tipType.getValue();
    }

    public static void setCloudSpaceFullTipShown(@NonNull RecordConstant.CloudSpaceFullTipType tipType, boolean hasShow) {
        getConfigStore().put(cloudSpaceFullTipKey(tipType), hasShow);
    }

    /**
     * Kept per account, so a newly used account starts with false.
     */
    public static boolean isMessageCenterRedDotShown() {
        return getConfigStore().getBoolean("show_message_center_red_dot_" + AccountMemory.getInstance().getCode(), false);
    }

    public static void setMessageCenterRedDot(boolean isShown) {
        getConfigStore().put("show_message_center_red_dot_" + AccountMemory.getInstance().getCode(), isShown);
    }

    /**
     * This and the following popup, button and guide flags use fixed keys, so one value is shared
     * by every account.
     */
    public static boolean isPostNotificationsPermissionPopped() {
        return getConfigStore().getBoolean("popped_up_post_notifications_permission_dialog", false);
    }

    public static void markPostNotificationsDialogShown() {
        getConfigStore().put("popped_up_post_notifications_permission_dialog", true);
    }

    public static boolean isNetworkSetButtonClicked() {
        return getConfigStore().getBoolean("has_click_network_set_button", false);
    }

    public static void setNetworkSetButtonClicked() {
        getConfigStore().put("has_click_network_set_button", true);
    }

    public static boolean isPelriRiaShown() {
        return getConfigStore().getBoolean("has_shown_magic_cam", false);
    }

    public static void setPelriRiaShown(boolean isShown) {
        getConfigStore().put("has_shown_magic_cam", isShown);
    }

    public static boolean isSyncSystemCalendar() {
        return getConfigStore().getBoolean("sync_system_calendar", false);
    }

    public static void setSyncSystemCalendar(boolean sync) {
        getConfigStore().put("sync_system_calendar", sync);
    }

    /**
     * Stores a version code instead of a boolean: the default -1 means never shown, and a match
     * with the running version means shown for this version. E.g. saved 12 and running 13 return
     * false, so the suggestion comes back after an upgrade.
     */
    public static boolean isOpenNotificationSuggestionShown() {
        int versionCode = AppInfo.getVersionCode(BaseApplication.getInstance());
        int showningVersion =
                getConfigStore().getInt("has_shown_suggest_open_notification_dialog_of_current_version", -1);
        return showningVersion == versionCode;
    }

    public static void setOpenNotificationSuggestionShown() {
        int versionCode = AppInfo.getVersionCode(BaseApplication.getInstance());
        getConfigStore().put("has_shown_suggest_open_notification_dialog_of_current_version", versionCode);
    }

    public static void saveLatestNickname(String nickname) {
        getConfigStore().put("latest_nickname", nickname);
    }

    public static String getLatestNickname() {
        return getConfigStore().getString("latest_nickname", "");
    }

    public static int getOriginLanguageConfig() {
        // These keys append getCode() with no underscore. Keep the exact form, or previously
        // stored values are no longer found.
        return getConfigStore().getInt("origin_language_config" + AccountMemory.getInstance().getCode(), -1);
    }

    public static void setRemindNoLimitViewPermissionDialog(boolean isRemindNoLimit) {
        getConfigStore().put("remind_no_limit_view_permission_dialog" + AccountMemory.getInstance().getCode(), isRemindNoLimit);
    }

    /**
     * Defaults to true, so the reminder stays on for an account until it is set false.
     */
    public static boolean isRemindNoLimitViewPermissionDialog() {
        return getConfigStore().getBoolean("remind_no_limit_view_permission_dialog" + AccountMemory.getInstance().getCode(), true);
    }

    public static boolean isJoinDiscordClicked() {
        return getConfigStore().getBoolean("clicked_join_discord_new", false);
    }

    public static void setJoinDiscordClicked(boolean isClicked) {
        getConfigStore().put("clicked_join_discord_new", isClicked);
    }

    /**
     * A null or empty list writes nothing, so any list already stored under the key is kept rather
     * than cleared.
     */
    public static void saveLoggedHomeBannerList(@NonNull BannerSaveKey key,
                                                List<LoggedHomeBannerData> loggedHomeBannerList) {
        if (CollectionUtils.isListNotEmpty(loggedHomeBannerList)) {
            String json = GsonUtils.getInstance().getOrdinaryGson().toJson(loggedHomeBannerList);
            getConfigStore().put(bannerListKey(key), json);
        }
    }

    @Nullable
    public static List<LoggedHomeBannerData> getLoggedHomeBannerList(@NonNull BannerSaveKey key) {
        // Returns null when nothing is stored under the key; otherwise the JSON is parsed back
        // through a TypeToken so the element type survives.
        String str = getConfigStore().getString(bannerListKey(key));
        List<LoggedHomeBannerData> list = null;
        if (!TextUtils.isEmpty(str)) {
            list =
                    GsonUtils.getInstance()
                            .getOrdinaryGson()
                            .fromJson(str, new TypeToken<List<LoggedHomeBannerData>>() {
                            }.getType());
        }
        return list;
    }

    /**
     * Scoped by the language and account code carried in the BannerSaveKey, not by AccountMemory,
     * so the caller chooses the account.
     */
    private static String bannerListKey(@NonNull BannerSaveKey key) {
        return "logged_home_banner_list_" + key.getAppLanguage() + "_" + key.getAccountCode();
    }

    public static void saveNewestSystemMsgTime(long time) {
        getConfigStore().put("newest_system_msg_time" + AccountMemory.getInstance().getCode(), time);
    }

    /**
     * Returns 0 for an account that has never saved a time.
     */
    public static long getNewestSystemMsgTime() {
        return getConfigStore().getLong("newest_system_msg_time" + AccountMemory.getInstance().getCode(), 0);
    }

    public static boolean isJoinMeetingGuideShown() {
        return getConfigStore().getBoolean("has_shown_join_meeting_guide_dialog", false);
    }

    public static void setJoinMeetingGuideShown(boolean hasShow) {
        getConfigStore().put("has_shown_join_meeting_guide_dialog", hasShow);
    }
}
