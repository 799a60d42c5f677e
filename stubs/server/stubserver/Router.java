// Stand-in for the app's backend: the MockWebServer dispatcher. Each area class (UserApi,
// ToolApi ...) registers its paths here; a route marked authed answers 203 (session expired) to a
// request without a live x-auth-token.
package stubserver;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class Router extends Dispatcher {

    public interface Handler {
        MockResponse handle(ApiRequest request) throws Exception;
    }

    private static final class Route {
        final boolean authed;
        final Handler handler;

        Route(boolean authed, Handler handler) {
            this.authed = authed;
            this.handler = handler;
        }
    }

    private final State state;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Handler> prefixRoutes = new HashMap<>();

    public Router(State state) {
        this.state = state;
    }

    /** A route any caller may use (login family, update check, server config). */
    public void open(String path, Handler handler) {
        routes.put(path, new Route(false, handler));
    }

    /** A route that needs the caller's live token; ApiRequest.caller is then never null. */
    public void authed(String path, Handler handler) {
        routes.put(path, new Route(true, handler));
    }

    /** A route for every path under the prefix (e.g. served files). */
    public void prefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    @Override
    public MockResponse dispatch(RecordedRequest recorded) {
        try {
            ApiRequest request = new ApiRequest(recorded, state);
            Route route = routes.get(request.path);
            if (route != null) {
                if (route.authed && request.caller == null) {
                    return Reply.error(Reply.SESSION_EXPIRED, "Your login has expired, please log in again");
                }
                return route.handler.handle(request);
            }
            for (Map.Entry<String, Handler> entry : prefixRoutes.entrySet()) {
                if (request.path.startsWith(entry.getKey())) {
                    return entry.getValue().handle(request);
                }
            }
            return Reply.notFound(request.path);
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }
}
