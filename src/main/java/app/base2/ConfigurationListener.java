package app.base2;

import android.content.res.Configuration;

import androidx.annotation.NonNull;

/**
 * Told about each configuration change of the activity it is registered with.
 */
public interface ConfigurationListener {
    void onConfigurationChanged(@NonNull Configuration newConfig);
}
