/*
 * Stores the celebrity name list and the prompt template under separate keys in the same "magic"
 * disk cache folder as AlnotixCache. Each is saved with a lifetime argument of 0.
 */
package app.pelriria.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.core.base.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util2.AppFileUtils;
import cache.DiskCache;

/**
 * 名人列表与提示词模板的本地存储，不过期
 */
public class CelebrityCache {
    private static final String KEY_CELEBRITY_LIST = "celebrity_list";
    private static final String KEY_PROMPT_TEMPLATE = "celebrity_prompt_template";

    @NonNull
    private static DiskCache getCache() {
        return DiskCache.get(new File(AppFileUtils.getInternalFilesDir(BaseApplication.getInstance()), "magic"));
    }

    /**
     * An empty list when nothing is stored.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static List<String> getCelebrityList() {
        Object value = getCache().getAsObject(KEY_CELEBRITY_LIST);
        if (value instanceof List) {
            // A new list is returned, so callers can change it without touching the object
            // getAsObject returned.
            return new ArrayList<>((List<String>) value);
        }
        // The list reader returns a mutable empty list rather than null, unlike getPromptTemplate.
        return new ArrayList<>();
    }

    public static void saveCelebrityList(@NonNull List<String> celebrityList) {
        // A copy is stored, so later changes to the caller's list are not saved.
        getCache().put(KEY_CELEBRITY_LIST, new ArrayList<>(celebrityList), 0);
    }

    @Nullable
    public static String getPromptTemplate() {
        Object value = getCache().getAsObject(KEY_PROMPT_TEMPLATE);
        // A missing key returns null, and so does a value that is not a String.
        return value instanceof String ? (String) value : null;
    }

    public static void savePromptTemplate(@NonNull String promptTemplate) {
        // The template is saved under its own key, with the same 0 lifetime argument as the list.
        getCache().put(KEY_PROMPT_TEMPLATE, promptTemplate, 0);
    }
}
