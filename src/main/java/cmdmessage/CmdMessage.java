/*
 * Base for command messages that builds the JSON pieces shared by every message. It makes a
 * top-level object holding the subclass's method name, and a params object holding the room and
 * rid from the RoomInfo2 given at construction. CmdMessageBuilder combines the two and adds its
 * own fields.
 */
package cmdmessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息基类
 */
public abstract class CmdMessage {

    public static class RoomInfo2 {
        private String room;
        private String rid;

        public String getRid() {
            return rid;
        }

        public String getRoom() {
            return room;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setRoom(String room) {
            this.room = room;
        }
    }

    // 消息内容的method字段
    private static final String KEY_METHOD = "method";
    // 消息内容的ext字段
    protected static final String KEY_ACTION = "ext";

    // 子类定义系统消息的method，该字段固定值，用于指定哪类系统消息
    public abstract String getMethod();

    private RoomInfo2 context;

    public CmdMessage(RoomInfo2 context) {
        this.context = context;
    }

    /**
     * 获取系统消息内容中的基本部分：method字段
     */
    protected JSONObject buildBaseJson() throws JSONException {
        JSONObject baseJson = new JSONObject();
        baseJson.put(CmdMessage.KEY_METHOD, getMethod());
        return baseJson;
    }

    protected JSONObject buildParamsJson() throws JSONException {
        JSONObject params = new JSONObject();
        // With org.json, putting a null value removes the key, so a RoomInfo2 with an unset room
        // or rid yields params without that key.
        params.put("room", this.context.getRoom());
        params.put("rid", this.context.getRid());
        return params;
    }

}
