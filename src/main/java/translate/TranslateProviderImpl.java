/*
 * Keeps the meeting's AI translate state as LiveData (enabled, available, mode, target language),
 * plus a loading state and one-shot events for dialogs, tips and the language picker, and turns
 * user actions into start and stop translate requests. The constructor seeds state from UserConfig
 * and ConferenceMemory's media engine, then observes the host state, the TeldaLio info and the
 * member-allow flag. Each change recomputes availability, and losing availability marks
 * translation disabled. While translation runs, a mode or target change is sent as a new start
 * request and stored only on success; while it is off, the change is stored directly. Every write
 * uses setValue, so calls belong on the main thread.
 */
package translate;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.ellevik.teameet.component.SubtitleConstant;
import com.ellevik.teameet.component.languageselect.LanguageSelectData;
import com.telnevio.core.base.BaseApplication;
import com.telnevio.core.retrofit.BaseEntity;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.analytics.inmeeting.InMeetingConstants;
import com.telnevio.weldefen.main.data.account.AccountMemory;
import com.telnevio.weldefen.main.data.constant.MeetingConstant;
import com.telnevio.weldefen.main.data.domain.TeldaLioInfo;
import com.telnevio.weldefen.main.utils.CommonUtil;

import app.meeting.analytics.InMeetSettingsAnalytics;
import app.callback.BusinessCallback;
import app.conference.ConferenceMemory;
import app.config.UserConfig;
import language.SubtitleLanguageManager;
import language3.LanguageSelectHandler;
import app.translate2.AiTranslateListener;
import app.translate2.UserIdListener;
import app.util2.FileLogger;
import translate2.TranslateRequests;
import app.callback2.LabeledFlag;
import app.callback2.TextDialogData;

public class TranslateProviderImpl implements TranslateProvider {

    /**
     * 当前Ai翻译是否已经启用（字幕或者语音翻译）
     */
    private final MutableLiveData<Boolean> aiTranslateEnabled = new MutableLiveData<>(Boolean.FALSE);
    /**
     * Starts at the default mode. initTranslateMode replaces it in the constructor with the stored
     * mode after the TeldaLio check.
     */
    private final MutableLiveData<MeetingConstant.Translate.TranslateMode> translateMode = new MutableLiveData<>(MeetingConstant.Translate.TranslateMode.getDefaultTranslateMode());
    /**
     * Null until initTargetTranslateLanguage runs in the constructor. Every write goes through
     * setTargetTranslateLanguage, which also persists the value.
     */
    private final MutableLiveData<String> targetLanguageCode = new MutableLiveData<>();
    /**
     * Null until the constructor's availability check. Afterwards it is written only by
     * updateAiTranslateAvailable.
     */
    private final MutableLiveData<Boolean> aiTranslateAvailable = new MutableLiveData<>();


    /**
     * Set to true before each start or stop request, and back to false in the success and empty
     * callbacks.
     */
    private final MutableLiveData<LabeledFlag> loadingState = new MutableLiveData<>();
    /**
     * Carries only the confirm-to-stop dialog built in showConfirmToDisableTranslateDialog.
     */
    private final MutableLiveData<OneShotValue<TextDialogData>> dialogEvent = new MutableLiveData<>();
    /**
     * Carries only the translation-unavailable tip that showAiTranslateUnavailableTip emits for
     * hosts.
     */
    private final MutableLiveData<OneShotValue<TextDialogData>> tipEvent = new MutableLiveData<>();
    private final MutableLiveData<OneShotValue<LanguageSelectData>> languageSelectEvent = new MutableLiveData<>();
    /**
     * 是否第一次启用翻译
     */
    private boolean firstEnableTranslate = true;

    /**
     * The application instance from BaseApplication. It is used for string lookups and as the
     * context of every request callback.
     */
    @NonNull
    private final Context context;

    /**
     * The translate listener starts first. Then the target language, availability and mode are
     * read from their current sources, and the availability check needs the host and TeldaLio
     * LiveData to already hold values. Because observeForever delivers a value that is already
     * set, each of the three observers also runs once right away, so availability is computed
     * again here. The constructor must run on the main thread, as observeForever and setValue
     * require.
     */
    public TranslateProviderImpl() {
        context = BaseApplication.getInstance();

        initEnableTranslateListener();
        initTargetTranslateLanguage();
        initAiTranslateAvailable();
        initTranslateMode();

        ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getHostLiveData()
                .observeForever(this::onHostStateChanged);
        ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager().getTeldaLioInfo()
                .observeForever(this::onTeldaLioChanged);
        ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager().getAllowMemberAiTranslateLive()
                .observeForever(this::onMemberAllowTranslateChanged);
    }

    /**
     * 检查并且更新AI翻译的可用性
     */
    private void checkAndUpdateAiTranslateAvailable() {
        // 如果自己是host，根据能量麦判断
        // 如果不是host，还需要host允许成员使用

        final boolean host = ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule()
                .getHostLiveData().getValue();
        // The host value is unboxed and the TeldaLio info from getValue() is dereferenced, so both
        // LiveData must already hold values whenever this runs, including from the constructor.
        final int totalTeldaLio = ConferenceMemory.getInstance().getMediaEngine()
                .getTeldaLioManager().getTeldaLioInfo().getValue().getTotalTeldaLio();

        boolean currentCanEnableTranslate;
        String log;
        // Example: a host with a total of 2 is available. A member with a total of 2 and a null
        // allow flag is unavailable, because null counts as not allowed.
        if (host) {
            currentCanEnableTranslate = totalTeldaLio > 0;
            log = "checkAndUpdateAITranslateAvailable : "
                    + "host "
                    + "totalTeldaLio=" + totalTeldaLio + " "
                    + "translate=" + currentCanEnableTranslate;
        } else {
            final boolean allowMemberUseTranslate = Boolean.TRUE.equals(ConferenceMemory.getInstance().getMediaEngine()
                    .getTeldaLioManager().getAllowMemberAiTranslateLive().getValue());
            currentCanEnableTranslate = allowMemberUseTranslate && totalTeldaLio > 0;
            log = "checkAndUpdateAITranslateAvailable : "
                    + "not host "
                    + "allowMemberUseTranslate=" + allowMemberUseTranslate + ","
                    + "totalTeldaLio=" + totalTeldaLio + " "
                    + "translate=" + currentCanEnableTranslate;
        }
        FileLogger.debug("TranslateProvider", log);

        // Forwarded even when the value is unchanged, because updateAiTranslateAvailable itself
        // skips equal values.
        updateAiTranslateAvailable(currentCanEnableTranslate);
    }

    /**
     * 检查并且更新AI翻译的启用状态
     */
    private void checkAndUpdateAiTranslateEnabled(final boolean enabled) {
        // Acts only on a real change. Repeated calls with the same value neither re-mark first use
        // nor touch the subtitle settings.
        if (aiTranslateEnabled.getValue() == null || aiTranslateEnabled.getValue() != enabled) {
            aiTranslateEnabled.setValue(enabled);

            // 开启翻译成功之后，标记为非第一次启用翻译
            if (enabled) {
                markNotFirstEnableTranslateOfThisMeeting();
            }

            boolean manualEnable;
            if (enabled) {
                FileLogger.debug("TranslateProvider", "checkAndUpdateAITranslateEnabled : enable translate while show subtitle");
                manualEnable = true;
            } else {
                // Disabling passes back whatever getSubtitleShown currently holds, with null
                // counting as false. Enabling always passes true.
                manualEnable = Boolean.TRUE.equals(ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getSubtitleSettings().getSubtitleShown().getValue());
            }
            // 更新AI翻译管理的启用状态
            ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getSubtitleSettings().updateShowSubtitle(manualEnable, false);
        }
    }

    private void setTargetTranslateLanguage(@NonNull final String targetLanguageCode) {
        // Writes and persists only on a change, so an equal code leaves UserConfig untouched.
        if (this.targetLanguageCode.getValue() == null
                || !TextUtils.equals(this.targetLanguageCode.getValue(), targetLanguageCode)) {
            this.targetLanguageCode.setValue(targetLanguageCode);
            // 更新到缓存
            UserConfig.setTargetTranslateLanguageCode(targetLanguageCode);
        }
    }

    /**
     * 根据能量麦变化，更新当前的翻译模式
     */
    private void checkAndUpdateTranslateModeByTeldaLioChanged() {
        // 当前是否已经启用过翻译，如果已经启用了翻译就不需要检查
        if (Boolean.TRUE.equals(aiTranslateEnabled.getValue())) {
            FileLogger.debug("TranslateProvider",
                    "checkAndUpdateTranslateModeByTeldaLioChanged : translate enabled, can't check and update translate mode");
            return;
        }

        // Applied with saveToCache false, so UserConfig keeps the stored choice. A stored voice
        // mode that is downgraded to subtitle while TeldaLio is short comes back as voice on a
        // later TeldaLio change that passes the check.
        final MeetingConstant.Translate.TranslateMode translateMode = getTranslateModeByCheckTeldaLio();
        checkAndUpdateTranslateModeChanged(translateMode, /*saveToCache*/false);
    }

    /**
     * 检查并且更新TranslateMode
     */
    private void checkAndUpdateTranslateModeChanged(@NonNull final MeetingConstant.Translate.TranslateMode translateMode, final boolean saveToCache) {
        FileLogger.debug("TranslateProvider",
                "checkAndUpdateTranslateModeChanged : "
                        + "translateMode=" + translateMode + ","
                        + "saveToCache=" + saveToCache);

        // Compares enum identity. The cache is written only when the mode really changes and the
        // caller passed saveToCache true.
        if (this.translateMode.getValue() == null
                || this.translateMode.getValue() != translateMode) {
            this.translateMode.setValue(translateMode);

            if (saveToCache) {
                UserConfig.setTranslateMode(translateMode.getId());
            }
        }
    }

    @NonNull
    private TranslateRequests.TranslateParams buildAiTranslateParams() {
        // Returns a new snapshot of the current target code and mode. Callers override one field
        // on it without touching the LiveData, which are updated only after the server accepts the
        // change.
        return new TranslateRequests.TranslateParams(targetLanguageCode.getValue(), translateMode.getValue());
    }

    /**
     * 处理在语言选择确认点击的事件
     */
    private void dealLanguageSelectConfirm(@NonNull final LanguageSelectData.ConfirmResult confirmResult) {
        FileLogger.debug("TranslateProvider",
                "dealClickSourceTargetLanguageSelectDialogConfirm : "
                        + "confirmResult=" + confirmResult);

        // The chosen target goes into params before any language switch, and the success lambda
        // below captures these same params.
        TranslateRequests.TranslateParams params = buildAiTranslateParams();
        params.setLanguage(confirmResult.getTargetTranslateLanguage());

        // If "my language" differs from the subtitle settings' language, it is switched first.
        // Translation starts only after that succeeds. A failure shows the tip only when a
        // response entity exists.
        if (isTargetLanguageChanged(confirmResult.getMyLanguage())) {
            // 先切换语言，成功之后再开启翻译
            ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getSubtitleSettings().updateMyLanguage(
                    context,
                    "transpop",
                    confirmResult.getMyLanguage(),
                    true,
                    () -> enableAiTranslateWithParams(params),
                    this::onSwitchLanguageFailed);
        } else {
            // No failure callback is passed here. On success, onTranslateLanguageSwitched stores
            // the chosen target.
            enableAiTranslate(params);
        }
    }

    /**
     * 根据能量麦判断获取当前的翻译模式
     */
    private MeetingConstant.Translate.TranslateMode getTranslateModeByCheckTeldaLio() {
        // Starts from the mode id stored in UserConfig. Only the voice mode is checked; every
        // other mode is returned unchanged.
        MeetingConstant.Translate.TranslateMode translateModeByValue = MeetingConstant.Translate.TranslateMode.getTranslateModeByValue(UserConfig.getTranslateMode());

        // 如果当前是语音翻译，需要校验能量麦是否满足语音翻译
        if (translateModeByValue == MeetingConstant.Translate.TranslateMode.SUBTITLE_VOICE_TRANSLATE) {
            final TeldaLioInfo teldaLioInfo = ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager().getTeldaLioInfo().getValue();
            final TeldaLioInfo.FunctionUsage subtitleVoiceTranslateUsage = teldaLioInfo.getSubtitleVoiceTranslateUsage();
            // Missing usage data keeps the voice mode rather than downgrading it.
            if (subtitleVoiceTranslateUsage == null) {
                FileLogger.warn("TranslateProvider", "getTranslateModeByCheckTeldaLio : subtitleVoiceTranslateUsage is null");
                return translateModeByValue;
            } else {
                // Downgrades to subtitle mode when isTotalTeldaLioBiggerThanFunctionUsage reports
                // that the total does not exceed the voice usage.
                if (!teldaLioInfo.isTotalTeldaLioBiggerThanFunctionUsage(subtitleVoiceTranslateUsage)) {
                    translateModeByValue = MeetingConstant.Translate.TranslateMode.SUBTITLE_TRANSLATE;
                }
            }
        }
        return translateModeByValue;
    }

    /**
     * 初始化AI翻译可用的状态
     */
    private void initAiTranslateAvailable() {
        FileLogger.debug("TranslateProvider", "initAITranslateAvailable");

        checkAndUpdateAiTranslateAvailable();
    }

    private void initTargetTranslateLanguage() {
        // 获取翻译语言(从缓存之中)
        String targetTranslateLanguageCode = UserConfig.getTargetTranslateLanguageCode();
        // An empty or null cache falls back to SubtitleConstant's default. Either value is then
        // mapped to a supported code for the app language, and setTargetTranslateLanguage writes
        // that mapped code back to UserConfig.
        if (TextUtils.isEmpty(targetTranslateLanguageCode)) {
            // 缓存为空时使用默认的目标语言
            targetTranslateLanguageCode = SubtitleConstant.getLanguageName(false);
        }

        // 翻译的语言代码需要转成支持的语言代码
        final String supportedCode = SubtitleLanguageManager.getInstance().getSupportedCode(CommonUtil.getAppLanguage(), targetTranslateLanguageCode);

        FileLogger.debug("TranslateProvider",
                "targetTranslateLanguageCode : "
                        + "targetTranslateLanguageCode=" + supportedCode);

        setTargetTranslateLanguage(supportedCode);
    }

    private void initEnableTranslateListener() {
        // Starts one listener per instance. Each user id it reports is handed to the TeldaLio
        // manager through addUsingTranslateUserId.
        new AiTranslateListener(new UserIdListener() {
            @Override
            public void onTranslateEnabled(String userId) {
                FileLogger.debug("TranslateProvider", "onTranslateEnabled : userId=" + userId);
                // 通知能量麦启用翻译的userId
                ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager().addUsingTranslateUserId(userId);
            }
        }).start();
    }

    /**
     * 初始化翻译模式
     */
    private void initTranslateMode() {
        MeetingConstant.Translate.TranslateMode translateMode = getTranslateModeByCheckTeldaLio();

        FileLogger.debug("TranslateProvider",
                "initTranslateMode : "
                        + "checkedTranslateMode=" + translateMode);

        // The mode is not cached here, so the constructor leaves the stored preference as it was.
        checkAndUpdateTranslateModeChanged(translateMode, false);
    }

    private boolean isTargetLanguageChanged(String newTargetLanguageCode) {
        // Compares against the subtitle settings' language, not against this class's targetLanguageCode.
        return !TextUtils.equals(ConferenceMemory.getInstance().getMediaEngine()
                .getSubtitleModule().getSubtitleSettings().getMyLanguage().getValue(), newTargetLanguageCode);
    }

    private void enableAiTranslateWithParams(@NonNull final TranslateRequests.TranslateParams params) {
        enableAiTranslate(params);
    }

    /**
     * A null entity ends the flow silently: no tip is shown, and translation is not started,
     * because the enable step runs only on the switch's success path.
     */
    private void onSwitchLanguageFailed(BaseEntity entity) {
        if (entity != null) {
            showAiTranslateUnavailableTip();
        }
    }

    /**
     * Like the other two observers, this ignores its argument and lets the check re-read every
     * input from ConferenceMemory.
     */
    private void onHostStateChanged(Boolean hostState) {
        checkAndUpdateAiTranslateAvailable();
    }

    /**
     * The mode check runs first, while aiTranslateEnabled still has its old value. The
     * availability check after it may then switch translation off.
     */
    private void onTeldaLioChanged(TeldaLioInfo teldaLioInfo) {
        checkAndUpdateTranslateModeByTeldaLioChanged();
        checkAndUpdateAiTranslateAvailable();
    }

    private void onMemberAllowTranslateChanged(Boolean memberAllowTranslate) {
        // 根据能量麦（和是否主持人）更新翻译可用状态
        checkAndUpdateAiTranslateAvailable();
    }

    /**
     * Success path of enableAiTranslate. It logs with the fixed channel transpop that the language
     * picker flow uses.
     */
    private void onTranslateLanguageSwitched(TranslateRequests.TranslateParams translateParams) {
        final String newTargetLanguageCode = translateParams.getLanguage();
        setTargetTranslateLanguage(newTargetLanguageCode);

        InMeetingConstants.logicTransLanguage("transpop", newTargetLanguageCode);
    }

    private void onLanguageSelectConfirmed(LanguageSelectData.ConfirmResult confirmResult) {
        FileLogger.debug("TranslateProvider",
                "showSourceTargetLanguageSelectDialog : "
                        + "click confirm btn");

        dealLanguageSelectConfirm(confirmResult);
    }

    /**
     * Stores the new code before logging it and before running the caller's onSuccess, so that
     * callback already sees the new target.
     */
    private void onTargetLanguageUpdated(TranslateRequests.TranslateParams translateParams, String channel, Runnable onSuccess) {
        final String languageCode = translateParams.getLanguage();
        setTargetTranslateLanguage(languageCode);

        InMeetingConstants.logicTransLanguage(channel, languageCode);

        if (onSuccess != null) {
            onSuccess.run();
        }
    }

    private void onTranslateModeUpdated(MeetingConstant.Translate.TranslateMode translateMode) {
        // Cached here, unlike TeldaLio-driven changes, so this mode becomes the stored preference.
        checkAndUpdateTranslateModeChanged(translateMode, /*saveToCache*/true);

        // 数据上报模式变化
        InMeetSettingsAnalytics.reportModeChange(translateMode);
    }

    /**
     * 请求禁用翻译
     */
    private void requestDisableAiTranslate(Context context) {
        FileLogger.debug("TranslateProvider",
                "requestDisableAITranslate");

        // The conference URI is sent as the user id, for both stop and start requests.
        final String userId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri();
        loadingState.setValue(new LabeledFlag(true, ""));
        // Only the success and empty callbacks are overridden. Success clears loading and marks
        // translation disabled; empty only clears loading.
        TranslateRequests.stopTranslate(userId, new BusinessCallback<BaseEntity<Object>>(context, false, true, true) {
            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<Object> body) {
                super.onBusinessSuccess(body);
                FileLogger.debug("TranslateProvider",
                        "requestDisableAITranslate : "
                                + "success");

                loadingState.setValue(new LabeledFlag(false));
                // 同步更新AI翻译启用状态
                checkAndUpdateAiTranslateEnabled(false);
            }

            @Override
            public void onEmpty(BaseEntity<Object> body) {
                super.onEmpty(body);
                FileLogger.debug("TranslateProvider",
                        "requestDisableAITranslate : "
                                + "failed");
                // Loading clears, but the enabled flag keeps its value, so translation still
                // counts as running.
                loadingState.setValue(new LabeledFlag(false));
            }
        });
    }

    /**
     * 请求启用翻译
     */
    private void requestEnableAiTranslate(Context context,
                                          @NonNull final TranslateRequests.TranslateParams params,
                                          @Nullable final Runnable onSuccess,
                                          @Nullable final Runnable onFailure) {
        FileLogger.debug("TranslateProvider",
                "requestEnableAITranslate : "
                        + "aiTranslateParams=" + params);

        final String userId = ConferenceMemory.getInstance().getConferenceInfo().getConferenceUri();
        loadingState.setValue(new LabeledFlag(true, ""));
        // On success, loading is cleared, a non-null payload refreshes the TeldaLio info under the
        // account code, and translation is marked enabled, which also marks first use done. Only
        // then does onSuccess run. On empty, a non-null body shows the unavailable tip, loading is
        // cleared and onFailure runs.
        TranslateRequests.startTranslate(userId, params, new BusinessCallback<BaseEntity<TeldaLioInfo>>(context, false, true, true) {

            @Override
            public void onBusinessSuccess(@NonNull BaseEntity<TeldaLioInfo> body) {
                super.onBusinessSuccess(body);
                FileLogger.debug("TranslateProvider",
                        "requestEnableAITranslate : "
                                + "success");
                loadingState.setValue(new LabeledFlag(false));

                // 启用翻译成功之后，更新能量麦
                final TeldaLioInfo teldaLioInfo = body.getPayload();
                if (teldaLioInfo != null) {
                    ConferenceMemory.getInstance().getMediaEngine().getTeldaLioManager().updateTeldaLioInfo(AccountMemory.getInstance().getCode(), teldaLioInfo);
                }

                // 更新AI翻译启用状态
                checkAndUpdateAiTranslateEnabled(true);

                if (onSuccess != null) {
                    onSuccess.run();
                }
            }

            @Override
            public void onEmpty(BaseEntity<TeldaLioInfo> body) {
                super.onEmpty(body);
                FileLogger.debug("TranslateProvider",
                        "requestEnableAITranslate : "
                                + "failed");

                // AI翻译不可用提示
                if (body != null) {
                    showAiTranslateUnavailableTip();
                }
                loadingState.setValue(new LabeledFlag(false));
                if (onFailure != null) {
                    onFailure.run();
                }
            }
        });
    }

    /**
     * 启用翻译
     */
    private void enableAiTranslate(@NonNull final TranslateRequests.TranslateParams params) {
        // Used by the picker flow. The target language LiveData changes only after the start
        // request succeeds.
        requestEnableAiTranslate(context, params, () -> onTranslateLanguageSwitched(params), null);
    }

    /**
     * 展示AI翻译不可用的提示
     */
    private void showAiTranslateUnavailableTip() {
        // The host flag here comes from the conference info, not from the subtitle module's host
        // LiveData that the availability check uses.
        final boolean selfHost = ConferenceMemory.getInstance().getConferenceInfo().isHost();
        FileLogger.debug("TranslateProvider",
                "showAITranslateUnavailableTip : "
                        + "isSelfHost=" + selfHost);

        if (selfHost) {
            int detailText;
            // The detail text follows the current translate mode.
            final MeetingConstant.Translate.TranslateMode translateMode = this.translateMode.getValue();
            if (translateMode == MeetingConstant.Translate.TranslateMode.SUBTITLE_VOICE_TRANSLATE) {
                detailText = R.string.in_meeting__unable_to_start_ai_translate_detail_voice;
            } else {
                detailText = R.string.in_meeting__unable_to_start_ai_translate_detail_subtitle;
            }

            // The left text is empty. When this data is shown through TranslateDialogHandlerImpl,
            // no left button is set and only the acknowledge button appears.
            tipEvent.setValue(new OneShotValue<>(new TextDialogData(
                    true,
                    context.getString(R.string.in_meeting__unable_to_start_ai_translation),
                    context.getString(detailText),
                    "",
                    context.getString(R.string.tmt_common_get_it))));
        } else {
            // Members get a toast instead of a tip event.
            ToastUtils.showShort(R.string.in_meeting__host_not_allow_member_use_ai_translate);
        }

    }

    private void showConfirmToDisableTranslateDialog() {
        FileLogger.debug("TranslateProvider",
                "showConfirmToDisableTranslateDialog");

        final MeetingConstant.Translate.TranslateMode translateMode = this.translateMode.getValue();
        boolean shouldShowDialog = false;
        int titleResId = 0;
        int detailResId = 0;
        // Only the two listed modes get a dialog. Any other value, including null, logs an error
        // and shows nothing.
        if (translateMode == MeetingConstant.Translate.TranslateMode.SUBTITLE_VOICE_TRANSLATE) {
            titleResId = R.string.in_meeting__confirm_to_stop_voice_translate;
            detailResId = R.string.in_meeting__confirm_to_stop_voice_translate_detail;
            shouldShowDialog = true;
        } else if (translateMode == MeetingConstant.Translate.TranslateMode.SUBTITLE_TRANSLATE) {
            titleResId = R.string.in_meeting__confirm_to_stop_subtitle_translate;
            detailResId = R.string.in_meeting__confirm_to_stop_subtitle_translate_detail;
            shouldShowDialog = true;
        }

        if (shouldShowDialog) {
            // The left text is cancel and the right text is confirm. TranslateDialogHandlerImpl
            // routes the right button to onLeftClick and the left button to onRightClick, so
            // confirming lands in onLeftClick.
            TextDialogData textDialogData = new TextDialogData(
                    true,
                    context.getString(titleResId),
                    context.getString(detailResId),
                    context.getString(R.string.tmt_common_cancel),
                    context.getString(R.string.tmt_common_confirm),
                    new TextDialogData.DialogListener() {
                        // Re-reads the enabled flag at click time, because it can change while the
                        // dialog is open, for example when updateAiTranslateAvailable reports that
                        // availability was lost.
                        @Override
                        public void onLeftClick() {
                            // 翻译是否在开启中，如果是则请求禁用翻译
                            if (Boolean.TRUE.equals(aiTranslateEnabled.getValue())) {
                                requestDisableAiTranslate(context);
                            } else {
                                FileLogger.debug("TranslateProvider",
                                        "showConfirmToDisableTranslateDialog : "
                                                + "ai translate disabled");
                            }
                        }

                        @Override
                        public void onRightClick() {
                            FileLogger.debug("TranslateProvider",
                                    "showConfirmToDisableTranslateDialog : "
                                            + "click canceled");
                        }
                    }
            );

            dialogEvent.setValue(new OneShotValue<>(textDialogData));
        } else {
            FileLogger.error("TranslateProvider",
                    "showConfirmToDisableTranslateDialog : "
                            + "no need to show dialog "
                            + "translateMode=" + translateMode);
        }
    }

    /**
     * True until translation is first enabled. Nothing in this class sets it back to true.
     */
    public boolean isFirstEnableTranslate() {
        return firstEnableTranslate;
    }

    @Override
    @NonNull
    public LiveData<LabeledFlag> getLoadingState() {
        return loadingState;
    }

    @Override
    @NonNull
    public LiveData<OneShotValue<LanguageSelectData>> getLanguageSelectEvent() {
        return languageSelectEvent;
    }

    /**
     * 将当前会议标记为非第一次开启翻译
     */
    public void markNotFirstEnableTranslateOfThisMeeting() {
        FileLogger.debug("TranslateProvider",
                "setNotFirstEnableTranslateOfThisMeeting");

        // Called from checkAndUpdateAiTranslateEnabled on each change to enabled. Repeated calls
        // have no further effect.
        this.firstEnableTranslate = false;
    }

    @Override
    public boolean hasEnabledTranslate() {
        // Inverse of the first-use flag. It turns true after the first change to enabled, or after
        // an outside call to markNotFirstEnableTranslateOfThisMeeting.
        return !firstEnableTranslate;
    }

    /**
     *
     * @param channel 渠道
     * @param languageCode 目的语言
     */
    @Override
    public void updateTargetTranslateLanguage(@NonNull final String channel,
                                              @NonNull final String languageCode,
                                              @Nullable final Runnable onSuccess,
                                              @Nullable final Runnable onFailure) {
        FileLogger.debug("TranslateProvider",
                "updateTargetTranslateLanguage : "
                        + "languageCode=" + languageCode);

        // 目标目的语言不同，进行切换
        if (!TextUtils.equals(languageCode, this.targetLanguageCode.getValue())) {

            // 如果已经启用了AI翻译，需要重新请求启用翻译
            if (Boolean.TRUE.equals(this.aiTranslateEnabled.getValue())) {
                // Example: the target is en, translation is enabled, and the call passes ja. The
                // request sends ja with the current mode, and the target stays en until success.
                // It then becomes ja, is logged with the caller's channel, and onSuccess runs. A
                // failed request runs onFailure and keeps en.
                final TranslateRequests.TranslateParams params = buildAiTranslateParams();
                params.setLanguage(languageCode);

                requestEnableAiTranslate(context, params, () -> onTargetLanguageUpdated(params, channel, onSuccess), onFailure);
            } else {
                // 如果没有启用AI翻译，只用更新当前的语言就好
                setTargetTranslateLanguage(languageCode);
                if (onSuccess != null) {
                    onSuccess.run();
                }
            }
        } else {
            // An unchanged code is reported through onFailure, and nothing else happens.
            if (onFailure != null)
                onFailure.run();
        }
    }

    @Override
    @NonNull
    public LiveData<MeetingConstant.Translate.TranslateMode> getTranslateMode() {
        return translateMode;
    }

    /**
     *
     * @param channel 渠道
     */
    public void showSourceTargetLanguageSelectDialog(@NonNull final String channel) {
        FileLogger.debug("TranslateProvider",
                "showSourceTargetLanguageSelectDialog : "
                        + "channel=" + channel);

        // 获取当前翻译的模式，显示不同的文本
        final MeetingConstant.Translate.TranslateMode translateMode = this.translateMode.getValue();
        int selectedTextResId;
        // Any mode other than subtitle, null included, gets the voice texts, both here and for the
        // tip below.
        if (MeetingConstant.Translate.TranslateMode.SUBTITLE_TRANSLATE == translateMode) {
            selectedTextResId = R.string.in_meeting__confirm_language_to_start_subtitle_translate;
        } else {
            selectedTextResId = R.string.in_meeting__confirm_language_to_start_voice_translate;
        }

        // "My language" comes from the subtitle settings, while the target comes from this class.
        final String myLanguageCode = ConferenceMemory.getInstance().getMediaEngine()
                .getSubtitleModule().getSubtitleSettings().getMyLanguage().getValue();
        // Both language descriptions are looked up for the current app language.
        final String myLanguage = SubtitleLanguageManager.getInstance().getLanguageDesc(CommonUtil.getAppLanguage(), myLanguageCode);
        int tipResId;
        if (MeetingConstant.Translate.TranslateMode.SUBTITLE_TRANSLATE == translateMode) {
            tipResId = R.string.in_meeting__for_translating_captions;
        } else {
            tipResId = R.string.in_meeting__for_translating_captions_and_speeches;
        }

        final String targetLanguageCode = this.targetLanguageCode.getValue();
        final String targetLanguage = SubtitleLanguageManager.getInstance().getLanguageDesc(CommonUtil.getAppLanguage(), targetLanguageCode);

        final LanguageSelectData.SelectViewData selectViewData = new LanguageSelectData.SelectViewData(
                selectedTextResId,
                R.string.in_meeting__my_language_title,
                0,
                myLanguageCode, myLanguage,
                R.string.in_meeting__target_translation_language,
                tipResId,
                targetLanguageCode, targetLanguage
        );
        final LanguageSelectData.ListViewData listViewData = new LanguageSelectData.ListViewData(
                R.string.in_meeting__click_to_switch_my_language,
                R.string.in_meeting__click_to_switch_translate_language,
                LanguageSelectHandler.loadLanguages(),
                R.string.in_meeting__my_language_dialog_tip_text,
                R.string.in_meeting__other_language_unsupported_real_time_translate
        );

        // Confirming in the picker calls onLanguageSelectConfirmed, which may switch my language
        // first and then starts translation.
        LanguageSelectData languageSelectData = new LanguageSelectData(
                true, selectViewData, listViewData,
                this::onLanguageSelectConfirmed
        );
        languageSelectEvent.setValue(new OneShotValue<>(languageSelectData));

        // The channel is used only for this analytics call.
        InMeetingConstants.showLanguages(channel);
    }

    @Override
    @NonNull
    public LiveData<OneShotValue<TextDialogData>> getDialogEvent() {
        return dialogEvent;
    }

    /**
     * 更新AI翻译可用状态
     */
    public void updateAiTranslateAvailable(final boolean newAiTranslateAvailable) {
        FileLogger.debug("TranslateProvider",
                "updateAITranslateAvailable : "
                        + "newAvailable=" + newAiTranslateAvailable);

        // AI翻译是否可用变化通知
        if (this.aiTranslateAvailable.getValue() == null
                || this.aiTranslateAvailable.getValue() != newAiTranslateAvailable) {
            this.aiTranslateAvailable.setValue(newAiTranslateAvailable);

            // 如果AI翻译不可用了，需要同步禁用AI翻译
            if (!newAiTranslateAvailable) {
                checkAndUpdateAiTranslateEnabled(false);
            }
        }
    }

    @Override
    public void updateTranslateMode(@NonNull MeetingConstant.Translate.TranslateMode translateMode) {
        FileLogger.debug("TranslateProvider",
                "updateTranslateMode : "
                        + "translateMode=" + translateMode);

        // 如果当前要更改的模式和当前一样，不做处理
        if (translateMode != this.translateMode.getValue()) {
            // 是否已经启用了翻译，如果启用翻译更新，如果没有启动翻译，只更新翻译模式
            if (Boolean.TRUE.equals(this.aiTranslateEnabled.getValue())) {
                // Example: the mode is subtitle, translation is enabled, and the call passes
                // voice. A start request with voice is sent, and the mode LiveData and cache
                // change only on success; no failure callback is passed.
                final TranslateRequests.TranslateParams params = buildAiTranslateParams();
                params.setMode(translateMode);

                requestEnableAiTranslate(context, params, () -> onTranslateModeUpdated(translateMode), null);
            } else {
                // With translation off, the new mode is stored and cached at once.
                checkAndUpdateTranslateModeChanged(translateMode, /*saveToCache*/true);
            }
        }
    }

    @NonNull
    @Override
    public LiveData<String> getTargetLanguage() {
        return targetLanguageCode;
    }

    @Override
    public boolean switchAiTranslate(@NonNull final SwitchAiTranslateParams switchAITranslateParams) {
        final boolean currentCanEnableTranslate = Boolean.TRUE.equals(this.aiTranslateAvailable.getValue());
        final boolean currentEnabled = Boolean.TRUE.equals(this.aiTranslateEnabled.getValue());

        FileLogger.debug("TranslateProvider",
                "switchAITranslate : "
                        + "aiTranslateAvailable=" + currentCanEnableTranslate + ","
                        + "aiTranslateEnabled=" + currentEnabled + ","
                        + "switchAITranslateParams=" + switchAITranslateParams);

        // 翻译按钮点击
        final String targetLanguageCode = this.targetLanguageCode.getValue();
        final MeetingConstant.Translate.TranslateMode translateMode = this.translateMode.getValue();
        // Logged before any branching, with 1 when translation is currently off (a start attempt)
        // and 0 when it is on.
        InMeetingConstants.clickStartTrans(switchAITranslateParams.getChannel(), !currentEnabled ? 1 : 0, targetLanguageCode, translateMode);

        // If unavailable, the tip is shown. If enabled, the stop confirmation opens. If disabled,
        // translation starts at once, unless the caller asked for the first-use check and this is
        // still the first use; in that case the language picker opens with channel more.
        if (currentCanEnableTranslate) {
            if (currentEnabled) {
                // 需要进行禁用，弹出二次确认框
                showConfirmToDisableTranslateDialog();
            } else {
                // 启用翻译的情况，第一次启用翻译需要进行语言选择，非第一次启动翻译直接启用
                if (!switchAITranslateParams.isCheckFirstEnableTranslateOfThisMeeting() || !isFirstEnableTranslate()) {
                    // Starts with the current target and mode, with no callbacks. Success still
                    // updates the enabled flag and the TeldaLio info.
                    requestEnableAiTranslate(context, buildAiTranslateParams(), null, null);
                } else {
                    // 第一次开启翻译，需要选择语言
                    showSourceTargetLanguageSelectDialog(/*channel*/"more");
                }
            }
        } else {
            // 点击AI翻译不可用提示
            showAiTranslateUnavailableTip();
        }

        // Returns false on every path. The outcome is reported through the LiveData and events.
        return false;
    }

    @NonNull
    @Override
    public LiveData<Boolean> getTranslateEnabled() {
        // Exposed as read-only LiveData. Writes happen only in checkAndUpdateAiTranslateEnabled.
        return aiTranslateEnabled;
    }

    @NonNull
    @Override
    public LiveData<Boolean> getTranslateAvailable() {
        return aiTranslateAvailable;
    }

    @NonNull
    @Override
    public LiveData<OneShotValue<TextDialogData>> getTipEvent() {
        // Tips are emitted only for hosts; members get a toast instead.
        return tipEvent;
    }
}
