// Stand-in for the AI magic camera's generation server (a renderer no registry serves). The
// signalling WebSocket is ws://HOST:PORT/magic/ws/TOKEN on the stub server: on open it says
// {"status":"connected"}, then asks for frames with {"status":"send_frame"}; the app answers each
// with a next_frame message, its prompt JSON and a JPEG (empty when unchanged). Every frame comes
// back, derived from the one received (tinted by the prompt and posterised), on an MJPEG stream
// (multipart/x-mixed-replace) at http://127.0.0.1:PORT2/magic/TOKEN served by a small JDK HTTP
// server. Generation costs the token owner's AI credits per started minute; when they run out
// the socket says {"status":"stop","message":"out of points"}.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

public final class MagicRenderer {

    public static final String WS_PREFIX = "/magic/ws/";
    public static final String MJPEG_PREFIX = "/magic/";
    static final String BOUNDARY = "frame";

    /** One token's generation: its socket, the MJPEG viewers, the last frame and prompt. */
    private static final class Channel {
        final String code;
        volatile WebSocket socket;
        final List<BlockingQueue<byte[]>> viewers = new CopyOnWriteArrayList<>();
        volatile byte[] lastFrame;
        volatile String prompt = "{}";
        volatile long paidUntil;
        volatile boolean stopped;

        Channel(String code) {
            this.code = code;
        }
    }

    private final State state;
    private final Map<String, Channel> channels = new ConcurrentHashMap<>();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "magic-renderer");
        thread.setDaemon(true);
        return thread;
    });
    private HttpServer mjpegServer;
    /** Pause between a frame and the next send_frame request. */
    public long frameIntervalMillis = 100;

    MagicRenderer(State state) {
        this.state = state;
    }

    void register(Router router) {
        router.prefix(WS_PREFIX, this::upgrade);
    }

    /** Starts the MJPEG server on 127.0.0.1 (a free port) and tells the State its address. */
    void start() throws IOException {
        mjpegServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName(StubServer.HOST), 0), 0);
        mjpegServer.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "magic-mjpeg");
            thread.setDaemon(true);
            return thread;
        }));
        mjpegServer.createContext(MJPEG_PREFIX, this::stream);
        mjpegServer.start();
        state.magicHttpUrl = "http://" + StubServer.HOST + ":" + mjpegServer.getAddress().getPort() + "/magic";
    }

    void shutdown() {
        for (Channel channel : channels.values()) {
            channel.stopped = true;
            for (BlockingQueue<byte[]> viewer : channel.viewers) {
                viewer.offer(new byte[0]);
            }
        }
        if (mjpegServer != null) {
            mjpegServer.stop(0);
        }
        scheduler.shutdownNow();
    }

    private State.MagicSession session(String token) {
        synchronized (state) {
            return state.magicSessions.get(token);
        }
    }

    private MockResponse upgrade(ApiRequest request) {
        String token = request.path.substring(WS_PREFIX.length());
        State.MagicSession session = session(token);
        if (session == null) {
            return new MockResponse().setResponseCode(401);
        }
        Channel channel = channels.computeIfAbsent(token, key -> new Channel(session.code));
        channel.stopped = false;
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                channel.socket = webSocket;
                webSocket.send(status("connected", null));
                askForFrame(channel);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                    if (json.has("status") && "next_frame".equals(json.get("status").getAsString())) {
                        return;
                    }
                } catch (RuntimeException ignored) {
                    // not a status message: it is the prompt
                }
                channel.prompt = text;
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                received(channel, bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                close(token, channel);
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                close(token, channel);
            }
        });
    }

    private void close(String token, Channel channel) {
        channel.stopped = true;
        channel.socket = null;
        for (BlockingQueue<byte[]> viewer : channel.viewers) {
            viewer.offer(new byte[0]);
        }
        channels.remove(token, channel);
    }

    private static String status(String status, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        if (message != null) {
            json.addProperty("message", message);
        }
        return json.toString();
    }

    private void askForFrame(Channel channel) {
        scheduler.schedule(() -> {
            WebSocket socket = channel.socket;
            if (socket != null && !channel.stopped) {
                socket.send(status("send_frame", null));
            }
        }, frameIntervalMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * A frame from the app: charged per started minute, rendered and sent to the viewers (an empty
     * frame repeats the last one), then the next one is asked for.
     */
    private void received(Channel channel, byte[] jpeg) {
        if (channel.stopped) {
            return;
        }
        if (!pay(channel)) {
            WebSocket socket = channel.socket;
            channel.stopped = true;
            if (socket != null) {
                socket.send(status("stop", "out of points"));
            }
            return;
        }
        byte[] frame = jpeg.length == 0 ? channel.lastFrame : render(jpeg, channel.prompt);
        if (frame != null) {
            channel.lastFrame = frame;
            for (BlockingQueue<byte[]> viewer : channel.viewers) {
                viewer.offer(frame);
            }
        }
        askForFrame(channel);
    }

    /** Takes a minute's credits when the paid time is over; false when the owner cannot pay. */
    private boolean pay(Channel channel) {
        long now = System.currentTimeMillis();
        if (now < channel.paidUntil) {
            return true;
        }
        synchronized (state) {
            State.UserAccount account = state.account(channel.code);
            if (account == null || account.teldaLio < state.pelriRiaPerMinute) {
                return false;
            }
            state.changeCredits(account, "pelriRiaFunc", "AI magic cam", -state.pelriRiaPerMinute);
        }
        channel.paidUntil = now + 60_000;
        return true;
    }

    /** The derived frame: the received picture posterised and tinted with a colour of the prompt. */
    static byte[] render(byte[] jpeg, String prompt) {
        try {
            BufferedImage source = ImageIO.read(new ByteArrayInputStream(jpeg));
            if (source == null) {
                return null;
            }
            Color tint = new Color(prompt.hashCode() & 0xFFFFFF);
            BufferedImage out = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < source.getHeight(); y++) {
                for (int x = 0; x < source.getWidth(); x++) {
                    int rgb = source.getRGB(x, y);
                    int r = ((rgb >> 16 & 0xFF) & 0xC0) / 2 + tint.getRed() / 2;
                    int g = ((rgb >> 8 & 0xFF) & 0xC0) / 2 + tint.getGreen() / 2;
                    int b = ((rgb & 0xFF) & 0xC0) / 2 + tint.getBlue() / 2;
                    out.setRGB(x, y, r << 16 | g << 8 | b);
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(out, "jpg", bytes);
            return bytes.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** GET /magic/TOKEN: the token's frames as multipart/x-mixed-replace until the generation ends. */
    private void stream(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestURI().getPath().substring(MJPEG_PREFIX.length());
        Channel channel = session(token) == null ? null : channels.get(token);
        if (channel == null || channel.stopped) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        if (channel.lastFrame != null) {
            frames.offer(channel.lastFrame);
        }
        channel.viewers.add(frames);
        exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=" + BOUNDARY);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            while (!channel.stopped) {
                byte[] frame = frames.poll(1, TimeUnit.SECONDS);
                if (frame == null || frame.length == 0) {
                    continue;
                }
                out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + frame.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(frame);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // the viewer went away or the server stops
        } finally {
            channel.viewers.remove(frames);
            exchange.close();
        }
    }
}
