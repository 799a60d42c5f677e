package effectsettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.preview.effect.cache.EffectSettings;

import java.io.File;

import app.util2.AppFileUtils;
import cache.DiskCache;

/**
 * 特效设置的本地存储：读取
 */
public class SettingsLoader {
    static final String KEY_EFFECT_SETTINGS = "effect_settings";

    /**
     * The same cache that storage.LoginHelper.saveEffectSettings writes to.
     */
    @NonNull
    public static DiskCache getCache() {
        return DiskCache.get(new File(AppFileUtils.getInternalFilesDir(BaseApplication.getInstance()), "effect_settings"));
    }

    /**
     * Null when nothing was saved yet or the stored object is not effect settings.
     */
    @Nullable
    public static EffectSettings load() {
        Object value = getCache().getAsObject(KEY_EFFECT_SETTINGS);
        if (value instanceof EffectSettings) {
            return (EffectSettings) value;
        }
        return null;
    }

    /**
     * Kept without expiry.
     */
    public static void save(@NonNull EffectSettings settings) {
        getCache().put(KEY_EFFECT_SETTINGS, settings, 0);
    }
}
