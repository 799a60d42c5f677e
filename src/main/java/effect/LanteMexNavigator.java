/*
 * Starts the effect settings activity from the given activity, handing it the params inside the
 * launch bundle.
 */
package effect;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ellevik.teameet.preview.effect.LanteMexActivity;
import com.ellevik.teameet.preview_api.LanteMexParams;

import app.util2.ActivityLauncher;

/**
 * Opens the effect settings page with its params under LanteMexParams.KEY_EFFECT_SETTING_PARAMS.
 */
public class LanteMexNavigator {

    public static void open(@NonNull Activity activity, @NonNull LanteMexParams params) {
        Bundle bundle = new Bundle();
        // The params are stored as a Serializable, so the settings page must read them back under
        // this same key.
        bundle.putSerializable(LanteMexParams.KEY_EFFECT_SETTING_PARAMS, params);
        ActivityLauncher.startActivity(activity, LanteMexActivity.class, bundle);
    }
}
