/*
 * Handles translated subtitles. From the parsed content it requires a non-empty "dst", treats
 * "src" as optional, and stores src, dst and "status" in the message body. For messages of type
 * "translate_result", the status must pass SubtitleConstant.TypeMarkers.isFinalMarker or the
 * message is rejected.
 */
package subtitle4;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellevik.teameet.component.SubtitleConstant;
import com.ellevik.teameet.component.handler.msg.bean.SubtitleMsg;

import app.util2.FileLogger;

import org.json.JSONObject;

/**
 * 解析翻译字幕
 */
public class TranslateSubtitleParser extends SubtitleProcessor {

    @Override
    protected boolean convertContent(@NonNull SubtitleMsg message, @Nullable JSONObject contentJSONObject) {
        String warningMessage = null;
        if (contentJSONObject == null) {
            warningMessage = "convertContent : contentJSONObject is null";
        } else {
            String src = contentJSONObject.optString("src");
            // A missing src is stored as an empty original text instead of failing the conversion,
            // so only dst decides whether parsing succeeds.
            if (TextUtils.isEmpty(src)) {
                // 不确定是否需要考虑为空的场景
                src = "";
            }
            String dst = contentJSONObject.optString("dst");
            if (TextUtils.isEmpty(dst)) {
                warningMessage = "convertContent : dst is null";
            } else {
                String status = contentJSONObject.optString("status");
                // 只有翻译结果才需要过滤状态
                if ("translate_result".equals(message.getType())) {
                    if (!SubtitleConstant.TypeMarkers.isFinalMarker(status)) {
                        FileLogger.debug(tag, "convertContent illegal status=" + status);
                        // This path returns false directly with a debug log. It skips the warning
                        // at the end, so filtered results do not appear in the warning log.
                        return false;
                    }
                    // A "start" status also sets an expired duration of 10000 on the message
                    // flags; other statuses leave that flag as it was.
                    if ("start".equals(status)) {
                        // 设置译文过期时间
                        message.getFlags().setExpiredDuration(10000L);
                    }
                }
                // 设置原字幕内容
                SubtitleMsg.Body body = message.getBody();
                // Types other than "translate_result" skip the status filter but still store the
                // status, which is "" when the field is absent.
                body.setOriginalContent(src);

                // 设置新字幕内容
                body.setTranslateContent(dst);

                // 设置字幕最终状态
                body.setStatus(status);
            }
        }
        if (warningMessage != null) {
            FileLogger.warn(tag, warningMessage);
            return false;
        }
        return true;
    }
}
