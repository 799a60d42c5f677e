/*
 * Handles plain subtitles. From the parsed content it reads the first element of the "text" array
 * and stores that element's "text" string as the message's original content. If any level is
 * missing or empty, it logs one warning and returns false, which makes process recycle the
 * message.
 */
package subtitle4;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellevik.teameet.component.handler.msg.bean.SubtitleMsg;

import app.util2.FileLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 原字幕解析处理类
 */
public class TextSubtitleParser extends SubtitleProcessor {

    @Override
    protected boolean convertContent(@NonNull SubtitleMsg message, @Nullable JSONObject contentJSONObject) {
        String warningMessage = null;
        if (contentJSONObject == null) {
            warningMessage = "convertContent : contentJSONObject is null";
        } else {
            JSONArray textJsonArray = contentJSONObject.optJSONArray("text");

            // 空数组
            if (textJsonArray == null || textJsonArray.length() == 0) {
                warningMessage = "convertContent : textJsonArray is null";
            } else {
                // Only index 0 is read. For {"text":[{"text":"hi"},{"text":"yo"}]} the original
                // content becomes "hi" and later elements are ignored. A first element that is not
                // a JSON object gives null here.
                JSONObject textJsonObject = textJsonArray.optJSONObject(0);
                if (textJsonObject == null) {
                    warningMessage = "convertContent : textJsonObject is null";
                } else {
                    String text = textJsonObject.optString("text");
                    if (TextUtils.isEmpty(text)) {
                        warningMessage = "convertContent : text is null";
                    } else {
                        // 设置原内容
                        message.getBody().setOriginalContent(text);
                    }
                }
            }
        }
        if (warningMessage != null) {
            FileLogger.warn(tag, warningMessage);
            return false;
        }
        return true;
    }
}
