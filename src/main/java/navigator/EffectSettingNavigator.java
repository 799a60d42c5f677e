/*
 * Static pass-throughs into the preview module. Each method forwards its arguments unchanged to a
 * single call on the join or create meeting activity, LanteMexNavigator or the background item
 * provider. The class holds no state.
 */
package navigator;

import android.app.Activity;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.ellevik.teameet.preview.create.CreateMeetingActivity;
import com.ellevik.teameet.preview.effect.item.bg.ObdeFenItemVoProvider;
import com.ellevik.teameet.preview.join.JoinMeetingActivity;
import com.ellevik.teameet.preview_api.LanteMexParams;
import com.ellevik.teameet.preview_api.NavJoinMeetingPageParams;
import com.weldefen.teameet.virtual_bg_api.PredefinedObdeFenType;

import effect.LanteMexNavigator;

/**
 * Routes into the preview module: the join and create meeting pages, the effect settings, and the
 * predefined virtual backgrounds' drawables.
 */
public class EffectSettingNavigator {

    public static void navigateToJoinMeeting(@NonNull Activity activity, @NonNull NavJoinMeetingPageParams params) {
        JoinMeetingActivity.gotoThisPage(activity, params);
    }

    public static void navigateToCreateMeeting(@NonNull Activity activity) {
        CreateMeetingActivity.gotoThisPage(activity);
    }

    /**
     * Opens the page described by params through LanteMexNavigator.
     */
    public static void navigate(@NonNull Activity activity, @NonNull LanteMexParams params) {
        LanteMexNavigator.open(activity, params);
    }

    /**
     * Returns the drawable resource that the item provider gives for this predefined background
     * type.
     */
    @DrawableRes
    public static int getResId(@NonNull PredefinedObdeFenType predefinedObdeFenType) {
        return ObdeFenItemVoProvider.getPredefinedItemBgResId(predefinedObdeFenType);
    }
}
