/*
 * Builds the state for the AI translation settings dialog from the subtitle module and exposes it
 * as two LiveData values, showDialog and setting. onInit registers forever observers on
 * translate-enabled, my language, target language and translate mode, and onStop removes the same
 * four. A click refreshes the setting data and then sets showDialog to true, while translation
 * being turned off pushes false. refreshSettingData reads the current values and derives titles,
 * language descriptions and volume text. It packs them with a callback that routes the dialog's
 * volume, language and stop actions back to the subtitle module and the volume control.
 */
package com.ellevik.teameet.component;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.data.constant.MeetingConstant;
import com.telnevio.weldefen.main.utils.CommonUtil;

import app.base.LifecycleComponent;
import app.component2.ComponentHost;
import app.surface.PercentFormat;
import app.util2.FileLogger;
import language.SubtitleLanguageManager;
import language3.LanguageSelectHandler;
import translate.TranslateProvider;

public class TranslateSettingComponent extends LifecycleComponent {

    /**
     * Only this class writes this value: true from a click, and false when translate-enabled turns
     * false.
     */
    private final MutableLiveData<Boolean> showDialogData = new MutableLiveData<>();
    public LiveData<Boolean> showDialog = showDialogData;

    /**
     * Holds the latest snapshot from refreshSettingData. The snapshot's own callbacks read it
     * again at call time to compare languages and to patch the volume.
     */
    private final MutableLiveData<TranslateSettingData> settingData = new MutableLiveData<>();
    public LiveData<TranslateSettingData> setting = settingData;

    /**
     * The observers are kept in fields so that onStop removes the exact instances that onInit
     * registered.
     */
    private final Observer<Boolean> showDialogObserver = this::onShowDialogChanged;
    private final Observer<String> myLanguageObserver = this::onMyLanguageChanged;
    private final Observer<String> targetLanguageObserver = this::onTargetLanguageChanged;
    private final Observer<MeetingConstant.Translate.TranslateMode> translateModeObserver = this::onTranslateModeChanged;

    public TranslateSettingComponent(Context context, ComponentHost host) {
        super(context, host);
    }

    /**
     * observeForever delivers the current value at once when one is set, so up to three refreshes
     * can run here before any click.
     */
    @Override
    protected void onInit() {
        // 显示隐藏弹窗的数据。
        owner.getSubtitleModule().getTranslateProvider().getTranslateEnabled().observeForever(showDialogObserver);
        // 我的语言
        owner.getSubtitleModule().getSubtitleSettings().getMyLanguage().observeForever(myLanguageObserver);
        // 目标语言
        owner.getSubtitleModule().getTranslateProvider().getTargetLanguage().observeForever(targetLanguageObserver);
        // 翻译模式
        owner.getSubtitleModule().getTranslateProvider().getTranslateMode().observeForever(translateModeObserver);
    }

    @Override
    protected void onStop() {
        // Must mirror onInit. Forever observers are not tied to a lifecycle, so without these
        // calls the module keeps calling into this component.
        owner.getSubtitleModule().getTranslateProvider().getTranslateEnabled().removeObserver(showDialogObserver);
        owner.getSubtitleModule().getSubtitleSettings().getMyLanguage().removeObserver(myLanguageObserver);
        owner.getSubtitleModule().getTranslateProvider().getTargetLanguage().removeObserver(targetLanguageObserver);
        owner.getSubtitleModule().getTranslateProvider().getTranslateMode().removeObserver(translateModeObserver);
    }

    /**
     * The data is refreshed before the flag flips, so anything reacting to showDialog can already
     * read a current setting value.
     */
    public void onTranslateSettingClick() {
        FileLogger.debug(tag, "dealOnClickView");
        // 更新翻译的数据
        refreshSettingData();
        // 显示翻译的弹窗
        updateShowDialog(true);
    }

    private void updateShowDialog(boolean flag) {
        FileLogger.debug(tag, "updateShowTranslateSettingDialog : show=" + flag);
        showDialogData.setValue(flag);
    }

    /**
     * Only false is forwarded; enabling translation never opens the dialog, which opens only
     * through onTranslateSettingClick. A null value would fail when unboxed.
     */
    private void onShowDialogChanged(Boolean showDialog) {
        if (!showDialog) {
            updateShowDialog(false);
        }
    }

    /**
     * The three change handlers ignore the value passed in and rebuild the whole snapshot from the
     * sources, so any single change refreshes every field.
     */
    private void onMyLanguageChanged(String language) {
        refreshSettingData();
    }

    private void onTargetLanguageChanged(String language) {
        refreshSettingData();
    }

    private void onTranslateModeChanged(MeetingConstant.Translate.TranslateMode mode) {
        refreshSettingData();
    }

    private void refreshSettingData() {

        // May be null before the provider sets a mode. Null matches neither comparison below, so
        // it picks the voice-translation title strings and hides the volume item.
        MeetingConstant.Translate.TranslateMode translateMode = owner.getSubtitleModule().getTranslateProvider().getTranslateMode().getValue();

        int translateTitle = translateMode == MeetingConstant.Translate.TranslateMode.SUBTITLE_TRANSLATE ?
                R.string.in_meeting__you_are_using_ai_subtitle_translation : R.string.in_meeting__you_are_using_ai_voice_translation;

        String myLanguage = owner.getSubtitleModule().getSubtitleSettings().getMyLanguage().getValue();
        // Descriptions are resolved for the app's current UI language, so the same code can read
        // differently after the app language changes.
        String myLanguageDesc = SubtitleLanguageManager.getInstance().getLanguageDesc(CommonUtil.getAppLanguage(), myLanguage);

        int targetTitle = translateMode == MeetingConstant.Translate.TranslateMode.SUBTITLE_TRANSLATE ?
                R.string.in_meeting__for_translating_captions : R.string.in_meeting__for_translating_captions_and_speeches;

        String targetLanguage = owner.getSubtitleModule().getTranslateProvider().getTargetLanguage().getValue();
        String targetLanguageCodeDesc = SubtitleLanguageManager.getInstance().getLanguageDesc(CommonUtil.getAppLanguage(), targetLanguage);

        // 语音翻译模式下展示原声音量调节
        boolean isShowMicItem = MeetingConstant.Translate.TranslateMode.SUBTITLE_VOICE_TRANSLATE == translateMode;

        // 原声量
        float originVolume = owner.getComponents().getOriginVolumeControl().volumeState.getValue().getVolume();
        // The volume state value is dereferenced without a check, so the volume control must
        // already hold a state. The volume is a fraction that the dialog later scales onto its
        // seek bar as max times volume.
        String originVolumeDesc = PercentFormat.formatPercent(originVolume);

        // The arguments are positional. The literal 0 is a resource id of zero, which Android
        // treats as no resource. The dialog hides the my-language subtitle when that id is not
        // positive.
        TranslateSettingData.FirstItemData firstItemData =
                new TranslateSettingData.FirstItemData(
                        translateTitle
                        , R.string.in_meeting__my_language_title // 我的语言
                        , 0
                        , myLanguage // 我的语言
                        , myLanguageDesc // 我的语言
                        , R.string.in_meeting__target_translation_language // 目标翻译语言
                        , targetTitle // 目标翻译语言
                        , targetLanguage // 目标翻译语言
                        , targetLanguageCodeDesc // 目标翻译语言
                        , isShowMicItem
                        , originVolume
                        , originVolumeDesc
                );


        // Holds the fixed texts for the language list page and the languages from
        // LanguageSelectHandler.loadLanguages(), which is called again on every refresh.
        final TranslateSettingData.SecondItemData secondItemData =
                new TranslateSettingData.SecondItemData(
                        R.string.in_meeting__click_to_switch_my_language
                        , R.string.in_meeting__click_to_switch_translate_language
                        , LanguageSelectHandler.loadLanguages()
                        , R.string.in_meeting__my_language_dialog_tip_text
                        ,R.string.in_meeting__other_language_unsupported_real_time_translate
                );

        // A new snapshot and callback are created on each refresh. The callbacks read settingData
        // when they run, so they act on the latest published snapshot rather than the one they
        // were built with.
        final TranslateSettingData settingData = new TranslateSettingData(firstItemData, secondItemData, new TranslateSettingData.TranslateSettingCallback() {
            @Override
            public void onOriginVolumeChange(float volume) {
                FileLogger.debug(tag, "updateOriginVolume : volume=" + volume);

                // 更新本地缓存数据。
                TranslateSettingData currentData = TranslateSettingComponent.this.settingData.getValue();
                // The volume is patched into the current snapshot in place without setValue, so
                // observers of setting are not notified while the slider moves. The dialog picks
                // up the new text through its own refreshVolumeText.
                if (currentData != null) {
                    TranslateSettingData.FirstItemData firstItemData = currentData.getFirstItemData();
                    firstItemData.setOriginVolume(volume);
                    firstItemData.setOriginVolumeDesc(PercentFormat.formatPercent(volume));
                }

                // 更新调节声音之后，进行业务音量设置。
                TranslateSettingComponent.this.owner.getComponents().getOriginVolumeControl().setGlobalVolume(volume);
            }

            @Override
            public void onMyLanguageClick(@NonNull String language, @NonNull TranslateSettingData.ResultCallback callback) {
                FileLogger.debug(tag, "updateMyLanguage : language=" + language);

                final TranslateSettingData currentData = TranslateSettingComponent.this.settingData.getValue();
                // Choosing the language already in use reports success at once without calling the
                // module, so the dialog still slides back to its first page.
                if (currentData != null
                        && TextUtils.equals(currentData.getFirstItemData().getMyLanguageCode(), language)) {
                    FileLogger.debug(tag, "updateMyLanguage : language not change language=" + language);
                    callback.onSuccess();
                    return;
                }

                // The module's success and failure lambdas forward straight to the caller's
                // ResultCallback. In the dialog, that callback returns to the first page only on
                // success.
                TranslateSettingComponent.this.owner.getSubtitleModule().getSubtitleSettings().updateMyLanguage(TranslateSettingComponent.this.context
                        , "transpop"
                        ,language
                        , false
                        , () -> callback.onSuccess()
                        , entity -> callback.onFailure());
            }

            @Override
            public void onTargetLanguageClick(@NonNull String language, @NonNull TranslateSettingData.ResultCallback callback) {
                FileLogger.debug(tag, "updateTargetTranslateLanguage : language=" + language);

                final TranslateSettingData currentData = TranslateSettingComponent.this.settingData.getValue();
                // This is the same short-circuit as for my language, comparing against the target
                // code in the current snapshot.
                if (currentData != null
                        && TextUtils.equals(currentData.getFirstItemData().getTargetTranslateLanguageCode(), language)) {
                    FileLogger.debug(tag, "updateTargetTranslateLanguage : language not change language=" + language);
                    callback.onSuccess();
                    return;
                }

                // Both outcomes are relayed unchanged, so the dialog's reaction matches the
                // my-language path.
                TranslateSettingComponent.this.owner.getSubtitleModule().getTranslateProvider().updateTargetTranslateLanguage("transpop", language, () -> callback.onSuccess(), () -> callback.onFailure());
            }

            @Override
            public void onDismiss() {
                // Dismiss here means stopping translation, sent as a switch request with the flag
                // false. If the provider then reports translate-enabled as false,
                // onShowDialogChanged pushes false to showDialog.
                FileLogger.debug(tag, "stopTranslate");
                // 发送停止翻译命令
                TranslateSettingComponent.this.owner.getSubtitleModule().getTranslateProvider()
                        .switchAiTranslate(new TranslateProvider.SwitchAiTranslateParams(
                                "translating", false
                        ));

            }
        });

        // setValue must run on the main thread. LiveData observer callbacks are delivered there,
        // and clicks also run there.
        this.settingData.setValue(settingData);
    }
}
