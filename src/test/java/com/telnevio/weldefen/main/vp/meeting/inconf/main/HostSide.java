package com.telnevio.weldefen.main.vp.meeting.inconf.main;

import com.google.gson.JsonObject;
import com.telnevio.weldefen.main.AppRun;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import stubserver.ApiRequest;
import stubserver.State;

/** The host of a meeting, as another client: its commands go through the server's /tmt/conference/set. */
public final class HostSide {

    private HostSide() {
    }

    /** Posts form fields to the stand-in server as the meeting's host; answers the reply body. */
    public static String post(State.Meeting meeting, String path, String... fields) {
        return postAs(AppRun.server().state().account(meeting.hostCode), path, fields);
    }

    /** Posts form fields to the stand-in server as this account's own client; answers the reply body. */
    public static String postAs(State.UserAccount who, String path, String... fields) {
        State state = AppRun.server().state();
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(AppRun.server().baseUrl() + path)
                .header(ApiRequest.TOKEN_HEADER, state.issueToken(who))
                .post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends {ext_type, ext_value, scope, code_list} as the meeting's host; answers the server's reply body. */
    public static String cmd(State.Meeting meeting, String type, String value, int scope, String codes) {
        return cmdAs(AppRun.server().state().account(meeting.hostCode), meeting, type, value, scope, codes);
    }

    /** Sends the cmd as this account's own client in the meeting. */
    public static String cmdAs(State.UserAccount who, State.Meeting meeting, String type, String value, int scope, String codes) {
        JsonObject ext = new JsonObject();
        ext.addProperty("ext_type", type);
        ext.addProperty("ext_value", value);
        ext.addProperty("scope", String.valueOf(scope));
        ext.addProperty("code_list", codes);
        JsonObject params = new JsonObject();
        params.addProperty("room", meeting.conferenceUri);
        params.addProperty("rid", meeting.conferenceUri);
        params.add("ext", ext);
        JsonObject content = new JsonObject();
        content.addProperty("method", "cmd");
        content.add("params", params);
        return postAs(who, "tmt/conference/set", "setContent", content.toString());
    }
}
