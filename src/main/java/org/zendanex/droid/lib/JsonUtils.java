/*
 * Wraps org.json calls so a JSONException is printed instead of thrown. A parse failure returns an
 * empty JSONObject or JSONArray.
 */
package org.zendanex.droid.lib;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

  @NonNull
  public static JSONObject toJsonObject(String data) {
    try {
      return new JSONObject(data);
    } catch (JSONException e) {
      e.printStackTrace();
      return new JSONObject();
    }
  }

  public static void jsonPut(JSONObject json, String key, Object value) {
    try {
      json.put(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @NonNull
  public static JSONArray toJsonArray(String data) {
    try {
      return new JSONArray(data);
    } catch (JSONException e) {
      e.printStackTrace();
      return new JSONArray();
    }
  }
}
