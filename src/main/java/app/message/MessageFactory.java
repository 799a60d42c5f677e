package app.message;

import com.zendanex.sdk.im.message.entity.Message;

import org.zendanex.droid.lib.model.Me;

import app.state.RoomState;

/**
 * IM模块，聊天消息创建工厂类
 */
public class MessageFactory {

    /**
     * 创建文件聊天消息
     *
     * @param type     消息类型
     * @param fname    文件名称
     * @param filePath 文件路径
     * @param width    图片宽度，像素
     * @param height   图片高度，像素
     * @param content  消息内容（未使用，文件消息内容为空）
     * @param time     消息时间戳
     * @return 消息实体
     */
    public static Message createFileMessage(String type, String fname, String filePath, int width, int height, String content, long time) {
        // The content argument is ignored; file messages always carry empty content.
        Message fileMessage = createMessage(type, "", time);
        fileMessage.setFname(fname);
        fileMessage.setFilePath(filePath);
        fileMessage.setWidth(width);
        fileMessage.setHeight(height);
        return fileMessage;
    }

    /**
     * 创建聊天消息
     *
     * @param type    消息类型
     * @param content 消息内容
     * @param time    消息时间戳
     * @return 消息实体
     */
    public static Message createMessage(String type, String content, long time) {
        Message message = new Message();
        message.setType(type);
        message.setContent(content);
        String scode = null;
        String sname = null;
        // Without a current member, sender code and name stay null.
        Me me = RoomState.getInstance().getMe();
        if (me != null) {
            scode = me.getId();
            sname = me.getDisplayName();
        }
        // The id is the timestamp followed by the sender id as text, e.g. 1000 and "u7" give
        // "1000u7"; with no current member it ends in "null".
        message.setId(time + scode);
        message.setScode(scode);
        message.setSname(sname);
        message.setUa(2);
        message.setTime(time);
        return message;
    }
}
