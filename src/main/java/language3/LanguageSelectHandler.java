/*
 * Drives a language-picker dialog through one LiveData of LanguageSelectState. The first
 * selectLanguage call loads the list on a background thread and publishes a new visible state on
 * the UI thread. Later calls reuse the stored state: they mark the checked entry again and
 * republish the same object. Languages come from SubtitleLanguageManager, are copied into
 * LanguageVo through a Gson round trip, and are sorted by order. Item clicks and confirm change
 * the stored state in place and set it again so observers are notified.
 */
package language3;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.weldefen.main.data.domain.LanguagePojo;
import com.telnevio.weldefen.main.utils.CommonUtil;
import com.telnevio.weldefen.main.vp.record.langselect.LanguageVo;

import bolts.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util2.CollectionUtils;
import app.util2.ExceptionUtils;
import app.util2.FileLogger;
import app.util2.GsonUtils;

import language.SubtitleLanguageManager;

import languageselect.LanguageItemListener;
import languageselect.LanguageSelectState;

/**
 * 语言选择器
 */
public class LanguageSelectHandler {

    // region 引用
    @StringRes
    private final int titleRes;
    @StringRes
    private final int confirmRes;
    @StringRes
    private final int hintRes;
    @NonNull
    private final ConfirmListener confirmListener;
    // endregion

    // region 状态变量
    private final MutableLiveData<LanguageSelectState> stateSource = new MutableLiveData<>();
    /**
     * Read-only view of stateSource; both fields refer to the same LiveData object.
     */
    public LiveData<LanguageSelectState> state = stateSource;
    // endregion

    // region 实现

    public LanguageSelectHandler(
            @StringRes int titleRes,
            @StringRes int hintRes,
            @StringRes int confirmRes,
            @NonNull ConfirmListener confirmListener) {
        this.titleRes = titleRes;
        this.confirmRes = confirmRes;
        this.hintRes = hintRes;
        this.confirmListener = confirmListener;
    }

    @NonNull
    public static List<LanguageVo> loadLanguages() {
        List<LanguageVo> languageList = new ArrayList<>();
        // The list is requested for the current app language, which may affect the names the
        // manager returns.
        List<LanguagePojo> languagePojoList = SubtitleLanguageManager.getInstance().getLanguages(CommonUtil.getAppLanguage());
        Gson gson = GsonUtils.getInstance().getOrdinaryGson();
        for (LanguagePojo languagePojo : languagePojoList) {
            // The round trip through JSON copies each field whose serialized name matches in
            // LanguageVo; fields with no match keep their defaults.
            languageList.add(gson.fromJson(gson.toJson(languagePojo), LanguageVo.class));
        }
        if (CollectionUtils.isNotEmpty(languageList)) {
            // Collections.sort is stable, so entries with equal order keep the order the manager
            // gave. For example, orders 3, 1, 2 become 1, 2, 3.
            Collections.sort(languageList, orderComparator);
        }
        return languageList;
    }

    private void fetchLanguages(@NonNull String language, @NonNull LanguageListCallback callback) {
        // buildLanguageList runs on the background executor and the callback runs on the UI
        // thread, because LiveData.setValue must be called on the main thread.
        Task.call(() -> buildLanguageList(language), Task.BACKGROUND_EXECUTOR)
                .continueWith(task -> onLanguagesLoaded(callback, task), Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Reads stateSource off the main thread and reuses the list already held in state when there
     * is one. Otherwise it loads a fresh list. Either way the checked flags are rewritten in place
     * before the list is returned.
     */
    private List buildLanguageList(String language) {
        // 同步当前语言的选中状态
        LanguageSelectState oldState = this.stateSource.getValue();
        List<LanguageVo> languageList = null;
        if (oldState != null) {
            languageList = oldState.getLanguageList();
        }
        if (languageList == null) {
            languageList = LanguageSelectHandler.loadLanguages();
        }
        markChecked(languageList, language);
        return languageList;
    }

    /**
     * When task.isFaulted() holds, the stack trace of task.getError() is only logged. The callback
     * is not called, so no state is published.
     */
    private static Void onLanguagesLoaded(LanguageListCallback callback, Task task) {
        if (task.isFaulted()) {
            FileLogger.error("LanguageSelectHandler", "getTranslateLanguageList : " + ExceptionUtils.getStackTraceString(task.getError()));
            return null;
        }
        // The result is passed on as an unchecked raw List; it is the list returned by
        // buildLanguageList.
        callback.accept((List) task.getResult());
        return null;
    }

    private void showLanguageDialog(List languageList) {
        // Strings are resolved from the application context, so the title and confirm text follow
        // its configuration and not an activity's.
        Context context = BaseApplication.getInstance();
        String title = context.getString(this.titleRes);
        String confirmText = context.getString(this.confirmRes);
        LanguageSelectState state = new LanguageSelectState(
                true,
                title,
                languageList,
                confirmText,
                true,
                this.hintRes,
                new LanguageItemListener() {
                    @Override
                    public void onLanguageClick(@NonNull Context context, @NonNull LanguageVo languageVo) {
                        FileLogger.debug("LanguageSelectHandler", "dealClickConfirmBtn");
                        // The confirm listener runs before the dialog is hidden. The state and its
                        // list are kept rather than cleared, so the next selectLanguage call skips
                        // reloading.
                        confirmListener.onConfirm(context, languageVo);
                        LanguageSelectState oldState = stateSource.getValue();
                        if (oldState != null) {
                            oldState.setVisible(false);
                            // setValue is given the same mutated instance; this is what makes
                            // observers see the visibility change.
                            stateSource.setValue(oldState);
                        }
                    }

                    @Override
                    public void onLanguageItemClick(@NonNull List<LanguageVo> languageList, @NonNull LanguageVo languageVo) {
                        FileLogger.debug("LanguageSelectHandler", "dealClickLangSelectItem");
                        String language = languageVo.getLanguage();
                        LanguageSelectState oldState = stateSource.getValue();
                        if (oldState != null) {
                            // The list passed in is ignored. Checked flags are rewritten on the
                            // list held in the state, which makes the choice single-select:
                            // clicking "fr" leaves only "fr" checked.
                            List<LanguageVo> currentList = oldState.getLanguageList();
                            if (currentList != null) {
                                for (LanguageVo vo : currentList) {
                                    vo.setChecked(TextUtils.equals(language, vo.getLanguage()));
                                }
                                stateSource.setValue(oldState);
                            }
                        }
                    }
                });
        stateSource.setValue(state);
    }

    /**
     * Exactly the entries whose language equals the argument become checked, and all others are
     * cleared. TextUtils.equals treats two nulls as equal. For example, [en, zh] with "zh" gives
     * en unchecked and zh checked; with "de" none are checked.
     */
    public static void markChecked(@NonNull List<LanguageVo> languageList, @NonNull String language) {
        for (LanguageVo vo : languageList) {
            vo.setChecked(TextUtils.equals(language, vo.getLanguage()));
        }
    }

    /**
     * Sorts ascending by getOrder. Long.compare avoids the overflow that subtracting two longs
     * could cause.
     */
    private static final Comparator<LanguageVo> orderComparator = (o1, o2) -> compareOrder(o1, o2);

    private static int compareOrder(LanguageVo o1, LanguageVo o2) {
        return Long.compare(o1.getOrder(), o2.getOrder());
    }

    public void selectLanguage(@NonNull String language) {
        LanguageSelectState oldState = this.stateSource.getValue();
        // With no state yet, loading is asynchronous and the dialog appears only after the
        // background task succeeds. With a state present, the change happens at once.
        if (oldState == null) {
            fetchLanguages(language, list -> showLanguageDialog(list));
        } else {
            oldState.setVisible(true);
            List<LanguageVo> languageList = oldState.getLanguageList();
            // If the stored list is null, visible is set on the object but nothing is republished
            // here.
            if (languageList != null) {
                markChecked(languageList, language);
                stateSource.setValue(oldState);
            }
        }
    }
    // endregion

    // region 接口
    public interface LanguageListCallback {
        /**
         * Receives the loaded and checked list on the UI thread.
         */
        void accept(List<LanguageVo> languageList);
    }

    public interface ConfirmListener {
        /**
         * Called with the entry the user confirmed, before the dialog state is hidden.
         */
        void onConfirm(@NonNull Context context, @NonNull LanguageVo languageVo);
    }
    // endregion
}
