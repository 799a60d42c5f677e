/*
 * Singleton language manager whose built-in list comes from the DefaultTranslateLanguage array and
 * whose cached lists and settings live in the subtitle_my_language preferences.
 */
package language;

import com.telnevio.weldefen.main.R;

/**
 * 字幕语言列表管理
 */

public class SubtitleLanguageManager extends BaseLanguageManager {
    private static volatile SubtitleLanguageManager instance;

    /**
     * Double-checked locking on a volatile field creates one instance.
     */
    public static SubtitleLanguageManager getInstance() {
        if (instance == null) {
            synchronized (SubtitleLanguageManager.class) {
                if (instance == null) {
                    instance = new SubtitleLanguageManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected int getLanguageArrayRes() {
        return R.array.DefaultTranslateLanguage;
    }

    @Override
    protected String getPrefsName() {
        return "subtitle_my_language";
    }
}
