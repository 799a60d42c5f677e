// Stand-in for the protoo client library's org.protoojs.droid.Message (the library is not served
// by a registry reachable here): parses and builds the protoo JSON messages (request, response,
// notification).
package org.protoojs.droid;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Message {

  private static final Random RANDOM = new Random();

  private JSONObject data = new JSONObject();

  public JSONObject getData() {
    return data;
  }

  void setData(JSONObject data) {
    this.data = data == null ? new JSONObject() : data;
  }

  public static class Request extends Message {
    private final long id;
    private final String method;

    public Request(String method, long id, JSONObject data) {
      this.method = method;
      this.id = id;
      setData(data);
    }

    public long getId() {
      return id;
    }

    public String getMethod() {
      return method;
    }
  }

  public static class Response extends Message {
    private final long id;
    private final boolean ok;
    private final long errorCode;
    private final String errorReason;

    public Response(long id, JSONObject data) {
      this.id = id;
      this.ok = true;
      this.errorCode = 0;
      this.errorReason = null;
      setData(data);
    }

    public Response(long id, long errorCode, String errorReason) {
      this.id = id;
      this.ok = false;
      this.errorCode = errorCode;
      this.errorReason = errorReason;
    }

    public long getId() {
      return id;
    }

    public boolean isOK() {
      return ok;
    }

    public long getErrorCode() {
      return errorCode;
    }

    public String getErrorReason() {
      return errorReason;
    }
  }

  public static class Notification extends Message {
    private final String method;

    public Notification(String method, JSONObject data) {
      this.method = method;
      setData(data);
    }

    public String getMethod() {
      return method;
    }
  }

  /** Returns the parsed message, or null when the text is not a valid protoo message. */
  public static Message parse(String raw) {
    JSONObject object;
    try {
      object = new JSONObject(raw);
    } catch (JSONException e) {
      return null;
    }
    if (object.optBoolean("request")) {
      String method = object.optString("method");
      if (method.isEmpty() || !object.has("id")) {
        return null;
      }
      return new Request(method, object.optLong("id"), object.optJSONObject("data"));
    } else if (object.optBoolean("response")) {
      if (!object.has("id")) {
        return null;
      }
      if (object.optBoolean("ok")) {
        return new Response(object.optLong("id"), object.optJSONObject("data"));
      }
      return new Response(object.optLong("id"), object.optLong("errorCode"),
          object.optString("errorReason"));
    } else if (object.optBoolean("notification")) {
      String method = object.optString("method");
      if (method.isEmpty()) {
        return null;
      }
      return new Notification(method, object.optJSONObject("data"));
    }
    return null;
  }

  public static JSONObject createRequest(String method, JSONObject data) {
    JSONObject request = new JSONObject();
    try {
      request.put("request", true);
      request.put("method", method);
      request.put("id", Math.abs(RANDOM.nextInt(10000000)));
      request.put("data", data != null ? data : new JSONObject());
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    return request;
  }

  public static JSONObject createSuccessResponse(Request request, JSONObject data) {
    JSONObject response = new JSONObject();
    try {
      response.put("response", true);
      response.put("id", request.getId());
      response.put("ok", true);
      response.put("data", data != null ? data : new JSONObject());
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    return response;
  }

  public static JSONObject createErrorResponse(Request request, long errorCode,
      String errorReason) {
    JSONObject response = new JSONObject();
    try {
      response.put("response", true);
      response.put("id", request.getId());
      response.put("ok", false);
      response.put("errorCode", errorCode);
      response.put("errorReason", errorReason);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    return response;
  }
}
