/*
 * Plays a second room member over a protoo WebSocket so the app under test is not alone in the
 * room. Each outgoing request gets a fresh id and a future kept in pending, and the socket's
 * listener thread completes that future when a response with the same id comes back. join runs the
 * setup in a fixed order: router capabilities, a producing transport, a consuming transport, the
 * join request, then audio and video producers, each call blocking until answered. Requests from
 * the server are answered with an empty ok reply, while notifications are stored for got, last and
 * cmd to search.
 */
package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnevio.weldefen.main.AppRun;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A second person in the room, as another device would be: a protoo client on the stand-in's
 * signalling socket that joins under an account code and name, produces microphone and camera and
 * accepts every consumer the server offers. Its notifications are kept for the test to read.
 */
public final class RoomPeer {

    private final WebSocket socket;
    /**
     * Request ids start at 1 and rise by one per request; AtomicLong keeps them unique even when
     * requests come from more than one thread.
     */
    private final AtomicLong nextId = new AtomicLong(1);
    /**
     * Futures waiting for a reply, keyed by request id; request adds an entry before sending and
     * received removes it when the matching response arrives.
     */
    private final Map<Long, CompletableFuture<JsonObject>> pending = new ConcurrentHashMap<>();
    /** Notifications received, in order. */
    public final List<JsonObject> notifications = new CopyOnWriteArrayList<>();
    /** Consumers offered by the server (newConsumer data), in order. */
    public final List<JsonObject> consumers = new CopyOnWriteArrayList<>();
    /**
     * Set in join from the first createWebRtcTransport reply; produce reads it, so produce only
     * works once join has set it.
     */
    private String sendTransportId;
    /**
     * Stays 0 until the socket closes (the close code) or fails (-1); volatile because OkHttp's
     * listener thread writes it while the test thread reads it.
     */
    public volatile int closeCode;

    private RoomPeer(String roomId, String code) {
        String url = "ws://" + AppRun.server().host() + ":" + AppRun.server().port()
                + "/?roomId=" + roomId + "&peerId=" + code;
        // OkHttp opens the connection asynchronously and queues sends made before the handshake
        // ends, which lets join send its first request straight away.
        socket = new OkHttpClient().newWebSocket(new Request.Builder().url(url)
                .header("Sec-WebSocket-Protocol", "protoo").build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Every text frame is parsed as one JSON object and routed by received on the
                // listener thread.
                received(JsonParser.parseString(text).getAsJsonObject());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                closeCode = code;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // -1 sets a failed connection apart from any close code the server sends.
                closeCode = -1;
            }
        });
    }

    /** Connects, joins the room as {@code code} with {@code name} and turns microphone and camera on. */
    public static RoomPeer join(String roomId, String code, String name) {
        RoomPeer peer = new RoomPeer(roomId, code);
        // The router capabilities are passed back unchanged as rtpCapabilities in the join request
        // below.
        JsonObject caps = peer.request("getRouterRtpCapabilities", new JsonObject());
        JsonObject send = new JsonObject();
        send.addProperty("producing", true);
        send.addProperty("consuming", false);
        // Only the producing transport's id is kept; the consuming transport is created but its
        // reply is not used.
        peer.sendTransportId = peer.request("createWebRtcTransport", send).get("id").getAsString();
        JsonObject receive = new JsonObject();
        receive.addProperty("producing", false);
        receive.addProperty("consuming", true);
        peer.request("createWebRtcTransport", receive);
        JsonObject join = new JsonObject();
        join.addProperty("displayName", name);
        // The device id is built from the account code, e.g. code 42 gives "peer-42".
        join.addProperty("deviceId", "peer-" + code);
        join.add("device", new JsonObject());
        join.add("rtpCapabilities", caps);
        peer.request("join", join);
        // Producers are created only after join has been answered.
        peer.produce("audio");
        peer.produce("video");
        return peer;
    }

    /**
     * Creates a producer of this kind on the send transport, with one empty encoding and empty
     * appData, and answers the producer id from the reply; a refusal fails the test as in request.
     */
    public String produce(String kind) {
        JsonObject data = new JsonObject();
        data.addProperty("transportId", sendTransportId);
        data.addProperty("kind", kind);
        JsonObject rtp = new JsonObject();
        JsonArray encodings = new JsonArray();
        encodings.add(new JsonObject());
        rtp.add("encodings", encodings);
        data.add("rtpParameters", rtp);
        data.add("appData", new JsonObject());
        return request("produce", data).get("id").getAsString();
    }

    /** Sends a request and answers its data; a refusal fails the test. */
    public JsonObject request(String method, JsonObject data) {
        // getAndIncrement gives every call its own id; during join, getRouterRtpCapabilities gets
        // 1 and the first createWebRtcTransport 2.
        long id = nextId.getAndIncrement();
        CompletableFuture<JsonObject> answer = new CompletableFuture<>();
        // The future is registered before the send, so a reply that lands before get starts still
        // finds it.
        pending.put(id, answer);
        JsonObject message = new JsonObject();
        message.addProperty("request", true);
        message.addProperty("id", id);
        message.addProperty("method", method);
        message.add("data", data);
        socket.send(message.toString());
        try {
            // Blocks for up to five seconds; a timeout raises TimeoutException, which the catch
            // turns into an AssertionError naming the method.
            JsonObject response = answer.get(5, TimeUnit.SECONDS);
            // AssertionError is an Error, not an Exception, so this refusal passes through the
            // catch below without being wrapped again.
            if (!response.get("ok").getAsBoolean()) {
                throw new AssertionError(method + " refused: " + response);
            }
            // A reply without data answers an empty object instead of null.
            return response.has("data") ? response.getAsJsonObject("data") : new JsonObject();
        } catch (Exception e) {
            throw new AssertionError(method + ": " + e, e);
        }
    }

    /** Whether a notification of this method has arrived. */
    public boolean got(String method) {
        // The copy-on-write list allows this scan while the socket thread keeps appending.
        for (JsonObject notification : notifications) {
            if (method.equals(notification.get("method").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The data of the latest notification of this method, or null. */
    public JsonObject last(String method) {
        // data is overwritten on each match, so the last matching notification wins; null if none
        // matched.
        JsonObject data = null;
        for (JsonObject notification : notifications) {
            if (method.equals(notification.get("method").getAsString())) {
                data = notification.getAsJsonObject("data");
            }
        }
        return data;
    }

    /** The ext of a cmd notification of this type and value, or null. */
    public JsonObject cmd(String type, String value) {
        for (JsonObject notification : notifications) {
            if ("cmd".equals(notification.get("method").getAsString())) {
                JsonObject ext = notification.getAsJsonObject("data").getAsJsonObject("ext");
                // ext_type and ext_value must both match as strings; the first matching cmd
                // notification is answered.
                if (type.equals(ext.get("ext_type").getAsString()) && value.equals(ext.get("ext_value").getAsString())) {
                    return ext;
                }
            }
        }
        return null;
    }

    /** Sends a chat message (sendMessage, ua 2) as this peer's own client. */
    public void sendMessage(String id, String type, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("type", type);
        message.addProperty("content", content);
        // ua is always 2 for messages sent through this helper.
        message.addProperty("ua", 2);
        request("sendMessage", message);
    }

    public void leave() {
        // Closes with the normal close code 1000.
        socket.close(1000, null);
    }

    private void received(JsonObject message) {
        // Protoo frames are told apart by which flag key they carry: response, request or
        // notification.
        if (message.has("response")) {
            // remove completes each id at most once, and a response with no waiting future is
            // dropped.
            CompletableFuture<JsonObject> answer = pending.remove(message.get("id").getAsLong());
            if (answer != null) {
                answer.complete(message);
            }
        } else if (message.has("request")) {
            if ("newConsumer".equals(message.get("method").getAsString())) {
                // newConsumer data is recorded in consumers before the request is acknowledged
                // like any other.
                consumers.add(message.getAsJsonObject("data"));
            }
            // Every server request, whatever its method, gets an ok reply with the same id and
            // empty data.
            JsonObject response = new JsonObject();
            response.addProperty("response", true);
            response.addProperty("id", message.get("id").getAsLong());
            response.addProperty("ok", true);
            response.add("data", new JsonObject());
            socket.send(response.toString());
        } else if (message.has("notification")) {
            notifications.add(message);
        }
    }
}
