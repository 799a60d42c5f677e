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
        FileApi.register(router, state);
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

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Usage: StubServer [port]; serves until the process is stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stubServer = new StubServer().start(port);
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
