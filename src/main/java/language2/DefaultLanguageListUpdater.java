/*
 * Concrete LanguageListUpdater that uses the shared SubtitleLanguageManager instance as the cache
 * for the request time and saved list. It uses TranslateRequests.getTranslateLanguage as the
 * request, so requestUpdate fetches the translate language list.
 */
package language2;

import androidx.annotation.NonNull;

import app.callback.BusinessCallback;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.LanguagePojo;

import java.util.List;

import language.BaseLanguageManager;
import language.SubtitleLanguageManager;
import translate2.TranslateRequests;

/**
 * 默认语言列表请求更新工具类
 */
public class DefaultLanguageListUpdater extends LanguageListUpdater {

    @NonNull
    @Override
    protected BaseLanguageManager getLanguageCache() {
        return SubtitleLanguageManager.getInstance();
    }

    @Override
    protected void requestLanguages(@NonNull BusinessCallback<BaseEntity<List<LanguagePojo>>> callback) {
        // Passes the base class's callback through unchanged; that callback writes a non-empty
        // result into the cache above.
        TranslateRequests.getTranslateLanguage(callback);
    }

}
