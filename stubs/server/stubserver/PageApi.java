// Stand-in for the app's backend: the web pages the app opens in its browser (GET /page/NAME.html):
// terms of service, privacy policy, support (Q&A) and the community page. Each is a small HTML page
// titled after the page asked for; any other name is 404.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class PageApi {

    static final Map<String, String> TITLES = new LinkedHashMap<>();

    static {
        TITLES.put("terms", "Terms of Service");
        TITLES.put("privacy", "Privacy Policy");
        TITLES.put("support", "Questions and Answers");
        TITLES.put("community", "Community");
    }

    private PageApi() {
    }

    static void register(Router router, State state) {
        router.prefix("/page/", request -> {
            String name = request.path.substring("/page/".length());
            String title = name.endsWith(".html") ? TITLES.get(name.substring(0, name.length() - ".html".length())) : null;
            if (title == null || !"GET".equals(request.method)) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse()
                    .setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title
                            + "</h1><p>Served by " + state.baseUrl() + "</p></body></html>");
        });
    }
}
