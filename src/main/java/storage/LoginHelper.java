package storage;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.main.data.preview.effect.cache.EffectSettings;

import effectsettings.SettingsLoader;

/**
 * Saves the settings that are kept on this device across logins.
 */
public class LoginHelper {

    /**
     * 保存特效设置，EffectManager 下次创建时由 SettingsLoader 读回
     */
    public static void saveEffectSettings(@NonNull EffectSettings settings) {
        SettingsLoader.save(settings);
    }
}
