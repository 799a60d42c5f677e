/*
 * Turns a chat message into a flat JSON object holding its id, type, content, sender code and
 * name, ua, time and image width and height. The file name and path are not included.
 */
package app.message;

import com.zendanex.sdk.im.message.entity.Message;

import org.json.JSONObject;
import org.zendanex.droid.Logger;

import app.util2.ExceptionUtils;

/**
 * 聊天消息json封装类
 */
public class MessageJsonBuilder {

    public static JSONObject toJson(Message message) {
        String TAG = "MessageJSONBuilder";
        if (message == null) {
            Logger.e(TAG, "buildMessage() message is null>error!");
            return null;
        } else {
            JSONObject data = null;
            try {
                data = new JSONObject();
                data.put("id", message.getId());
                data.put("type", message.getType());
                data.put("content", message.getContent());
                data.put("scode", message.getScode());
                data.put("sname", message.getSname());
                data.put("ua", message.getUa());
                data.put("time", message.getTime());
                data.put("width", message.getWidth());
                data.put("height", message.getHeight());

            } catch (Exception e) {
                Logger.e(TAG, ExceptionUtils.toLogString(e));
            }
            return data;
        }
    }
}
