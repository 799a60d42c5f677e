// Stand-in for the app's backend: builds answers in the app's BaseEntity envelope,
// {"status": int, "msg": string, "payload": object or array}; status 0 is success.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class Reply {

    /** Status codes the app tells apart (BusinessCallback and the login flows). */
    public static final int OK = 0;
    public static final int FAILED = -1;
    public static final int SESSION_EXPIRED = 203;
    public static final int WRONG_PASSWORD = 2001;
    public static final int EMAIL_NOT_REGISTERED = 2002;
    public static final int WRONG_VERIFY_CODE = 2003;
    /** Verification code expired or never sent: the app restarts the login flow. */
    public static final int VERIFY_CODE_EXPIRED = 2004;
    /** Register/reset without a verified code: the app restarts the login flow. */
    public static final int EMAIL_NOT_VERIFIED = 2005;
    public static final int EMAIL_ALREADY_REGISTERED = 2006;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Reply() {
    }

    public static MockResponse ok(Object payload) {
        return envelope(OK, "success", payload);
    }

    public static MockResponse error(int status, String msg) {
        return envelope(status, msg, null);
    }

    public static MockResponse envelope(int status, String msg, Object payload) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("msg", msg);
        if (payload != null) {
            json.add("payload", GSON.toJsonTree(payload));
        }
        return new MockResponse()
                .setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(json));
    }

    /** A successful answer that also hands the app a new token in the x-auth-token header. */
    public static MockResponse withToken(MockResponse response, String token) {
        return response.setHeader(ApiRequest.TOKEN_HEADER, token);
    }

    public static MockResponse notFound(String path) {
        return new MockResponse().setResponseCode(404)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(errorJson(FAILED, "no such endpoint: " + path)));
    }

    private static JsonObject errorJson(int status, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("status", status);
        json.addProperty("msg", msg);
        return json;
    }
}
