/*
 * Turns a command JSON object into a CmdEntity and hands it to one PeerStateListener callback
 * chosen by the "ext_type" string. parse reads the top-level "sid", "rid" and "room" values, then
 * the nested "ext" object for the type, scope, two values and a comma-separated code list. Scope
 * and code list are converted here, while the two values stay as text. The listener is optional:
 * with null, the entity is built but delivered nowhere. Types that match no branch are only
 * logged.
 */
package cmd.message;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import meeting.listener.PeerStateListener;

import org.json.JSONObject;
import org.zendanex.droid.Logger;

public class CmdMessageParser {

    /**
     * Returns early, delivering nothing, when the object or its "ext" member is missing.
     */
    public static void parse(JSONObject dataObject, PeerStateListener peerStateListener) {
        if (dataObject == null) {
            Logger.e("CmdMessageParser", " parse dataObject is null");
            return;
        }

        // optString yields an empty string, not null, for an absent key, so these fields and the
        // ext values below are never null.
        String sid = dataObject.optString("sid");
        String rid = dataObject.optString("rid");
        String roomId = dataObject.optString("room");
        // "rid" is used only in the debug log below; it is not passed to CmdEntity.
        JSONObject extObj = dataObject.optJSONObject("ext");

        Logger.d("CmdMessageParser", " parse sid=" + sid + "\nrid=" + rid + "\nroomId=" + roomId + "\next=" + (extObj == null ? "" : extObj.toString()));

        if (extObj == null) {
            Logger.e("CmdMessageParser", " parse ext is null");
            return;
        }
        String extType = extObj.optString("ext_type");
        String scopeStr = extObj.optString("scope");
        String extValue = extObj.optString("ext_value");
        String extValue2 = extObj.optString("ext_value_2");
        String codeListStr = extObj.optString("code_list");

        // Scope defaults to 0 when absent. Non-numeric text such as "x" is logged and also leaves
        // 0, while "3" gives 3.
        int scope = 0;
        if (!TextUtils.isEmpty(scopeStr)) {
            try {
                scope = Integer.parseInt(scopeStr);
            } catch (Exception e) {
                Logger.e("CmdMessageParser", " parse scopeStr=" + scopeStr, e);
            }
        }

        // This may be null when "code_list" is absent or empty, and CmdEntity keeps that null as
        // is.
        List<String> codeList = splitCodeList(codeListStr);

        CmdEntity cmdEntity = new CmdEntity(roomId, sid, extType, extValue, extValue2, scope, codeList);

        // 禁言某个成员
        if ("conf_mute".equals(extType)) {
            // Each type string is matched by exact, case-sensitive equals and selects one
            // callback. The pairing is fixed by this chain, for example "conf_mute" calls
            // onPeerJoined and "record" calls onPeerKicked, so listener implementations must
            // follow this table and not the callback names.
            if (peerStateListener != null) {
                peerStateListener.onPeerJoined(cmdEntity);
            }
        } else
            // 手动上下视频
            if ("video_enable".equals(extType)) {
                if (peerStateListener != null) {
                    peerStateListener.onPeerRoleChanged(cmdEntity);
                }
            } else
                // 举手
                if ("hand_up".equals(extType)) {
                    if (peerStateListener != null) {
                        peerStateListener.onPeerLeft(cmdEntity);
                    }
                } else
                    // 锁定会议
                    if ("lock_room".equals(extType)) {
                        if (peerStateListener != null) {
                            peerStateListener.onPeerUnmuted(cmdEntity);
                        }
                    } else
                        // 踢出成员
                        if ("kick_member".equals(extType)) {
                            if (peerStateListener != null) {
                                peerStateListener.onPeerStatusChanged(cmdEntity);
                            }
                        } else
                            if ("change_host".equals(extType)) {
                                // Only "change_host" reads an extra field, and it must be stored
                                // before the callback so the listener sees it. Every other type
                                // leaves newHostCode null.
                                cmdEntity.setNewHostCode(extObj.optString("new_host_code"));
                                if (peerStateListener != null) {
                                    peerStateListener.onPeerVideoChanged(cmdEntity);
                                }
                            } else
                                // 共享屏幕
                                if ("screen_share".equals(extType)) {
                                    if (peerStateListener != null) {
                                        peerStateListener.onPeerMuted(cmdEntity);
                                    }
                                } else
                                    // 结束会议
                                    if ("conf_dismiss".equals(extType)) {
                                        if (peerStateListener != null) {
                                            peerStateListener.onPeerSpeaking(cmdEntity);
                                        }
                                    } else
                                        // 禁止发言
                                        if ("conf_global_mute".equals(extType)) {
                                            if (peerStateListener != null) {
                                                peerStateListener.onPeerScreenChanged(cmdEntity);
                                            }
                                        } else
                                            // 改名字
                                            if ("update_nickname".equals(extType)) {
                                                if (peerStateListener != null) {
                                                    peerStateListener.onPeerAudioChanged(cmdEntity);
                                                }
                                            } else
                                                if ("join_kick".equals(extType)) {
                                                    if (peerStateListener != null) {
                                                        peerStateListener.onPeerHandRaised(cmdEntity);
                                                    }
                                                } else
                                                    // 开启录制
                                                    if ("record".equals(extType)) {
                                                        if (peerStateListener != null) {
                                                            peerStateListener.onPeerKicked(cmdEntity);
                                                        }
                                                    } else {
                                                        // Any other type ends here and reaches no listener,
                                                        // including an empty one from a missing "ext_type".
                                                        Logger.e("CmdMessageParser", " parse extType = " + extType + " not support>error!", null);
                                                    }
    }

    /**
     * Splits on commas with String.split, which drops trailing empty entries but keeps inner ones:
     * "a,b," gives [a, b] and "a,,b" gives [a, "", b]. Spaces are not trimmed. Returns null for
     * null or empty input.
     */
    private static List<String> splitCodeList(String codeListStr) {
        List<String> codeList = null;

        if (TextUtils.isEmpty(codeListStr)) {
            return codeList;
        }
        String[] stringArray = codeListStr.split(",");
        if (stringArray == null) {
            return codeList;
        }
        // Arrays.asList wraps the array in a fixed-size list, so callers can replace entries, but
        // adding or removing throws UnsupportedOperationException.
        codeList = Arrays.asList(stringArray);

        return codeList;
    }
}
