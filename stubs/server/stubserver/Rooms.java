// Stand-in for the app's media signalling server: the rooms and peers it keeps in memory, and what
// it does for each protoo message (RoomApi carries the WebSocket). A room is keyed by the meeting's
// conferenceUri (the roomId of the socket address) and a peer by its account code (peerId).
// The media itself is not real: transports, producers and consumers are records carrying the
// parameters the app's media-engine stand-in reads (rtp capabilities, ice / dtls parameters,
// rtpParameters). Joining puts the peer in the meeting's members, the producers' pause state is
// the members' audio / video / screen-share state, and a kick takes the member out.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.WebSocket;

public final class Rooms {

    /** Close code of a socket the server closes (protoo: closed by the server; the app: kicked out). */
    public static final int CLOSED_BY_SERVER = 4000;
    /** errorCode of a refused request (protoo's default). */
    public static final int REQUEST_FAILED = 500;

    private static final Map<State, Rooms> BY_STATE = Collections.synchronizedMap(new WeakHashMap<>());

    /** The rooms kept for this state (one per stub server). */
    public static Rooms of(State state) {
        return BY_STATE.computeIfAbsent(state, Rooms::new);
    }

    public static final class Room {
        public final String id;
        /** Connected peers in connection order; a peer counts once it has joined. */
        public final List<Peer> peers = new ArrayList<>();

        Room(String id) {
            this.id = id;
        }
    }

    public static final class Peer {
        public final String id;
        public final Room room;
        final WebSocket socket;
        public boolean joined;
        public boolean closed;
        public String displayName;
        public String deviceId;
        public int isInterviewer;
        public JsonElement device;
        public JsonElement rtpCapabilities;
        public final Map<String, Transport> transports = new LinkedHashMap<>();
        public final Map<String, Producer> producers = new LinkedHashMap<>();
        public final Map<String, Consumer> consumers = new LinkedHashMap<>();
        /** Requests sent to this peer awaiting its response: id to method and send time. */
        final Map<Long, long[]> sent = new LinkedHashMap<>();
        final Map<Long, Consumer> sentConsumers = new LinkedHashMap<>();
        /** Last measured request/response time in ms (-1 while unknown). */
        public long roundTripMillis = -1;

        Peer(String id, Room room, WebSocket socket) {
            this.id = id;
            this.room = room;
            this.socket = socket;
        }

        Transport consumingTransport() {
            for (Transport transport : transports.values()) {
                if (transport.consuming) {
                    return transport;
                }
            }
            return null;
        }
    }

    public static final class Transport {
        public final String id;
        public final boolean producing;
        public final boolean consuming;
        public JsonObject iceParameters;
        /** The client's DTLS parameters, set by connectWebRtcTransport. */
        public JsonElement clientDtlsParameters;

        Transport(String id, boolean producing, boolean consuming) {
            this.id = id;
            this.producing = producing;
            this.consuming = consuming;
        }
    }

    public static final class Producer {
        public final String id;
        public final Peer peer;
        public final String kind;
        public final JsonObject rtpParameters;
        public final JsonObject appData;
        final long ssrc;
        public boolean paused;
        /** Time spent unpaused before the last pause, and when the current unpaused run began. */
        long activeMillis;
        long resumedAt;
        public final List<Consumer> consumers = new ArrayList<>();

        Producer(String id, Peer peer, String kind, JsonObject rtpParameters, JsonObject appData, long ssrc) {
            this.id = id;
            this.peer = peer;
            this.kind = kind;
            this.rtpParameters = rtpParameters;
            this.appData = appData;
            this.ssrc = ssrc;
            this.resumedAt = System.currentTimeMillis();
        }

        /** A screen share: appData type "video-shared" or share true. */
        public boolean isShare() {
            JsonElement type = appData.get("type");
            JsonElement share = appData.get("share");
            return type != null && type.isJsonPrimitive() && "video-shared".equals(type.getAsString())
                    || share != null && share.isJsonPrimitive() && share.getAsJsonPrimitive().isBoolean() && share.getAsBoolean();
        }

        int encodingCount() {
            JsonElement encodings = rtpParameters.get("encodings");
            return encodings != null && encodings.isJsonArray() ? encodings.getAsJsonArray().size() : 0;
        }

        long activeMillisNow() {
            return activeMillis + (paused ? 0 : System.currentTimeMillis() - resumedAt);
        }
    }

    public static final class Consumer {
        public final String id;
        /** The peer that consumes. */
        public final Peer peer;
        public final Producer producer;
        public boolean paused;

        Consumer(String id, Peer peer, Producer producer) {
            this.id = id;
            this.peer = peer;
            this.producer = producer;
        }
    }

    /** A refused request: answered with ok false, errorCode and errorReason. */
    static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Refusal(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    private final State state;
    private final SecureRandom random = new SecureRandom();
    private long nextRequestId = 1;
    public final Map<String, Room> rooms = new LinkedHashMap<>();

    private Rooms(State state) {
        this.state = state;
    }

    /** The room, or null when nobody is connected to it. */
    public Room room(String roomId) {
        synchronized (state) {
            return rooms.get(roomId);
        }
    }

    /** The joined peers of a room (empty when there is no such room). */
    public List<Peer> joinedPeers(String roomId) {
        synchronized (state) {
            List<Peer> result = new ArrayList<>();
            Room room = rooms.get(roomId);
            if (room != null) {
                for (Peer peer : room.peers) {
                    if (peer.joined && !peer.closed) {
                        result.add(peer);
                    }
                }
            }
            return result;
        }
    }

    // ---- connections ----

    Peer connected(String roomId, String peerId, WebSocket socket) {
        synchronized (state) {
            Room room = rooms.computeIfAbsent(roomId, Room::new);
            Peer peer = new Peer(peerId, room, socket);
            room.peers.add(peer);
            return peer;
        }
    }

    /** The socket is gone (closed by the app or failed): the peer leaves the room. */
    void disconnected(Peer peer) {
        synchronized (state) {
            if (!peer.closed) {
                leave(peer, true);
            }
        }
    }

    /** One text frame from the peer: a request, or the response to a newConsumer request. */
    void received(Peer peer, String text) {
        synchronized (state) {
            if (peer.closed) {
                return;
            }
            JsonObject message;
            try {
                message = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            if (flag(message, "request")) {
                long id = message.has("id") ? message.get("id").getAsLong() : 0;
                String method = string(message, "method");
                JsonObject data = message.has("data") && message.get("data").isJsonObject()
                        ? message.getAsJsonObject("data") : new JsonObject();
                List<Runnable> after = new ArrayList<>();
                try {
                    JsonObject answer = handle(peer, method, data, after);
                    send(peer, response(id, answer));
                } catch (Refusal refusal) {
                    send(peer, errorResponse(id, refusal.code, refusal.getMessage()));
                } catch (RuntimeException e) {
                    send(peer, errorResponse(id, REQUEST_FAILED, String.valueOf(e)));
                }
                // What the answer leads to (newPeer, newConsumer ...) goes out after it.
                for (Runnable runnable : after) {
                    runnable.run();
                }
            } else if (flag(message, "response")) {
                long id = message.has("id") ? message.get("id").getAsLong() : 0;
                long[] pending = peer.sent.remove(id);
                Consumer consumer = peer.sentConsumers.remove(id);
                if (pending != null) {
                    peer.roundTripMillis = System.currentTimeMillis() - pending[0];
                }
                if (consumer != null && !flag(message, "ok")) {
                    // The app could not consume it: forget the consumer.
                    consumer.producer.consumers.remove(consumer);
                    consumer.peer.consumers.remove(consumer.id);
                }
            }
            // Notifications from the app: none are defined.
        }
    }

    private JsonObject handle(Peer peer, String method, JsonObject data, List<Runnable> after) throws Refusal {
        switch (method) {
            case "getRouterRtpCapabilities":
                return routerRtpCapabilities();
            case "createWebRtcTransport":
                return createWebRtcTransport(peer, data);
            case "connectWebRtcTransport": {
                Transport transport = transport(peer, data);
                transport.clientDtlsParameters = data.get("dtlsParameters");
                return new JsonObject();
            }
            case "restartIce": {
                Transport transport = transport(peer, data);
                transport.iceParameters = iceParameters();
                return transport.iceParameters.deepCopy();
            }
            case "join":
                return join(peer, data, after);
            case "produce":
                return produce(peer, data, after);
            case "closeProducer": {
                Producer producer = ownProducer(peer, data);
                closeProducer(producer);
                memberMedia(peer);
                return new JsonObject();
            }
            case "pauseProducer":
            case "resumeProducer": {
                Producer producer = ownProducer(peer, data);
                setProducerPaused(producer, "pauseProducer".equals(method));
                memberMedia(peer);
                return new JsonObject();
            }
            case "pauseConsumer":
            case "resumeConsumer": {
                Consumer consumer = peer.consumers.get(string(data, "consumerId"));
                if (consumer == null) {
                    throw new Refusal(REQUEST_FAILED, "consumer with id \"" + string(data, "consumerId") + "\" not found");
                }
                consumer.paused = "pauseConsumer".equals(method);
                return new JsonObject();
            }
            case "getProducerStats":
                return producerStats(ownProducer(peer, data));
            case "getAllProducerStats":
                return allProducerStats(peer.room);
            case "sendMessage":
                return sendMessage(peer, data);
            case "asrMessage":
                requireJoined(peer);
                notifyOthers(peer, "asrMessage", data);
                return new JsonObject();
            default:
                throw new Refusal(REQUEST_FAILED, "unknown request.method \"" + method + "\"");
        }
    }

    // ---- requests ----

    /** Opus audio, VP8 and H264 video, and the header extensions the app looks at. */
    private JsonObject routerRtpCapabilities() {
        JsonObject caps = new JsonObject();
        JsonArray codecs = new JsonArray();
        codecs.add(codec("audio", "audio/opus", 100, 48000, 2, null));
        JsonObject vp8 = codec("video", "video/VP8", 101, 90000, 0, null);
        codecs.add(vp8);
        JsonObject h264Parameters = new JsonObject();
        h264Parameters.addProperty("packetization-mode", 1);
        h264Parameters.addProperty("profile-level-id", "42e01f");
        h264Parameters.addProperty("level-asymmetry-allowed", 1);
        codecs.add(codec("video", "video/H264", 102, 90000, 0, h264Parameters));
        caps.add("codecs", codecs);
        JsonArray extensions = new JsonArray();
        extensions.add(headerExtension("audio", "urn:ietf:params:rtp-hdrext:sdes:mid", 1, "sendrecv"));
        extensions.add(headerExtension("video", "urn:ietf:params:rtp-hdrext:sdes:mid", 1, "sendrecv"));
        extensions.add(headerExtension("audio", "urn:ietf:params:rtp-hdrext:ssrc-audio-level", 10, "sendrecv"));
        extensions.add(headerExtension("video", "urn:3gpp:video-orientation", 11, "sendrecv"));
        extensions.add(headerExtension("video", "http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time", 4, "sendrecv"));
        caps.add("headerExtensions", extensions);
        return caps;
    }

    private static JsonObject codec(String kind, String mimeType, int payloadType, int clockRate, int channels, JsonObject parameters) {
        JsonObject codec = new JsonObject();
        codec.addProperty("kind", kind);
        codec.addProperty("mimeType", mimeType);
        codec.addProperty("preferredPayloadType", payloadType);
        codec.addProperty("clockRate", clockRate);
        if (channels > 0) {
            codec.addProperty("channels", channels);
        }
        codec.add("parameters", parameters != null ? parameters : new JsonObject());
        JsonArray feedback = new JsonArray();
        if ("video".equals(kind)) {
            feedback.add(feedback("nack", ""));
            feedback.add(feedback("nack", "pli"));
            feedback.add(feedback("ccm", "fir"));
            feedback.add(feedback("goog-remb", ""));
        } else {
            feedback.add(feedback("transport-cc", ""));
        }
        codec.add("rtcpFeedback", feedback);
        return codec;
    }

    private static JsonObject feedback(String type, String parameter) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("parameter", parameter);
        return item;
    }

    private static JsonObject headerExtension(String kind, String uri, int id, String direction) {
        JsonObject extension = new JsonObject();
        extension.addProperty("kind", kind);
        extension.addProperty("uri", uri);
        extension.addProperty("preferredId", id);
        extension.addProperty("preferredEncrypt", false);
        extension.addProperty("direction", direction);
        return extension;
    }

    private JsonObject createWebRtcTransport(Peer peer, JsonObject data) {
        Transport transport = new Transport(UUID.randomUUID().toString(),
                flag(data, "producing"), flag(data, "consuming"));
        transport.iceParameters = iceParameters();
        peer.transports.put(transport.id, transport);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", transport.id);
        answer.add("iceParameters", transport.iceParameters.deepCopy());
        JsonArray candidates = new JsonArray();
        JsonObject candidate = new JsonObject();
        candidate.addProperty("foundation", "udpcandidate");
        candidate.addProperty("priority", 1076302079L);
        candidate.addProperty("ip", StubServer.HOST);
        boolean tcp = flag(data, "forceTcp");
        candidate.addProperty("protocol", tcp ? "tcp" : "udp");
        // No socket is opened for this candidate: the port is a random number from 40000 to 48999.
        // A mediasoup WebRtcTransport, by contrast, lists the UDP or TCP sockets it has actually
        // bound.
        candidate.addProperty("port", 40000 + random.nextInt(9000));
        candidate.addProperty("type", "host");
        if (tcp) {
            candidate.addProperty("tcpType", "passive");
        }
        candidates.add(candidate);
        answer.add("iceCandidates", candidates);
        JsonObject dtls = new JsonObject();
        dtls.addProperty("role", "auto");
        JsonArray fingerprints = new JsonArray();
        JsonObject fingerprint = new JsonObject();
        fingerprint.addProperty("algorithm", "sha-256");
        StringBuilder value = new StringBuilder();
        // The fingerprint is 32 random bytes with no certificate behind it. A mediasoup transport
        // gives the hash of its own DTLS certificate, so no real DTLS handshake can match this
        // value.
        for (int i = 0; i < 32; i++) {
            value.append(i == 0 ? "" : ":").append(String.format("%02X", random.nextInt(256)));
        }
        fingerprint.addProperty("value", value.toString());
        fingerprints.add(fingerprint);
        dtls.add("fingerprints", fingerprints);
        answer.add("dtlsParameters", dtls);
        // No sctpParameters: the app asks for no data channels (sctpCapabilities "").
        return answer;
    }

    private JsonObject iceParameters() {
        JsonObject ice = new JsonObject();
        ice.addProperty("usernameFragment", randomToken(16));
        ice.addProperty("password", randomToken(32));
        ice.addProperty("iceLite", true);
        return ice;
    }

    private String randomToken(int length) {
        String alphabet = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return token.toString();
    }

    /**
     * Joins the room: answers {peers: [{id, displayName, device}]} of the others. Then an earlier
     * socket of the same account leaves (join_kick cmd first when it came from another device),
     * the others get newPeer, and the newcomer gets a newConsumer request for every producer in
     * the room. A meeting of this uri that has ended refuses the join.
     */
    private JsonObject join(Peer peer, JsonObject data, List<Runnable> after) throws Refusal {
        if (peer.joined) {
            throw new Refusal(REQUEST_FAILED, "peer already joined");
        }
        State.Meeting meeting = state.meeting(peer.room.id);
        if (meeting != null && meeting.status == State.CONF_ENDED) {
            throw new Refusal(403, "The meeting has ended");
        }
        peer.displayName = string(data, "displayName");
        peer.deviceId = string(data, "deviceId");
        peer.isInterviewer = data.has("isInterviewer") && data.get("isInterviewer").isJsonPrimitive()
                ? data.get("isInterviewer").getAsInt() : 0;
        peer.device = data.get("device");
        peer.rtpCapabilities = data.get("rtpCapabilities");

        JsonObject answer = new JsonObject();
        JsonArray others = new JsonArray();
        List<Peer> replaced = new ArrayList<>();
        for (Peer other : peer.room.peers) {
            if (other == peer || other.closed || !other.joined) {
                continue;
            }
            if (other.id.equals(peer.id)) {
                replaced.add(other);
            } else {
                others.add(peerInfo(other));
            }
        }
        answer.add("peers", others);
        peer.joined = true;

        if (meeting != null) {
            State.Member member = meeting.members.get(peer.id);
            if (member == null) {
                member = new State.Member();
                member.code = peer.id;
                State.UserAccount account = state.account(peer.id);
                member.nickname = peer.displayName != null ? peer.displayName : account != null ? account.username : peer.id;
                member.avatar = account != null ? account.avatar : null;
                member.deviceId = peer.deviceId;
                member.joinTime = System.currentTimeMillis();
                meeting.members.put(peer.id, member);
            } else if (peer.deviceId != null) {
                member.deviceId = peer.deviceId;
            }
            if (!meeting.participants.contains(peer.id)) {
                meeting.participants.add(peer.id);
            }
            meeting.status = State.CONF_RUNNING;
        }

        after.add(() -> {
            for (Peer old : replaced) {
                if (old.deviceId != null && peer.deviceId != null && !old.deviceId.equals(peer.deviceId)) {
                    JsonObject ext = new JsonObject();
                    ext.addProperty("ext_type", "join_kick");
                    ext.addProperty("ext_value", "1");
                    ext.addProperty("scope", "1");
                    ext.addProperty("code_list", peer.id);
                    notify(old, "cmd", cmdData(peer.room.id, peer.id, ext));
                }
                close(old, "joined again");
            }
            notifyOthers(peer, "newPeer", peerInfo(peer));
            for (Peer other : new ArrayList<>(peer.room.peers)) {
                if (other != peer && other.joined && !other.closed) {
                    for (Producer producer : other.producers.values()) {
                        newConsumer(peer, producer);
                    }
                }
            }
        });
        return answer;
    }

    private static JsonObject peerInfo(Peer peer) {
        JsonObject info = new JsonObject();
        info.addProperty("id", peer.id);
        info.addProperty("displayName", peer.displayName);
        info.add("device", peer.device != null && peer.device.isJsonObject() ? peer.device.deepCopy() : new JsonObject());
        return info;
    }

    /**
     * produce {transportId, kind, rtpParameters, appData}: answers {id}; every other peer then
     * gets a newConsumer request for it.
     */
    private JsonObject produce(Peer peer, JsonObject data, List<Runnable> after) throws Refusal {
        requireJoined(peer);
        Transport transport = transport(peer, data);
        if (!transport.producing) {
            throw new Refusal(REQUEST_FAILED, "transport \"" + transport.id + "\" is not for producing");
        }
        String kind = string(data, "kind");
        if (!"audio".equals(kind) && !"video".equals(kind)) {
            throw new Refusal(REQUEST_FAILED, "invalid kind \"" + kind + "\"");
        }
        JsonObject rtpParameters = data.has("rtpParameters") && data.get("rtpParameters").isJsonObject()
                ? data.getAsJsonObject("rtpParameters") : new JsonObject();
        JsonObject appData = data.has("appData") && data.get("appData").isJsonObject()
                ? data.getAsJsonObject("appData") : new JsonObject();
        Producer producer = new Producer(UUID.randomUUID().toString(), peer, kind, rtpParameters, appData,
                100000000L + random.nextInt(900000000));
        peer.producers.put(producer.id, producer);
        memberMedia(peer);
        after.add(() -> {
            for (Peer other : new ArrayList<>(peer.room.peers)) {
                if (other != peer && other.joined && !other.closed) {
                    newConsumer(other, producer);
                }
            }
            if ("audio".equals(kind) && !producer.paused) {
                activeSpeaker(producer);
            }
        });
        JsonObject answer = new JsonObject();
        answer.addProperty("id", producer.id);
        return answer;
    }

    /**
     * Sends the consumer peer a newConsumer request {peerId, producerId, id, kind, rtpParameters,
     * type, appData, producerPaused}; peers without a receiving transport get none.
     */
    private void newConsumer(Peer consumerPeer, Producer producer) {
        Transport transport = consumerPeer.consumingTransport();
        if (transport == null || producer.peer.closed || !producer.peer.producers.containsKey(producer.id)) {
            return;
        }
        Consumer consumer = new Consumer(UUID.randomUUID().toString(), consumerPeer, producer);
        producer.consumers.add(consumer);
        consumerPeer.consumers.put(consumer.id, consumer);
        JsonObject data = new JsonObject();
        data.addProperty("peerId", producer.peer.id);
        data.addProperty("producerId", producer.id);
        data.addProperty("id", consumer.id);
        data.addProperty("kind", producer.kind);
        data.add("rtpParameters", consumerRtpParameters(consumer));
        data.addProperty("type", producer.encodingCount() > 1 ? "simulcast" : "simple");
        data.add("appData", producer.appData.deepCopy());
        data.addProperty("producerPaused", producer.paused);
        long id = request(consumerPeer, "newConsumer", data);
        consumerPeer.sentConsumers.put(id, consumer);
    }

    private JsonObject consumerRtpParameters(Consumer consumer) {
        Producer producer = consumer.producer;
        JsonObject rtp = new JsonObject();
        rtp.addProperty("mid", String.valueOf(consumer.peer.consumers.size() - 1));
        JsonArray codecs = new JsonArray();
        for (JsonElement codec : routerRtpCapabilities().getAsJsonArray("codecs")) {
            JsonObject routerCodec = codec.getAsJsonObject();
            if (producer.kind.equals(string(routerCodec, "kind"))) {
                JsonObject item = new JsonObject();
                item.addProperty("mimeType", string(routerCodec, "mimeType"));
                item.addProperty("payloadType", routerCodec.get("preferredPayloadType").getAsInt());
                item.addProperty("clockRate", routerCodec.get("clockRate").getAsInt());
                if (routerCodec.has("channels")) {
                    item.addProperty("channels", routerCodec.get("channels").getAsInt());
                }
                item.add("parameters", routerCodec.get("parameters").deepCopy());
                item.add("rtcpFeedback", routerCodec.get("rtcpFeedback").deepCopy());
                codecs.add(item);
                break;
            }
        }
        rtp.add("codecs", codecs);
        // Consumer parameters carry no header extensions here. Mediasoup fills them in from the
        // extensions that both the router and the consumer's rtpCapabilities support.
        rtp.add("headerExtensions", new JsonArray());
        JsonArray encodings = new JsonArray();
        JsonObject encoding = new JsonObject();
        encoding.addProperty("ssrc", producer.ssrc + 1 + consumer.peer.consumers.size());
        int layers = producer.encodingCount();
        if (layers > 1) {
            encoding.addProperty("scalabilityMode", "S" + layers + "T3");
        }
        encodings.add(encoding);
        rtp.add("encodings", encodings);
        JsonObject rtcp = new JsonObject();
        rtcp.addProperty("cname", producer.peer.id);
        rtcp.addProperty("reducedSize", true);
        rtp.add("rtcp", rtcp);
        return rtp;
    }

    private void closeProducer(Producer producer) {
        producer.peer.producers.remove(producer.id);
        for (Consumer consumer : new ArrayList<>(producer.consumers)) {
            consumer.peer.consumers.remove(consumer.id);
            JsonObject data = new JsonObject();
            data.addProperty("consumerId", consumer.id);
            notify(consumer.peer, "consumerClosed", data);
        }
        producer.consumers.clear();
    }

    private void setProducerPaused(Producer producer, boolean paused) {
        if (producer.paused == paused) {
            return;
        }
        long now = System.currentTimeMillis();
        if (paused) {
            producer.activeMillis += now - producer.resumedAt;
        } else {
            producer.resumedAt = now;
        }
        producer.paused = paused;
        for (Consumer consumer : producer.consumers) {
            JsonObject data = new JsonObject();
            data.addProperty("consumerId", consumer.id);
            notify(consumer.peer, paused ? "consumerPaused" : "consumerResumed", data);
        }
        if (!paused && "audio".equals(producer.kind)) {
            activeSpeaker(producer);
        }
    }

    /** activeSpeaker {peerId, producerId, volume} to the room when someone's microphone goes live. */
    private void activeSpeaker(Producer producer) {
        JsonObject data = new JsonObject();
        data.addProperty("peerId", producer.peer.id);
        data.addProperty("producerId", producer.id);
        data.addProperty("volume", -50);
        for (Peer other : producer.peer.room.peers) {
            if (other.joined && !other.closed) {
                notify(other, "activeSpeaker", data);
            }
        }
    }

    /**
     * Stats of one producer as the server sees it: packet and byte counts from the time it has
     * been unpaused at nominal rates (audio 50 packets/s of 160 bytes, video 90 packets/s of 1000
     * bytes), no loss, the peer's measured request/response time as roundTripTime (left out
     * while unknown) and a score of 10 (0 while paused).
     */
    private static JsonObject producerStats(Producer producer) {
        boolean audio = "audio".equals(producer.kind);
        long packets = producer.activeMillisNow() * (audio ? 50 : 90) / 1000;
        JsonObject stats = new JsonObject();
        stats.addProperty("type", "outbound-rtp");
        stats.addProperty("kind", producer.kind);
        stats.addProperty("mimeType", audio ? "audio/opus" : "video/VP8");
        stats.addProperty("ssrc", producer.ssrc);
        stats.addProperty("timestamp", System.currentTimeMillis());
        stats.addProperty("packetCount", packets);
        stats.addProperty("byteCount", packets * (audio ? 160 : 1000));
        stats.addProperty("packetsLost", 0);
        stats.addProperty("fractionLost", 0);
        if (producer.peer.roundTripMillis >= 0) {
            stats.addProperty("roundTripTime", producer.peer.roundTripMillis);
        }
        stats.addProperty("score", producer.paused ? 0 : 10);
        return stats;
    }

    /** {peerId: {audio: [stats], video: [stats]}} of every joined peer of the room. */
    private static JsonObject allProducerStats(Room room) {
        JsonObject all = new JsonObject();
        for (Peer peer : room.peers) {
            if (!peer.joined || peer.closed) {
                continue;
            }
            JsonObject byKind = new JsonObject();
            for (Producer producer : peer.producers.values()) {
                if (!byKind.has(producer.kind)) {
                    byKind.add(producer.kind, new JsonArray());
                }
                byKind.getAsJsonArray(producer.kind).add(producerStats(producer));
            }
            all.add(peer.id, byKind);
        }
        return all;
    }

    /** A chat message {id, type, content, scode, sname, ua, time, ...}: messageReceived to the others. */
    private JsonObject sendMessage(Peer peer, JsonObject data) throws Refusal {
        requireJoined(peer);
        JsonObject message = data.deepCopy();
        if (string(message, "id") == null) {
            message.addProperty("id", UUID.randomUUID().toString());
        }
        if (string(message, "scode") == null) {
            message.addProperty("scode", peer.id);
        }
        if (string(message, "sname") == null && peer.displayName != null) {
            message.addProperty("sname", peer.displayName);
        }
        if (!message.has("time") || message.get("time").getAsLong() <= 0) {
            message.addProperty("time", System.currentTimeMillis());
        }
        notifyOthers(peer, "messageReceived", message);
        return new JsonObject();
    }

    // ---- commands (/tmt/conference/set) ----

    /** The cmd notification data: {room, rid, sid (the sender's code), ext}. */
    static JsonObject cmdData(String roomId, String senderCode, JsonObject ext) {
        JsonObject data = new JsonObject();
        data.addProperty("room", roomId);
        data.addProperty("rid", roomId);
        data.addProperty("sid", senderCode);
        data.add("ext", ext);
        return data;
    }

    /** Sends "cmd" with the data to every joined peer of the room; answers how many got it. */
    public int broadcastCmd(String roomId, JsonObject data) {
        synchronized (state) {
            int sent = 0;
            for (Peer peer : joinedPeers(roomId)) {
                notify(peer, "cmd", data);
                sent++;
            }
            return sent;
        }
    }

    /** Sends a notification of this method with the data to every joined peer of the room. */
    public void broadcast(String roomId, String method, JsonObject data) {
        synchronized (state) {
            for (Peer peer : joinedPeers(roomId)) {
                notify(peer, method, data);
            }
        }
    }

    /** Sends the conf_dismiss command of the host's end of the meeting to everybody in its room. */
    public void dismissed(String roomId, String hostCode) {
        JsonObject ext = new JsonObject();
        ext.addProperty("ext_type", "conf_dismiss");
        ext.addProperty("ext_value", "1");
        ext.addProperty("scope", "0");
        broadcastCmd(roomId, cmdData(roomId, hostCode, ext));
    }

    /**
     * A rename in the meeting (REST updateUserConferenceNickname): the peer's displayName changes
     * and everybody in the room gets the update_nickname command (scope 1, code_list the target,
     * ext_value the new name).
     */
    public void renamed(String roomId, String senderCode, String targetCode, String nickname) {
        synchronized (state) {
            for (Peer peer : joinedPeers(roomId)) {
                if (peer.id.equals(targetCode)) {
                    peer.displayName = nickname;
                }
            }
            JsonObject ext = new JsonObject();
            ext.addProperty("ext_type", "update_nickname");
            ext.addProperty("ext_value", nickname);
            ext.addProperty("scope", "1");
            ext.addProperty("code_list", targetCode);
            broadcastCmd(roomId, cmdData(roomId, senderCode, ext));
        }
    }

    /** Closes the sockets of the account in the room with 4000 (kicked out); answers how many. */
    public int kick(String roomId, String code) {
        synchronized (state) {
            int closed = 0;
            Room room = rooms.get(roomId);
            if (room == null) {
                return 0;
            }
            for (Peer peer : new ArrayList<>(room.peers)) {
                if (peer.id.equals(code) && !peer.closed) {
                    close(peer, "kicked out");
                    closed++;
                }
            }
            return closed;
        }
    }

    /** Test hook: the account's connections drop without a close frame (a lost network); answers how many. */
    public int drop(String roomId, String code) {
        List<Peer> dropped = new ArrayList<>();
        synchronized (state) {
            Room room = rooms.get(roomId);
            for (Peer peer : room == null ? new ArrayList<Peer>() : room.peers) {
                if (peer.id.equals(code) && !peer.closed) {
                    dropped.add(peer);
                }
            }
        }
        for (Peer peer : dropped) {
            ((okhttp3.internal.ws.RealWebSocket) peer.socket).failWebSocket(new java.io.IOException("connection lost"), null);
        }
        return dropped.size();
    }

    // ---- leaving ----

    /** The server closes the peer's socket with 4000; the peer leaves the room at once. */
    private void close(Peer peer, String reason) {
        if (peer.closed) {
            return;
        }
        leave(peer, false);
        peer.socket.close(CLOSED_BY_SERVER, reason);
    }

    /**
     * The peer leaves: its producers close (consumerClosed to who consumed them), its consumers are
     * dropped, and the others get peerClosed. The meeting member keeps its place (the app leaves
     * the meeting over REST) with its media off.
     */
    private void leave(Peer peer, boolean memberMediaOff) {
        peer.closed = true;
        for (Producer producer : new ArrayList<>(peer.producers.values())) {
            closeProducer(producer);
        }
        for (Consumer consumer : peer.consumers.values()) {
            consumer.producer.consumers.remove(consumer);
        }
        peer.consumers.clear();
        peer.transports.clear();
        peer.sent.clear();
        peer.sentConsumers.clear();
        if (memberMediaOff) {
            memberMedia(peer);
        }
        if (peer.joined) {
            JsonObject data = new JsonObject();
            data.addProperty("peerId", peer.id);
            for (Peer other : new ArrayList<>(peer.room.peers)) {
                // A newer socket of the same account is not told its old one left.
                if (other != peer && other.joined && !other.closed && !other.id.equals(peer.id)) {
                    notify(other, "peerClosed", data);
                }
            }
        }
        peer.room.peers.remove(peer);
        if (peer.room.peers.isEmpty()) {
            rooms.remove(peer.room.id);
        }
    }

    /** The member's audioOn / videoOn / screenShare follow the peer's unpaused producers. */
    private void memberMedia(Peer peer) {
        State.Meeting meeting = state.meeting(peer.room.id);
        State.Member member = meeting != null ? meeting.members.get(peer.id) : null;
        if (member == null) {
            return;
        }
        boolean audio = false;
        boolean video = false;
        boolean share = false;
        if (!peer.closed) {
            for (Producer producer : peer.producers.values()) {
                if (producer.paused) {
                    continue;
                }
                if ("audio".equals(producer.kind)) {
                    audio = true;
                } else if (producer.isShare()) {
                    share = true;
                } else {
                    video = true;
                }
            }
        }
        member.audioOn = audio ? 1 : 0;
        member.videoOn = video ? 1 : 0;
        member.screenShare = share ? 1 : 0;
    }

    // ---- protoo messages ----

    private void requireJoined(Peer peer) throws Refusal {
        if (!peer.joined) {
            throw new Refusal(REQUEST_FAILED, "Peer not yet joined");
        }
    }

    private static Transport transport(Peer peer, JsonObject data) throws Refusal {
        Transport transport = peer.transports.get(string(data, "transportId"));
        if (transport == null) {
            throw new Refusal(REQUEST_FAILED, "transport with id \"" + string(data, "transportId") + "\" not found");
        }
        return transport;
    }

    private static Producer ownProducer(Peer peer, JsonObject data) throws Refusal {
        Producer producer = peer.producers.get(string(data, "producerId"));
        if (producer == null) {
            throw new Refusal(REQUEST_FAILED, "producer with id \"" + string(data, "producerId") + "\" not found");
        }
        return producer;
    }

    private void notifyOthers(Peer peer, String method, JsonObject data) {
        for (Peer other : new ArrayList<>(peer.room.peers)) {
            if (other != peer && other.joined && !other.closed) {
                notify(other, method, data);
            }
        }
    }

    private static void notify(Peer peer, String method, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("notification", true);
        message.addProperty("method", method);
        message.add("data", data.deepCopy());
        send(peer, message);
    }

    private long request(Peer peer, String method, JsonObject data) {
        long id = nextRequestId++;
        JsonObject message = new JsonObject();
        message.addProperty("request", true);
        message.addProperty("id", id);
        message.addProperty("method", method);
        message.add("data", data);
        peer.sent.put(id, new long[] {System.currentTimeMillis()});
        send(peer, message);
        return id;
    }

    private static JsonObject response(long id, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("response", true);
        message.addProperty("id", id);
        message.addProperty("ok", true);
        message.add("data", data != null ? data : new JsonObject());
        return message;
    }

    private static JsonObject errorResponse(long id, int code, String reason) {
        JsonObject message = new JsonObject();
        message.addProperty("response", true);
        message.addProperty("id", id);
        message.addProperty("ok", false);
        message.addProperty("errorCode", code);
        message.addProperty("errorReason", reason);
        return message;
    }

    private static void send(Peer peer, JsonObject message) {
        peer.socket.send(message.toString());
    }

    static boolean flag(JsonObject object, String name) {
        JsonElement value = object.get(name);
        if (value == null || !value.isJsonPrimitive()) {
            return false;
        }
        if (value.getAsJsonPrimitive().isBoolean()) {
            return value.getAsBoolean();
        }
        try {
            return value.getAsInt() != 0;
        } catch (RuntimeException e) {
            return "true".equalsIgnoreCase(value.getAsString());
        }
    }

    static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
        return text.isEmpty() ? null : text;
    }
}
