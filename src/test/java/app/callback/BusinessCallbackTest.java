/*
 * Drives a recording subclass of BusinessCallback through onResponse and onFailure with hand-built
 * Retrofit responses, and checks which hooks fire and in what order. Each case uses a fresh
 * Recorder, so events never carry over between cases. Envelopes are parsed from JSON by Gson, so
 * the status field is set as it would be from a real response body.
 */
package app.callback;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevio.core.retrofit.BaseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The envelope's status decides the callback: 0 is success, 203 runs the session-expired hook and
 * then the failure hooks, any other status and any HTTP or empty-body error run the failure hooks.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessCallbackTest {

    /**
     * Appends one string per hook call to events, so a test compares the whole ordered list of
     * hook calls at once.
     */
    private static class Recorder extends BusinessCallback<BaseEntity<String>> {
        final List<String> events = new ArrayList<>();

        Recorder() {
            // Silent, no toasts: only the hooks are observed.
            super(ApplicationProvider.getApplicationContext(), false, true, false);
        }

        @Override
        public void onSuccess(BaseEntity<String> body) {
            events.add("success:" + body.getPayload());
        }

        @Override
        public void onSessionExpired() {
            events.add("expired");
        }

        @Override
        public void onFailure(BaseEntity<String> body) {
            // The status is concatenated, so 203 becomes "failure:203". A null body is spelled
            // out, which tells the HTTP, empty-body and network paths apart from envelopes that
            // carry a status.
            events.add("failure:" + (body == null ? "null" : body.getStatus()));
        }

        @Override
        public void onFail(BaseEntity<String> body) {
            events.add("fail");
        }
    }

    /**
     * Builds the JSON around status and parses it with a TypeToken so Gson keeps the String type
     * argument. For example, envelope(3000) reads {"status":3000,"msg":"m","payload":"p"}.
     */
    private static BaseEntity<String> envelope(int status) {
        String json = "{\"status\":" + status + ",\"msg\":\"m\",\"payload\":\"p\"}";
        return new Gson().fromJson(json, new TypeToken<BaseEntity<String>>() {
        }.getType());
    }

    /**
     * Passes a null Call with a 200 response, so the route taken depends only on the body's
     * status. Returns the events of that single recorder.
     */
    private static List<String> deliver(BaseEntity<String> body) {
        Recorder recorder = new Recorder();
        recorder.onResponse(null, Response.success(body));
        return recorder.events;
    }

    @Test
    public void statusZeroIsSuccess() {
        assertEquals(List.of("success:p"), deliver(envelope(0)));
    }

    @Test
    public void status203ExpiresTheSessionThenFails() {
        assertEquals(List.of("expired", "failure:203", "fail"), deliver(envelope(203)));
    }

    @Test
    public void otherStatusesFail() {
        assertEquals(List.of("failure:3000", "fail"), deliver(envelope(3000)));
    }

    @Test
    public void httpErrorsAndEmptyBodiesFailWithNull() {
        Recorder httpError = new Recorder();
        // A 500 response with a JSON error body: the hooks still receive null, not a parsed
        // envelope.
        httpError.onResponse(null, Response.error(500, ResponseBody.create("{}", MediaType.get("application/json"))));
        assertEquals(List.of("failure:null", "fail"), httpError.events);

        Recorder empty = new Recorder();
        empty.onResponse(null, Response.success(null));
        assertEquals(List.of("failure:null", "fail"), empty.events);

        Recorder network = new Recorder();
        // The transport-failure path through onFailure with an IOException must end exactly like
        // the two response paths above.
        network.onFailure(null, new java.io.IOException("down"));
        assertEquals(List.of("failure:null", "fail"), network.events);
    }
}
