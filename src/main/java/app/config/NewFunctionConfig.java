/*
 * Each check and mark pair reads a flag that defaults to false and only ever writes true; no
 * method here sets one back, so once marked an item stays marked for that account.
 * isNewFunctionEnabled works differently: it prefixes the caller's key with new_function_,
 * defaults to true, is not tied to an account, and this class has no writer for it.
 */
package app.config;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;

import com.telnevio.weldefen.main.data.account.AccountMemory;

import debug.config.EnvKeys;

/**
 * Separate preference store for one-time flags. Most keys include getCode(), so each account sees
 * each item once.
 */
public class NewFunctionConfig {

    /**
     * Resolved on each call, on a store name separate from the one GlobalConfig uses.
     */
    @NonNull
    private static SPUtils getStore() {
        return SPUtils.getInstance(EnvKeys.envKey("new_function"));
    }

    public static boolean isNewFunctionEnabled(String key) {
        return getStore().getBoolean("new_function_" + key, true);
    }

    public static boolean isRecordingShareBtnShown() {
        return getStore().getBoolean("recording_share_btn_" + AccountMemory.getInstance().getCode(), false);
    }

    public static void setRecordingShareBtnShown() {
        getStore().put("recording_share_btn_" + AccountMemory.getInstance().getCode(), true);
    }

    public static boolean isVideoGridGuideShown() {
        return getStore().getBoolean("has_shown_video_grid_page_guide_" + AccountMemory.getInstance().getCode(),
                false);
    }

    public static void setVideoGridGuideShown() {
        getStore().put("has_shown_video_grid_page_guide_" + AccountMemory.getInstance().getCode(), true);
    }

    public static boolean isRecordBubbleTipShown() {
        return getStore().getBoolean("has_shown_record_bubble_tip_" + AccountMemory.getInstance().getCode(), false);
    }

    public static void setRecordBubbleTipShown() {
        getStore().put("has_shown_record_bubble_tip_" + AccountMemory.getInstance().getCode(), true);
    }
}
