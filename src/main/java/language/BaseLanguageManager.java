/*
 * Supplies language lists keyed by the language they were requested in, for subclasses that name a
 * string-array resource and a preferences file. getLanguages checks an in-memory map first, then
 * JSON stored by saveAppLanguage, then the built-in resource array, and keeps the result in the
 * map. isSupported, getLanguageDesc and getSupportedCode all search that list. The same
 * preferences also hold the last request language and the time of the last list request.
 */
package language;

import android.text.TextUtils;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.constant.AppLanguageCode;
import com.telnevio.weldefen.main.data.domain.LanguagePojo;

import debug.config.EnvKeys;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.GsonUtils;

public abstract class BaseLanguageManager {
    /**
     * Takes the runtime subclass's simple name, so logs show which manager wrote them.
     */
    private final String tag = getClass().getSimpleName();

    private final Map<String, List<LanguagePojo>> cache;

    public BaseLanguageManager() {
        this.cache = new HashMap<>();
    }


    @NonNull
    private List<LanguagePojo> loadDefaultLanguages() {
        // An empty array yields an empty list, which getLanguages still caches, so isSupported
        // then returns false for every code.
        final String[] items = BaseApplication.getInstance().getResources().getStringArray(getLanguageArrayRes());
        final List<LanguagePojo> list = new ArrayList<>();
        String[] array;
        for (final String item : items) {
            array = item.split(",");
            // Example: "a,b,7" adds an entry with number 7, and "a,b" is skipped. "a,b,x" is kept
            // with number 0 after the parse error is logged.
            if (array.length == 3) {
                int number = 0;
                try {
                    number = Integer.parseInt(array[2]);
                } catch (Exception e) {
                    FileLogger.error(tag, ExceptionUtils.getStackTraceString(e));
                }
                list.add(new LanguagePojo(array[0], array[1], number));
            }
        }
        return list;
    }

    @ArrayRes
    protected abstract int getLanguageArrayRes();

    private static String buildCacheKey(String requestLanguage) {
        return "language_list_" + requestLanguage;
    }

    private List<LanguagePojo> loadCachedLanguages(String requestLanguage) {
        final SPUtils sp = getPrefs();
        final String cacheKey = buildCacheKey(requestLanguage);
        // A missing or empty value, or JSON that Gson fails to parse, ends in null, which makes
        // getLanguages fall back to the built-in array.
        final String json = sp.getString(cacheKey, null);
        List<LanguagePojo> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                final Type type = new TypeToken<List<LanguagePojo>>() {
                }.getType();
                list = GsonUtils.getInstance().getOrdinaryGson().fromJson(json, type);
            } catch (Exception e) {
                FileLogger.error(tag, ExceptionUtils.getStackTraceString(e));
            }
        }
        return list;
    }

    public boolean isSupported(String requestLanguage, String languageCode) {
        final List<LanguagePojo> list = getLanguages(requestLanguage);
        if (CollectionUtils.isListNotEmpty(list)) {
            for (LanguagePojo item : list) {
                // TextUtils.equals treats two nulls as equal, so a null code matches an entry
                // whose language is null; null entries are skipped.
                if (item != null && TextUtils.equals(languageCode, item.getLanguage())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected String getDefaultLanguage() {
        return AppLanguageCode.EN.getValue();
    }

    public String getLanguageDesc(String requestLanguage, String languageCode) {
        String rsp = null;
        // Returns null for an empty code or when no entry matches; otherwise the first match wins.
        if (!TextUtils.isEmpty(languageCode)) {
            final List<LanguagePojo> list = getLanguages(requestLanguage);
            for (LanguagePojo item : list) {
                if (languageCode.equals(item.getLanguage())) {
                    rsp = item.getDesc();
                    break;
                }
            }
        }
        return rsp;
    }

    /**
     * 使用指定的语言获取语言列表
     * # 优先从缓存中获取，若缓存为空，则使用内置的本地语言列表
     *
     * @param requestLanguage 语言
     * @return see {@link LanguagePojo}
     */
    @NonNull
    public List<LanguagePojo> getLanguages(String requestLanguage) {
        // Once a request language is in the map, it is reused until saveAppLanguage stores a new
        // list for it, which drops the entry so the next call reads preferences again.
        List<LanguagePojo> list = cache.get(requestLanguage);
        if (list == null) {
            list = loadCachedLanguages(requestLanguage);
            if (list == null) {
                list = loadDefaultLanguages();
            }
            // The built-in list is cached too, so preferences are read at most once per request
            // language until the next save for it.
            cache.put(requestLanguage, list);
        }
        return list;
    }

    public String getAppLanguage() {
        // Empty string until saveAppLanguage has run.
        return getPrefs().getString("request_app_language", "");
    }

    public long getLanguageListTime() {
        // 0 until saveLanguageListTime has stored a time.
        return getPrefs().getLong("request_language_list_time", 0L);
    }

    protected SPUtils getPrefs() {
        return SPUtils.getInstance(EnvKeys.envKey(getPrefsName()));
    }

    protected abstract String getPrefsName();

    public String getSupportedCode(String requestLanguage, String code) {
        if (!isSupported(requestLanguage, code)) {
            FileLogger.warn(tag, "getSupportedLanguageCode() | not supported languageCode=" + code);
            // Falls back to getDefaultLanguage, which subclasses may override; the fallback itself
            // is not checked against the list.
            code = getDefaultLanguage();
        }
        return code;
    }

    /**
     * 保存本地已设置好的语言
     *
     * @param requestLanguage 请求数据的语言，也是缓存的key
     * @param json            语言列表json字符串
     */
    public void saveAppLanguage(String requestLanguage, String json) {
        // The JSON is stored unchecked; if it later fails to parse, getLanguages serves the
        // built-in array for this request language.
        getPrefs().put("request_app_language", requestLanguage);
        getPrefs().put(buildCacheKey(requestLanguage), json);
        cache.remove(requestLanguage);
    }


    // 记录语言列表接口请求时间
    public void saveLanguageListTime(long requestTime) {
        getPrefs().put("request_language_list_time", requestTime);
    }
}
