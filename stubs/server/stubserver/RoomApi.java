// Stand-in for the app's media signalling server and its command endpoint.
// - The signalling WebSocket: ws://HOST:PORT/?roomId=<conferenceUri>&peerId=<account code>
//   (also under /media/, the address the server config hands out), sub-protocol "protoo". Every
//   frame is protoo JSON: {"request":true,"id","method","data"}, answered by
//   {"response":true,"id","ok":true,"data"} or {"response":true,"id","ok":false,"errorCode",
//   "errorReason"}, and {"notification":true,"method","data"}. Rooms does the work.
// - POST /tmt/conference/set with setContent = {"method":"cmd","params":{"room","rid","ext":
//   {"ext_type","ext_value","scope","code_list"}}}: the command comes back to every peer of the
//   room as a "cmd" notification {room, rid, sid (the sender's code), ext}; lock_room, conf_mute,
//   hand_up and kick_member also change the meeting, and kicked peers' sockets close with 4000.
//   Host-only: lock_room, kick_member, answering a raised hand, and conf_mute / video_enable
//   about others (anyone may send them about themselves).
package stubserver;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

public final class RoomApi {

    public static final String SUBPROTOCOL = "protoo";

    private RoomApi() {
    }

    static void register(Router router, State state) {
        Rooms rooms = Rooms.of(state);
        Router.Handler upgrade = request -> upgrade(rooms, request);
        router.open("/", upgrade);
        router.open("/media", upgrade);
        router.open("/media/", upgrade);
        router.authed("/tmt/conference/set", request -> set(state, rooms, request));
    }

    /** Upgrades a WebSocket request naming roomId and peerId; anything else is refused. */
    private static MockResponse upgrade(Rooms rooms, ApiRequest request) {
        String upgradeHeader = request.recorded.getHeader("Upgrade");
        if (upgradeHeader == null || !"websocket".equalsIgnoreCase(upgradeHeader)) {
            return Reply.notFound(request.path);
        }
        String roomId = request.field("roomId");
        String peerId = request.field("peerId");
        if (roomId == null || peerId == null) {
            return new MockResponse().setResponseCode(400).setBody("roomId and peerId are required");
        }
        MockResponse response = new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            private Rooms.Peer peer;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                peer = rooms.connected(roomId, peerId, webSocket);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                rooms.received(peer, text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                rooms.disconnected(peer);
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                rooms.disconnected(peer);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (peer != null) {
                    rooms.disconnected(peer);
                }
            }
        });
        String protocols = request.recorded.getHeader("Sec-WebSocket-Protocol");
        if (protocols != null && protocols.contains(SUBPROTOCOL)) {
            response.setHeader("Sec-WebSocket-Protocol", SUBPROTOCOL);
        }
        return response;
    }

    private static MockResponse failed(String msg) {
        return Reply.error(Reply.FAILED, msg);
    }

    /** The command endpoint (CmdMessageSender: the whole JSON in the field setContent). */
    private static MockResponse set(State state, Rooms rooms, ApiRequest request) {
        String content = request.field("setContent");
        if (content == null) {
            return failed("Missing parameter: setContent");
        }
        JsonObject params;
        JsonObject ext;
        try {
            JsonObject message = JsonParser.parseString(content).getAsJsonObject();
            if (!"cmd".equals(Rooms.string(message, "method"))) {
                return failed("Unknown method: " + Rooms.string(message, "method"));
            }
            params = message.getAsJsonObject("params");
            ext = params.getAsJsonObject("ext");
        } catch (RuntimeException e) {
            return failed("Invalid setContent");
        }
        String roomId = Rooms.string(params, "room");
        String extType = ext == null ? null : Rooms.string(ext, "ext_type");
        if (roomId == null || extType == null) {
            return failed("Missing room or ext_type");
        }
        String caller = request.caller.code;
        int value = intOf(ext, "ext_value");
        int scope = intOf(ext, "scope");
        List<String> codes = new ArrayList<>();
        String codeList = Rooms.string(ext, "code_list");
        if (codeList != null) {
            for (String code : codeList.split(",")) {
                if (!code.trim().isEmpty()) {
                    codes.add(code.trim());
                }
            }
        }
        synchronized (state) {
            State.Meeting meeting = state.meeting(roomId);
            boolean inRoom = false;
            for (Rooms.Peer peer : rooms.joinedPeers(roomId)) {
                inRoom |= peer.id.equals(caller);
            }
            if (meeting == null && !inRoom) {
                return Reply.error(ConferenceApi.MEETING_NOT_FOUND, "The meeting does not exist");
            }
            if (meeting != null && (meeting.status == State.CONF_ENDED || !inRoom && !meeting.members.containsKey(caller))) {
                return Reply.error(ConferenceApi.MEETING_NOT_FOUND, "You are not in this meeting");
            }
            boolean host = meeting == null || caller.equals(meeting.hostCode);
            // Participants announce their own mic / camera state with conf_mute / video_enable
            // naming only themselves.
            boolean selfOnly = scope == 1 && !codes.isEmpty();
            for (String code : codes) {
                selfOnly &= code.equals(caller);
            }
            List<String> kicked = new ArrayList<>();
            switch (extType) {
                case "lock_room":
                    if (!host) {
                        return failed("Only the host can lock the meeting");
                    }
                    if (meeting != null) {
                        meeting.lockRoom = value != 0 ? 1 : 0;
                    }
                    break;
                case "conf_mute":
                    if (!host && !selfOnly) {
                        return failed("Only the host can mute others");
                    }
                    // 0 unmute all, 1 mute all, 2 force mute all, 3 force unmute all.
                    if (meeting != null && scope == 0) {
                        meeting.confMute = value == 3 ? 0 : value;
                    }
                    break;
                case "video_enable":
                    if (!host && !selfOnly) {
                        return failed("Only the host can turn others' video");
                    }
                    break;
                case "hand_up":
                    // 1 raise, 0 put down (the sender, or code_list), 2 agreed / 3 refused by the host.
                    if (value >= 2 && !host) {
                        return failed("Only the host can answer a raised hand");
                    }
                    if (meeting != null) {
                        List<String> targets = scope == 1 && !codes.isEmpty() ? codes
                                : value >= 2 ? new ArrayList<>(meeting.members.keySet()) : List.of(caller);
                        for (String code : targets) {
                            State.Member member = meeting.members.get(code);
                            if (member != null) {
                                member.handUp = value == 1 ? 1 : 0;
                            }
                        }
                    }
                    break;
                case "kick_member":
                    if (!host) {
                        return failed("Only the host can remove people");
                    }
                    if (scope == 0) {
                        // Everybody but the host.
                        for (Rooms.Peer peer : rooms.joinedPeers(roomId)) {
                            if (!peer.id.equals(caller) && !kicked.contains(peer.id)) {
                                kicked.add(peer.id);
                            }
                        }
                        if (meeting != null) {
                            for (String code : meeting.members.keySet()) {
                                if (!code.equals(meeting.hostCode) && !kicked.contains(code)) {
                                    kicked.add(code);
                                }
                            }
                        }
                    } else {
                        kicked.addAll(codes);
                    }
                    kicked.remove(caller);
                    break;
                default:
                    // Other commands (screen_share, record ...) are only passed on.
                    break;
            }
            rooms.broadcastCmd(roomId, Rooms.cmdData(roomId, caller, ext));
            for (String code : kicked) {
                if (meeting != null && meeting.members.containsKey(code)) {
                    state.leaveMeeting(meeting, code);
                }
                rooms.kick(roomId, code);
            }
        }
        return Reply.ok(null);
    }

    private static int intOf(JsonObject object, String name) {
        JsonElement value = object.get(name);
        try {
            return value == null || value.isJsonNull() ? 0 : Integer.parseInt(value.getAsString().trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
