/*
 * Listener that receives a type string together with an optional JSON object that may be null.
 */
package meeting.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface ExtraDataListener {
    void onExtraData(@NonNull String type, @Nullable JSONObject extend);
}
