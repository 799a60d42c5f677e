/*
 * Holds settings per account by putting the account code into the store name itself, so the keys
 * inside stay short and carry no account suffix. Each flag, translation choice and the original
 * sound volume maps to one key with its own default: false for most flags, true for the
 * cancel-publish reminder, 0.2 for volume, and null for translate mode and target language. A
 * value saved under one account is invisible after switching to another.
 */
package app.config;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;

import com.telnevio.weldefen.main.data.account.AccountMemory;

import debug.config.EnvKeys;

public class UserConfig {

    @NonNull
    private static SPUtils getStore() {
        // Resolved on every call, so reads and writes follow whichever account getCode() returns
        // at that moment. Switching accounts switches stores.
        return SPUtils.getInstance(userKey(EnvKeys.envKey("user_config")));
    }

    /**
     * Appends an underscore and the current account code, e.g. if envKey returns user_config and
     * the code is 42, the store name becomes user_config_42.
     */
    @NonNull
    private static String userKey(String key) {
        return key + "_" + AccountMemory.getInstance().getCode();
    }

    public static boolean isSummaryTabClicked() {
        return getStore().getBoolean("summary_tab_clicked", false);
    }

    public static void setSummaryTabClicked(boolean isClicked) {
        getStore().put("summary_tab_clicked", isClicked);
    }

    // ------------- 字幕翻译 ------------- //
    public static boolean isTranslateDialogHidden() {
        return getStore().getBoolean("not_show_someone_using_translate_dialog", false);
    }

    public static void setTranslateDialogHidden() {
        getStore().put("not_show_someone_using_translate_dialog", true);
    }

    public static float getOriginSoundVolume() {
        return getStore().getFloat("origin_sound_volume", 0.2f);
    }

    public static void setOriginSoundVolume(float volume) {
        getStore().put("origin_sound_volume", volume);
    }

    public static boolean isMeetingControlBtnClicked() {
        return getStore().getBoolean("meeting_control_btn_clicked", false);
    }

    public static void setMeetingControlBtnClicked(boolean isClicked) {
        getStore().put("meeting_control_btn_clicked", isClicked);
    }

    public static boolean isChapterBtnClicked() {
        return getStore().getBoolean("chapter_btn_clicked", false);
    }

    public static void setChapterBtnClicked(boolean isClicked) {
        getStore().put("chapter_btn_clicked", isClicked);
    }

    public static boolean isPreviewPermissionRequested() {
        return getStore().getBoolean("auto_requested_permission_when_enter_preview_page", false);
    }

    public static void setPreviewPermissionRequested() {
        getStore().put("auto_requested_permission_when_enter_preview_page", true);
    }

    /**
     * Writes false to a key whose reader defaults to true, so the reminder is on until this runs,
     * and nothing in this class turns it back on.
     */
    public static void disableCancelPublishReminder() {
        getStore().put("remind_cancel_publish_free_creative", false);
    }

    public static boolean isCancelPublishReminderEnabled() {
        return getStore().getBoolean("remind_cancel_publish_free_creative", true);
    }

    /**
     * Uses the one-argument getString, so the unset value is SPUtils' own default, unlike the two
     * translate getters below that return null.
     */
    public static String getSubtitleMyLanguageCode() {
        return getStore().getString("subtitle_my_language_code");
    }

    public static void setSubtitleMyLanguageCode(String languageCode) {
        getStore().put("subtitle_my_language_code", languageCode);
    }

    public static String getTranslateMode() {
        return getStore().getString("translate_mode", null);
    }

    public static void setTranslateMode(String mode) {
        getStore().put("translate_mode", mode);
    }

    public static String getTargetTranslateLanguageCode() {
        return getStore().getString("target_translate_language_code", null);
    }

    public static void setTargetTranslateLanguageCode(String languageCode) {
        getStore().put("target_translate_language_code", languageCode);
    }

    public static boolean isHostManagerTranslateDialogShown() {
        return getStore().getBoolean("shown_host_manger_translate_dialog", false);
    }

    public static void setHostManagerTranslateDialogShown() {
        getStore().put("shown_host_manger_translate_dialog", true);
    }
}
