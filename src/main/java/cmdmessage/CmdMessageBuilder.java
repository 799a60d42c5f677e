/*
 * Produces the JSON strings for room commands such as muting, hand raising, kicking, locking and
 * video control. Each public method builds an ext object and puts it under the ext key of the
 * params object from the base class. It then wraps that in the base object and returns the text,
 * giving {"method":"cmd","params":{"room":…,"rid":…,"ext":{…}}}.
 */
package cmdmessage;

import android.text.TextUtils;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息构造者,继承CmdMessage
 */
public class CmdMessageBuilder extends CmdMessage {

    public CmdMessageBuilder(CmdMessage.RoomInfo2 context) {
        super(context);
    }

    /**
     * 构造不带code_list的扩展参数，scope固定为0
     *
     * @param extType  扩展参数的类型
     * @param extValue 扩展参数的值
     * @return {"ext_type":"xxx", "ext_value":"someValue", "scope":"0"}
     */
    private JSONObject buildExtJson(String extType, int extValue) throws JSONException {
        return buildExtJsonWithCodes(extType, extValue, 0, "");
    }

    // {"ext_type":"xxx", "ext_value":"someValue", "scope":"someScope", "code_list":"someCodes"}
    // codes为空时不写入code_list
    private JSONObject buildExtJsonWithCodes(String extType, int extValue, int scope, String codes) throws JSONException {
        // Numbers are stored as strings: extType "conf_mute", value 1, scope 2 and codes "a,b"
        // give ext_value "1", scope "2" and code_list "a,b". With null or empty codes the
        // code_list key is left out.
        JSONObject extJson = new JSONObject();
        extJson.put("ext_type", extType);
        extJson.put("ext_value", extValue + "");
        extJson.put("scope", scope + "");
        if (!TextUtils.isEmpty(codes)) {
            extJson.put("code_list", codes);
        }
        return extJson;
    }

    @Override
    public String getMethod() {
        return "cmd";
    }

    // 组装禁麦消息
    @SneakyThrows
    public String muteConf(int value, int scope, String codes) {
        // Lombok's SneakyThrows lets a JSONException from these JSON calls propagate unchecked, so
        // callers are not forced to catch it.
        JSONObject extJson = buildExtJsonWithCodes("conf_mute", value, scope, codes);
        JSONObject params = buildParamsJson();
        params.put(KEY_ACTION, extJson);
        JSONObject message = buildBaseJson();
        message.put("params", params);
        return message.toString();
    }

    //参与者举手、放手
    @SneakyThrows
    public String handUp(int value, int scope, String codes) {
        JSONObject extJson = buildExtJsonWithCodes("hand_up", value, scope, codes);
        JSONObject params = buildParamsJson();
        params.put(KEY_ACTION, extJson);
        JSONObject message = buildBaseJson();
        message.put("params", params);
        return message.toString();
    }

    //踢人
    @SneakyThrows
    public String kickMember(int scope, String codes) {
        // ext_value is always "1" here; only the scope and the code list vary.
        JSONObject extJson = buildExtJsonWithCodes("kick_member", 1, scope, codes);
        JSONObject params = buildParamsJson();
        params.put(KEY_ACTION, extJson);
        JSONObject message = buildBaseJson();
        message.put("params", params);
        return message.toString();
    }

    //锁定房间
    @SneakyThrows
    public String lockRoom(int value) {
        // Goes through buildExtJson, so scope is "0" and no code_list is written whatever value is
        // given.
        JSONObject extJson = buildExtJson("lock_room", value);
        JSONObject params = buildParamsJson();
        params.put(KEY_ACTION, extJson);
        JSONObject message = buildBaseJson();
        message.put("params", params);
        return message.toString();
    }

    //禁视频
    @SneakyThrows
    public String enableVideo(int value, String codes) {
        // The scope is fixed at "1"; the value and codes come from the caller.
        JSONObject extJson = buildExtJsonWithCodes("video_enable", value, 1, codes);
        JSONObject params = buildParamsJson();
        params.put(KEY_ACTION, extJson);
        JSONObject message = buildBaseJson();
        message.put("params", params);
        return message.toString();
    }
}
