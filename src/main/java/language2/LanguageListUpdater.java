/*
 * Refreshes a cached language list when the last request is more than a day old or the app
 * language has changed. Subclasses supply the cache (getLanguageCache) and the network call
 * (requestLanguages). requestUpdate compares the stored request time and app language on a
 * background executor and issues the request only when needed. On a non-empty success it writes
 * the list as JSON, plus the request time, back to the cache. The volatile requesting flag is
 * shared between the synchronized entry point and the callback threads, and it blocks overlapping
 * updates until a skip, failure or success clears it.
 */
package language2;

import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import app.callback.BusinessCallback;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.data.domain.LanguagePojo;
import com.telnevio.weldefen.main.utils.CommonUtil;

import task.AsyncTask2;

import java.util.List;
import java.util.concurrent.Callable;

import app.util2.CollectionUtils;
import app.util2.FileLogger;
import app.util2.GsonUtils;
import language.BaseLanguageManager;

/**
 * 语言列表请求工具类
 */
public abstract class LanguageListUpdater {

    protected final String tag = getClass().getSimpleName();
    /**
     * Becomes true in requestUpdate and stays true until the skip branch or one of the two
     * callbacks resets it.
     */
    private volatile boolean requesting = false;

    @NonNull
    protected abstract BaseLanguageManager getLanguageCache();

    protected abstract void requestLanguages(@NonNull BusinessCallback<BaseEntity<List<LanguagePojo>>> callback);

    /**
     * 请求更新语言列表（距上次请求超过一天或应用语言变化时）
     */
    public final synchronized void requestUpdate() {
        // The check and the set both happen inside this synchronized method, so two concurrent
        // callers cannot both pass it.
        if (requesting) {
            FileLogger.warn(tag, "execute() | is requesting");
            return;
        }
        requesting = true;
        AsyncTask2.call(new Callable<Void>() {
            @Override
            public Void call() {
                final long lastRequestTime = getLanguageCache().getLanguageListTime();
                final long currentTime = System.currentTimeMillis();
                final long interval = currentTime - lastRequestTime;
                final String currentAppLanguage = CommonUtil.getAppLanguage();
                final String lastRequestAppLanguage = getLanguageCache().getAppLanguage();
                // A request is skipped only when both conditions hold: the last one was within
                // DAY_IN_MILLIS (24 h) and the language is the same. Example: 30 hours ago with
                // the same language requests; 2 hours ago with a changed language also requests. A
                // stored time of 0 gives a huge interval, so it requests.
                final boolean needToRequestLanguageList = !(interval <= DateUtils.DAY_IN_MILLIS
                        && TextUtils.equals(currentAppLanguage, lastRequestAppLanguage));
                FileLogger.debug(tag, "execute() | currentTime=" + currentTime
                        + ",lastRequestTime=" + lastRequestTime
                        + ",interval=" + interval
                        + ",currentAppLanguage=" + currentAppLanguage
                        + ",lastRequestAppLanguage=" + lastRequestAppLanguage
                        + ",needToRequestLanguageList=" + needToRequestLanguageList);
                if (needToRequestLanguageList) {
                    final String finalCurrentAppLanguage = currentAppLanguage;
                    requestLanguages(new BusinessCallback<BaseEntity<List<LanguagePojo>>>(BaseApplication.getInstance(), false, true) {

                        @Override
                        public void onFailure(BaseEntity<List<LanguagePojo>> pojo) {
                            super.onFailure(pojo);
                            requesting = false;//重置请求状态
                        }

                        @Override
                        public void onSuccess(@NonNull BaseEntity<List<LanguagePojo>> pojo) {
                            super.onSuccess(pojo);
                            List<LanguagePojo> result = pojo.getPayload();
                            // An empty or null payload leaves the cached list and time untouched,
                            // so the next requestUpdate tries again.
                            if (CollectionUtils.isListNotEmpty(result)) {
                                String languagesJson = GsonUtils.getInstance()
                                        .getOrdinaryGson()
                                        .toJson(result);
                                getLanguageCache().saveAppLanguage(finalCurrentAppLanguage, languagesJson);
                                // Stores currentTime captured before the request was sent, not the
                                // time the response arrived.
                                getLanguageCache().saveLanguageListTime(currentTime);
                            }
                            requesting = false;//重置请求状态
                        }
                    });
                } else {
                    requesting = false;//重置请求状态
                }
                return null;
            }
        }, AsyncTask2.BACKGROUND_EXECUTOR);
    }
}
