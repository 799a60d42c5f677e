// Stand-in for the app's backend: system messages and the push device token. The app's
// message.api.MessageApi is missing; these are the paths it should call, form POSTs with the
// common fields: getSystemMessageList with "newestTime" (the newest message time the app holds, ms), and
// uploadDeviceToken with "pushToken" (deviceId is a common field).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class MessageApi {

    public static final String GET_MESSAGES_PATH = "/tmt/message/getSystemMessageList";
    public static final String UPLOAD_DEVICE_TOKEN_PATH = "/tmt/message/uploadDeviceToken";

    private MessageApi() {
    }

    static void register(Router router, State state) {
        router.authed(GET_MESSAGES_PATH, request -> messages(state, request));
        router.authed(UPLOAD_DEVICE_TOKEN_PATH, request -> uploadDeviceToken(state, request));
    }

    /** List of SystemMsgEntity: userId, ctime and content (the message fields as a JSON string). */
    private static MockResponse messages(State state, ApiRequest request) {
        long after = request.longField("newestTime", 0L);
        List<Map<String, Object>> payload = new ArrayList<>();
        synchronized (state) {
            for (State.Message message : state.messagesFor(request.caller.code, after)) {
                Map<String, Object> entity = new LinkedHashMap<>();
                entity.put("userId", message.fromUserId);
                entity.put("ctime", message.ctime);
                entity.put("content", Reply.GSON.toJson(message.content));
                payload.add(entity);
            }
        }
        return Reply.ok(payload);
    }

    private static MockResponse uploadDeviceToken(State state, ApiRequest request) {
        String pushToken = request.field("pushToken");
        if (pushToken == null) {
            return Reply.error(Reply.FAILED, "Missing parameter: pushToken");
        }
        synchronized (state) {
            request.caller.pushToken = pushToken;
            if (request.field("deviceId") != null) {
                request.caller.deviceId = request.field("deviceId");
            }
        }
        return Reply.ok(null);
    }
}
