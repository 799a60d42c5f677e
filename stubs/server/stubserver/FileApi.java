// Stand-in for the app's backend: serves the files kept in State (banner images, uploaded
// avatars) with GET /files/NAME.
package stubserver;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class FileApi {

    private FileApi() {
    }

    static void register(Router router, State state) {
        router.prefix("/files/", request -> {
            State.StoredFile file = state.file(request.path.substring("/files/".length()));
            if (file == null || !"GET".equals(request.method)) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse()
                    .setHeader("Content-Type", file.contentType)
                    .setBody(new Buffer().write(file.bytes));
        });
    }

    static String guessContentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        }
        if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        return "image/jpeg";
    }
}
