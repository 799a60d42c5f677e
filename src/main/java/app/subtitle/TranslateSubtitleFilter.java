/*
 * Decides whether a subtitle message is shown to the user, where null means it is dropped. filter
 * first checks whether subtitles are shown. When they are off, only translated messages are
 * dropped. When they are on, the user's own messages go through filterByLanguage and other
 * people's go through filterByTranslateMode. Every check reads the current settings from
 * ConferenceMemory's subtitle module on each call, so the result follows live setting changes.
 */
package app.subtitle;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.conference.ConferenceMemory;

import com.ellevik.teameet.component.handler.msg.bean.SubtitleMsg;
import com.telnevio.weldefen.main.data.constant.MeetingConstant;

import subtitle2.SubtitleMsgUtils;

/**
 * 站在用户角度，过滤翻译字幕数据
 */
public class TranslateSubtitleFilter implements SubtitleFilter {

    /**
     * 过滤方式一：站在用户角度，根据用户所选择的字幕翻译模式，来过滤字幕数据。
     *
     * @param msg 字幕数据
     */
    private SubtitleMsg filterByTranslateMode(@NonNull SubtitleMsg msg) {
        // 丢弃的情形：
        // 1，如果选择的是语音翻译，丢弃最终的或状态无效的翻译数据；
        // 2，非语音翻译，丢弃非识别的、状态有效的非最终数据。
        if (isVoiceTranslateMode()) {
            // In voice-translate mode, a translated message that is final or has an invalid status
            // is dropped. A non-final translated message with a valid status passes, and so does
            // every non-translated message.
            if (SubtitleMsgUtils.isTranslate(msg) && (SubtitleMsgUtils.isFinalType(msg) || !SubtitleMsgUtils.isStatusValid(msg))) {
                return null;
            }
        } else {
            // In the other modes, only non-recognition messages that are non-final and have a
            // valid status are dropped.
            if (!SubtitleMsgUtils.isAsr(msg) && !SubtitleMsgUtils.isFinalType(msg) && SubtitleMsgUtils.isStatusValid(msg)) {
                return null;
            }
        }
        return msg;
    }

    /**
     * 过滤方式二：基于源语言和目标语言，来过滤字幕数据。
     *
     * @param msg 字幕数据
     */
    private SubtitleMsg filterByLanguage(@NonNull SubtitleMsg msg) {
        // 保留的情形：
        // 1，如果源语言和目标语言相同，只保留识别数据；
        // 2，如果源语言和目标语言不同，只保留翻译后的最终数据。
        if (isSameLanguage()) {
            // With matching languages, only recognition messages remain.
            if (!SubtitleMsgUtils.isAsr(msg)) {
                return null;
            }
        } else {
            // With different languages, recognition messages are dropped. Other messages pass when
            // they are final or their status is invalid.
            if (SubtitleMsgUtils.isAsr(msg) || (!SubtitleMsgUtils.isFinalType(msg) && SubtitleMsgUtils.isStatusValid(msg))) {
                return null;
            }
        }
        return msg;
    }

    private String getSourceLanguage() {
        return ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getSubtitleSettings().getMyLanguage().getValue();
    }

    private String getTargetLanguage() {
        return ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider().getTargetLanguage().getValue();
    }

    private MeetingConstant.Translate.TranslateMode getTranslateMode() {
        return ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getTranslateProvider().getTranslateMode().getValue();
    }

    private boolean isSameLanguage() {
        // TextUtils.equals is null-safe, so two unset languages count as the same language.
        return TextUtils.equals(getSourceLanguage(), getTargetLanguage());
    }

    private boolean isVoiceTranslateMode() {
        return MeetingConstant.Translate.TranslateMode.SUBTITLE_VOICE_TRANSLATE == getTranslateMode();
    }

    private boolean isSubtitleEnabled() {
        // A null or unset value for the subtitle-shown setting is treated as subtitles off.
        return Boolean.TRUE.equals(ConferenceMemory.getInstance().getMediaEngine().getSubtitleModule().getSubtitleSettings().getSubtitleShown().getValue());
    }

    /**
     * 过滤规则：
     * <p>
     * 一， 字幕功能关闭
     * 1，丢弃翻译字幕
     * <p>
     * 二， 字幕功能开启
     * 1，自己发言
     * 1.1，过滤方式二：基于源语言和目标语言过滤数据
     * 2，他人发言：
     * 2.1，过滤方式一：站在用户角度，根据用户所选择的字幕翻译模式，来过滤字幕数据。
     *
     * @param msg 字幕数据
     */
    @Override
    public SubtitleMsg filter(@NonNull SubtitleMsg msg) {
        // While subtitles are off, messages that are not translations pass through unchanged.
        if (!isSubtitleEnabled()) {
            if (SubtitleMsgUtils.isTranslate(msg)) {
                return null;
            }
        } else {
            if (SubtitleMsgUtils.isSelfSender(msg)) {
                return filterByLanguage(msg);
            } else {
                return filterByTranslateMode(msg);
            }
        }
        return msg;
    }
}
