/*
 * Callback interface that delivers one JSON object as its result.
 */
package meeting.listener;

import org.json.JSONObject;

public interface JsonCallback {
    void onResult(JSONObject data);
}
