// Stand-in for the app's backend: one parsed request to the stub server. Form-encoded and
// multipart bodies are read into fields; multipart parts with a filename are kept as files. The
// caller is the account of the x-auth-token header, when that token is live.
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Turns one request recorded by the mock server into fields, files and a caller. Query parameters
 * go in first, then the body. A urlencoded body is split on '&' and URL-decoded. In a multipart
 * body, parts with a filename go to files and the others to fields, so a body field replaces a
 * query field of the same name. The body buffer is cloned, so the recorded request's own body
 * stays unread. field treats an empty value as absent, and the number getters return their
 * fallback when the value is missing or does not parse.
 */
public class ApiRequest {

    /** The header the app sends its token in (AuthTokenInterceptor) and reads a new one from. */
    public static final String TOKEN_HEADER = "x-auth-token";

    public static class FilePart {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final RecordedRequest recorded;
    public final String method;
    public final String path;
    public final Map<String, String> fields = new LinkedHashMap<>();
    public final Map<String, FilePart> files = new LinkedHashMap<>();
    public final String token;
    /** The account of a live token, null for a missing, unknown or expired one. */
    public final State.UserAccount caller;

    ApiRequest(RecordedRequest recorded, State state) throws IOException {
        this.recorded = recorded;
        this.method = recorded.getMethod();
        this.path = recorded.getRequestUrl() != null ? recorded.getRequestUrl().encodedPath() : recorded.getPath();
        if (recorded.getRequestUrl() != null) {
            for (String name : recorded.getRequestUrl().queryParameterNames()) {
                fields.put(name, recorded.getRequestUrl().queryParameter(name));
            }
        }
        String contentType = recorded.getHeader("Content-Type");
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        Buffer body = recorded.getBody().clone();
        if (mediaType != null && "x-www-form-urlencoded".equals(mediaType.subtype())) {
            parseForm(body.readUtf8());
        } else if (mediaType != null && "multipart".equals(mediaType.type())) {
            parseMultipart(body, mediaType.parameter("boundary"));
        }
        this.token = recorded.getHeader(TOKEN_HEADER);
        this.caller = state.accountForToken(token);
    }

    public String field(String name) {
        String value = fields.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    public long longField(String name, long fallback) {
        try {
            return Long.parseLong(field(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public int intField(String name, int fallback) {
        try {
            return Integer.parseInt(field(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private void parseForm(String body) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(Buffer body, String boundary) throws IOException {
        if (boundary == null) {
            return;
        }
        try (MultipartReader reader = new MultipartReader(body, boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                Headers headers = part.headers();
                String disposition = headers.get("Content-Disposition");
                String name = dispositionParameter(disposition, "name");
                String filename = dispositionParameter(disposition, "filename");
                byte[] bytes = part.body().readByteArray();
                if (name == null) {
                    continue;
                }
                if (filename != null) {
                    files.put(name, new FilePart(filename, headers.get("Content-Type"), bytes));
                } else {
                    fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** Reads name="value" out of a Content-Disposition header. */
    private static String dispositionParameter(String disposition, String parameter) {
        if (disposition == null) {
            return null;
        }
        for (String piece : disposition.split(";")) {
            String trimmed = piece.trim();
            if (trimmed.startsWith(parameter + "=")) {
                String value = trimmed.substring(parameter.length() + 1);
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }
}
