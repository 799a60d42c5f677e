/*
 * Template for turning a subtitle JSON object into a SubtitleMsg. process checks the shared
 * fields, fills a message taken from SubtitleMsg.obtain, parses the nested content string as JSON,
 * and passes both to the subclass's convertContent. If convertContent returns false, the message
 * goes back through SubtitleMsg.recycle and process returns null, so callers get either a
 * converted message or null. Log lines use the runtime subclass's simple name as the tag.
 */
package subtitle4;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellevik.teameet.component.handler.msg.bean.SubtitleMsg;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析并处理json中的字幕字段
 */
public abstract class SubtitleProcessor {

    /**
     * 日志TAG
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * 子类重写, 解析并按消息类型转换content内容
     *
     * @param message           待转换的消息
     * @param contentJSONObject 字幕的内容
     * @return 如果content解析成功, 返回{@code true};
     * 否则, 返回{@code false}.
     */
    protected abstract boolean convertContent(@NonNull SubtitleMsg message, @Nullable JSONObject contentJSONObject);

    /**
     * 解析json格式的字幕
     *
     * @param jsonObject json格式的字幕
     * @return 如果解析成功, 返回解析后的字幕消息; 否则返回null
     */
    @Nullable
    public final SubtitleMsg process(@NonNull JSONObject jsonObject) {
        String warningMessage = null;
        String type = jsonObject.optString("type");
        String senderCode = jsonObject.optString("scode");
        String senderName = jsonObject.optString("sname");
        long timeMillis = jsonObject.optLong("time");
        String content = jsonObject.optString("content");
        // The checks run in the order type, scode, sname, content, and only the first missing
        // field is logged. time is not checked, so a missing time is stored as 0.
        if (TextUtils.isEmpty(type)) {
            warningMessage = "process : illegal type is null";
        } else if (TextUtils.isEmpty(senderCode)) {
            warningMessage = "process : illegal senderCode is null";
        } else if (TextUtils.isEmpty(senderName)) {
            warningMessage = "process : illegal senderName is null";
        } else if (TextUtils.isEmpty(content)) {
            warningMessage = "process : illegal content is null";
        }
        if (warningMessage != null) {
            FileLogger.warn(tag, warningMessage);
            return null;
        }
        // The message is filled only after every check passes, so a rejected payload never takes
        // an object from SubtitleMsg.obtain.
        SubtitleMsg message = SubtitleMsg.obtain();
        message.setType(type);
        message.setSenderCode(senderCode);
        message.setSenderName(senderName);
        message.setTimeMillis(timeMillis);

        // 设置语言
        // 源语言
        message.setSrcLanguage(jsonObject.optString("srcLanguage"));
        // 译文语言
        message.setDstLanguage(jsonObject.optString("lang"));

        // 设置内容更新时间
        message.getFlags().setContentUpdateTime(System.currentTimeMillis());

        // A content string that is not valid JSON, such as "hello", is logged and convertContent
        // still runs with null. Each subclass then decides how a null content counts.
        JSONObject contentJSONObject = null;
        try {
            contentJSONObject = new JSONObject(content);
        } catch (JSONException e) {
            FileLogger.error(tag, ExceptionUtils.getStackTrace(e));
        }
        // 按消息类型转换content内容
        if (!convertContent(message, contentJSONObject)) {
            // 转换失败, 则回收
            SubtitleMsg.recycle(message);
            // The recycled message is not returned, so the type, sender, languages and update time
            // already set on it are discarded along with it.
            return null;
        }
        return message;
    }
}
