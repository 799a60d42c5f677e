// Stand-in for the app's backend: the long connection, a WebSocket at /longlink?token=TOKEN (the
// address the server config hands out). Messages both ways are
// {"msgId": ..., "messageJson": {"msgType": ..., ...fields}}. The server pushes waiting-room
// outcomes (waiting_room_approve / _deny / _kick_out / _error, conference_closed) to the
// accounts they concern; the app sends join_waiting_room and leave_waiting_room.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

public final class LongLinkApi {

    public static final String PATH = "/longlink";

    /** waiting_room_error code: the account is not waiting for any meeting (the join page resets). */
    public static final int NOT_IN_WAITING_ROOM = 1001;

    private LongLinkApi() {
    }

    static void register(Router router, State state) {
        router.open(PATH, request -> upgrade(state, request));
    }

    /** Upgrades a request carrying a live token in its query; others are refused with 401. */
    private static MockResponse upgrade(State state, ApiRequest request) {
        State.UserAccount account = state.accountForToken(request.field("token"));
        if (account == null) {
            return new MockResponse().setResponseCode(401);
        }
        String code = account.code;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                state.addLongLink(code, webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received(state, code, text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int closeCode, String reason) {
                state.removeLongLink(code, webSocket);
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                state.removeLongLink(code, webSocket);
            }
        });
    }

    /** A message from the app: join_waiting_room checks the account waits somewhere; leave_waiting_room stops waiting. */
    private static void received(State state, String code, String text) {
        String msgType;
        try {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            msgType = message.getAsJsonObject("messageJson").get("msgType").getAsString();
        } catch (RuntimeException e) {
            return;
        }
        synchronized (state) {
            if ("join_waiting_room".equals(msgType)) {
                for (State.Meeting meeting : state.meetings) {
                    if (meeting.status != State.CONF_ENDED && meeting.waiting.containsKey(code)) {
                        return;
                    }
                }
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("errorCode", NOT_IN_WAITING_ROOM);
                fields.put("errorMsg", "You are not waiting for any meeting");
                state.push(code, "waiting_room_error", fields);
            } else if ("leave_waiting_room".equals(msgType)) {
                for (State.Meeting meeting : state.meetings) {
                    meeting.waiting.remove(code);
                }
            }
        }
    }
}
