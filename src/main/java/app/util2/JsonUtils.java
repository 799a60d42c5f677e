package app.util2;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具
 */
public class JsonUtils {

    /**
     * The value under the key in a JSON object text; null when the key is absent or its value is
     * JSON null.
     */
    @Nullable
    public static Object getValue(String json, String key) throws JSONException {
        JSONObject object = new JSONObject(json);
        Object value = object.opt(key);
        return value == JSONObject.NULL ? null : value;
    }
}
