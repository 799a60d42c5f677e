/*
 * Declares the AI translate state that UI code observes: a loading flag, availability, an enabled
 * flag, the mode and the target language as LiveData, plus one-shot events for dialogs, tips and
 * the language picker. Callers change state through updateTargetTranslateLanguage,
 * updateTranslateMode and switchAiTranslate. They hand SwitchAiTranslateParams to
 * switchAiTranslate to say which channel the action came from and whether the first-use language
 * check applies.
 */
package translate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.ellevik.teameet.component.languageselect.LanguageSelectData;
import com.telnevio.core2.base.component.OneShotValue;
import com.telnevio.weldefen.main.data.constant.MeetingConstant;

import app.callback2.LabeledFlag;
import app.callback2.TextDialogData;

public interface TranslateProvider {

    /**
     * 加载状态
     */
    @NonNull
    LiveData<LabeledFlag> getLoadingState();

    /**
     * 语言选择弹窗的事件
     */
    @NonNull
    LiveData<OneShotValue<LanguageSelectData>> getLanguageSelectEvent();

    /**
     * 判断是否已经启用过翻译
     * @return true表示当前会议有过启用翻译的操作
     */
    boolean hasEnabledTranslate();

    /**
     *
     * @param channel 渠道
     * @param languageCode 目标翻译语言
     */
    void updateTargetTranslateLanguage(@NonNull final String channel,
                                       @NonNull final String languageCode,
                                       @Nullable final Runnable onSuccess,
                                       @Nullable final Runnable onFailure);

    /**
     * 获取字幕翻译和语音翻译的模式
     */
    @NonNull
    LiveData<MeetingConstant.Translate.TranslateMode> getTranslateMode();

    /**
     * Carries one-shot confirmation dialog data. In TranslateProviderImpl it carries the
     * confirm-to-stop dialog, whose listener sends the stop request.
     */
    @NonNull
    LiveData<OneShotValue<TextDialogData>> getDialogEvent();

    /**
     * 更新翻译的模式
     */
    void updateTranslateMode(@NonNull final MeetingConstant.Translate.TranslateMode translateMode);

    /**
     * 获取当前翻译的目标语言
     */
    @NonNull
    LiveData<String> getTargetLanguage();

    /**
     * Toggles translation, or shows the picker, the tip or the confirm dialog instead. Results
     * arrive through the LiveData above, and TranslateProviderImpl returns false on every path.
     */
    boolean switchAiTranslate(@NonNull final SwitchAiTranslateParams switchAiTranslateParams);

    /**
     * 获取AI翻译启用状态
     */
    @NonNull
    LiveData<Boolean> getTranslateEnabled();

    /**
     * 获取AI翻译可用状态
     */
    @NonNull
    LiveData<Boolean> getTranslateAvailable();

    /**
     * tip 提示的事件
     */
    @NonNull
    LiveData<OneShotValue<TextDialogData>> getTipEvent();

    /**
     * 切换AI翻译传递的参数
     */
    final class SwitchAiTranslateParams {

        /**
         * Passed as the analytics channel when switchAiTranslate logs the click.
         */
        @NonNull
        private String channel;
        /**
         * 是否检查当前会议是否第一次启用AI翻译
         */
        private boolean checkFirstEnableTranslateOfThisMeeting;

        /**
         *
         * @param channel 渠道
         */
        public SwitchAiTranslateParams(@NonNull final String channel,
                                       final boolean checkFirstEnableTranslateOfThisMeeting) {
            this.channel = channel;
            this.checkFirstEnableTranslateOfThisMeeting = checkFirstEnableTranslateOfThisMeeting;
        }

        @NonNull
        public String getChannel() {
            return channel;
        }

        /**
         * Read by switchAiTranslate. False skips the language picker and starts translation
         * directly with the current target and mode.
         */
        public boolean isCheckFirstEnableTranslateOfThisMeeting() {
            return checkFirstEnableTranslateOfThisMeeting;
        }

        @Override
        public String toString() {
            return "SwitchAITranslateParams{" +
                    "channel='" + channel + '\'' +
                    ", checkFirstEnableTranslateOfThisMeeting=" + checkFirstEnableTranslateOfThisMeeting +
                    '}';
        }
    }
}
