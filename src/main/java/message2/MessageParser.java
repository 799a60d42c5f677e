/*
 * Turns a JSON chat payload into a Message. It returns null when the input is null, when the
 * sender is the current user, or when reading fails before the Message exists. Missing string
 * fields become empty strings and missing numbers become 0 through the org.json opt getters. A
 * type that is not listed in Message.VALID_TYPE is replaced by a text placeholder.
 */
package message2;

import android.text.TextUtils;

import com.zendanex.sdk.im.message.entity.Message;

import app.state.RoomState;

import app.util2.ExceptionUtils;

import org.json.JSONObject;
import org.zendanex.droid.Logger;

public class MessageParser {

    public static Message parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            Logger.e("MessageParser", "parse() jsonObject is null>error!");
            return null;
        }

        Message message = null;
        try {
            String type = jsonObject.optString("type");
            String content = jsonObject.optString("content");
            String scode = jsonObject.optString("scode");

            if (TextUtils.isEmpty(type)) type = "txt";
            // A type outside Message.VALID_TYPE, such as "foo", becomes "txt" and its original
            // content is thrown away in favour of the fixed placeholder text.
            if (!Message.VALID_TYPE.contains(type)) {
                type = "txt";
                content = "[Unknown message]";
            }

            String myId = RoomState.getInstance().getMe().getId();
            // When the current user's id is empty, this filter is skipped and no message is
            // dropped as one's own.
            if ((!TextUtils.isEmpty(myId)) && myId.equals(scode))
                return null; // 不接收自己发送的消息

            message = new Message();
            message.setId(jsonObject.optString("id"));
            message.setType(type);
            message.setContent(content);
            message.setScode(scode);
            message.setSname(jsonObject.optString("sname"));
            message.setUa(jsonObject.optInt("ua"));
            message.setTime(jsonObject.optLong("time"));
            message.setSendState(2);
            message.setWidth(jsonObject.optInt("width"));
            message.setHeight(jsonObject.optInt("height"));

        } catch (Exception e) {
            Logger.e("MessageParser", ExceptionUtils.toLogString(e));
        }
        // An exception thrown before the Message is constructed, for example while reading the
        // current user, yields null. An exception thrown during the setters returns the partly
        // filled Message.
        return message;
    }
}
