/*
 * Keeps three LiveData values (whether subtitles are shown, the chosen language code and a busy
 * flag) and syncs changes with the server for the current conference. Showing or hiding updates
 * the shown value at once and, when asked, sends a start or stop request; a failed start hides
 * subtitles again without sending a second request. Changing the language marks the state busy
 * first. Only on success does it store the new code in LiveData and UserConfig and log the change.
 */
package subtitle3;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.component.SubtitleConstant;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants;

import app.activity.ActivityStack;
import app.callback.BusinessCallback;
import app.callback2.LabeledFlag;
import app.conference.ConferenceMemory;
import app.config.UserConfig;
import app.util2.FileLogger;
import translate2.TranslateRequests;

public class SubtitleProviderImpl implements SubtitleProvider {
    private final MutableLiveData<Boolean> showSubtitle;
    private final MutableLiveData<String> languageCode;
    private final MutableLiveData<LabeledFlag> subtitleState;

    public SubtitleProviderImpl() {
        showSubtitle = new MutableLiveData<>(false);
        // The initial language comes from SubtitleConstant and changes only after a successful
        // updateMyLanguage.
        languageCode = new MutableLiveData<>(SubtitleConstant.getLanguageName(true));
        // Created with no initial value, so observers receive nothing until the first language
        // update begins.
        subtitleState = new MutableLiveData<>();
    }

    private void requestStartSubtitle(Context context) {
        FileLogger.debug("SubtitleProvider", "requestStartSubtitle");
        // Targets the conference currently held in ConferenceMemory, and the callback is built
        // with the given context.
        TranslateRequests.startSubtitle(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri(), new BusinessCallback<BaseEntity<Object>>(context, false, true) {
            @Override
            public void onSuccess(@NonNull BaseEntity<Object> objectBaseEntity) {
                super.onSuccess(objectBaseEntity);
                FileLogger.debug("SubtitleProvider", "requestStartSubtitle success");
            }

            @Override
            public void onFailure(BaseEntity<Object> objectBaseEntity) {
                super.onFailure(objectBaseEntity);
                FileLogger.debug("SubtitleProvider", "requestStartSubtitle failed, hide subtitle and toast");
                ToastUtils.showShort(R.string.in_meeting__start_subtitle_failed);
                // Rolls the shown flag back to false with requiredNetworkRequest false, so no stop
                // request follows the failed start.
                updateShowSubtitle(false, false);
            }
        });
    }

    private void requestStopSubtitle(Context context) {
        FileLogger.debug("SubtitleProvider", "requestStopSubtitle");
        TranslateRequests.stopSubtitle(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri(), new BusinessCallback<BaseEntity<Object>>(context, false, true) {
            @Override
            public void onSuccess(@NonNull BaseEntity<Object> objectBaseEntity) {
                super.onSuccess(objectBaseEntity);
                FileLogger.debug("SubtitleProvider", "requestStopSubtitle success");
            }

            @Override
            public void onFailure(BaseEntity<Object> objectBaseEntity) {
                super.onFailure(objectBaseEntity);
                // A failed stop is only logged; showSubtitle was already set to false and stays
                // that way.
                FileLogger.debug("SubtitleProvider", "requestStopSubtitle failed");
            }
        });
    }

    @Override
    @NonNull
    public LiveData<LabeledFlag> getSubtitleState() {
        return subtitleState;
    }

    @Override
    public void setSubtitleShown(boolean enable) {
        // Public toggles always go to the server, unlike the internal rollback in
        // requestStartSubtitle.
        updateShowSubtitle(enable, true);
    }

    @Override
    public void updateMyLanguage(Context context, @NonNull String oldLanguageCode, @NonNull String languageCode, boolean isBgReq, @Nullable Runnable onSuccess, @Nullable Consumer<BaseEntity> onFailure) {
        FileLogger.debug("SubtitleProvider", "updateMyLanguageCode : isBgReq=" + isBgReq);
        // Marks a language change as in progress before the request; both callbacks clear the mark
        // with LabeledFlag(false).
        subtitleState.setValue(new LabeledFlag(true, ""));
        // isBgReq is passed where the start and stop requests pass true.
        TranslateRequests.updateVoiceLanguage(ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri(), languageCode, new BusinessCallback<BaseEntity<Object>>(context, false, isBgReq) {
            @Override
            public void onSuccess(@NonNull BaseEntity<Object> objectBaseEntity) {
                super.onSuccess(objectBaseEntity);
                FileLogger.debug("SubtitleProvider", "requestUpdateVoiceLanguage success");
                subtitleState.setValue(new LabeledFlag(false));
                // Qualified with SubtitleProviderImpl.this because the parameter languageCode
                // shadows the field.
                SubtitleProviderImpl.this.languageCode.setValue(languageCode);
                // The new code is saved to UserConfig and logged with the old code only after the
                // server accepts it.
                UserConfig.setSubtitleMyLanguageCode(languageCode);
                InMeetingConstants.logicMyLanguage(oldLanguageCode, languageCode);
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }

            @Override
            public void onFailure(BaseEntity<Object> objectBaseEntity) {
                super.onFailure(objectBaseEntity);
                FileLogger.debug("SubtitleProvider", "requestUpdateVoiceLanguage failed");
                // On failure, the LiveData and UserConfig keep the previous language.
                subtitleState.setValue(new LabeledFlag(false));
                if (onFailure != null) {
                    onFailure.accept(objectBaseEntity);
                }
            }
        });
    }

    @Override
    @NonNull
    public LiveData<Boolean> getSubtitleShown() {
        return showSubtitle;
    }

    @Override
    public void updateShowSubtitle(boolean showSubtitle, boolean requiredNetworkRequest) {
        FileLogger.debug("SubtitleProvider", "updateShowSubtitle : showSubtitle=" + showSubtitle + ",requiredNetworkRequest=" + requiredNetworkRequest);
        // The LiveData is updated before any request, so observers see the change at once even if
        // the server later fails.
        this.showSubtitle.setValue(showSubtitle);
        if (requiredNetworkRequest) {
            // The request callbacks are bound to whatever activity is on top of ActivityStack at
            // this moment.
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (showSubtitle) {
                requestStartSubtitle(activity);
            } else {
                requestStopSubtitle(activity);
            }
        }
    }

    @Override
    @NonNull
    public LiveData<String> getMyLanguage() {
        return languageCode;
    }
}
