// Stand-in for the app's backend: the stub REST server (paths under /tmt/...) on 127.0.0.1,
// served by OkHttp's MockWebServer. Start it in a test with new StubServer().start() and point
// the app's base URL at baseUrl(); run main(port) to keep one up from the command line.
package stubserver;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.mockwebserver.MockWebServer;

public class StubServer {

    public static final String HOST = "127.0.0.1";

    private final State state;
    private final Router router;
    private final MockWebServer server = new MockWebServer();
    private final MagicRenderer magicRenderer;

    public StubServer() {
        this(new State());
    }

    public StubServer(State state) {
        this.state = state;
        this.router = new Router(state);
        UserApi.register(router, state);
        ToolApi.register(router, state);
        SystemApi.register(router, state);
        ConferenceApi.register(router, state);
        MessageApi.register(router, state);
        RecordApi.register(router, state);
        PaymentApi.register(router, state);
        CreditApi.register(router, state);
        LongLinkApi.register(router, state);
        VoteApi.register(router, state);
        TranslateApi.register(router, state);
        MagicApi.register(router, state);
        magicRenderer = new MagicRenderer(state);
        magicRenderer.register(router);
        FileApi.register(router, state);
        PageApi.register(router, state);
        RoomApi.register(router, state);
        server.setDispatcher(router);
    }

    /** Binds 127.0.0.1 on a free port. */
    public StubServer start() throws IOException {
        return start(0);
    }

    /** Binds 127.0.0.1 on the port (0: any free one). */
    public StubServer start(int port) throws IOException {
        server.start(InetAddress.getByName(HOST), port);
        state.baseUrl = baseUrl();
        magicRenderer.start();
        return this;
    }

    /** e.g. "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://" + HOST + ":" + server.getPort() + "/";
    }

    public String host() {
        return HOST;
    }

    public int port() {
        return server.getPort();
    }

    public State state() {
        return state;
    }

    /** The router, for later work that adds endpoints or WebSocket upgrades. */
    public Router router() {
        return router;
    }

    /** The requests served so far, oldest first (see MockWebServer.takeRequest). */
    public MockWebServer mockWebServer() {
        return server;
    }

    /** The magic camera's renderer (its frame pacing can be changed by a test). */
    public MagicRenderer magicRenderer() {
        return magicRenderer;
    }

    public void shutdown() throws IOException {
        magicRenderer.shutdown();
        server.shutdown();
    }

    /**
     * Usage: StubServer [port] [--demo]; serves until the process is stopped. --demo gives every
     * new account a recorded meeting (State.seedDemoData).
     */
    public static void main(String[] args) throws Exception {
        int port = 0;
        State state = new State();
        for (String arg : args) {
            if ("--demo".equals(arg)) {
                state.demoData = true;
            } else {
                port = Integer.parseInt(arg);
            }
        }
        StubServer stubServer = new StubServer(state).start(port);
        System.out.println("stub server listening on " + stubServer.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                stubServer.shutdown();
            } catch (IOException ignored) {
                // the process is ending anyway
            }
        }));
        Thread.currentThread().join();
    }
}
