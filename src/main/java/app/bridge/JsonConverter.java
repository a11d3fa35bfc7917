/*
 * Converts between JSON strings and objects for the bridge. JSONObject targets and values are
 * handled by org.json directly, and everything else goes through the serializer. Both directions
 * check that the text looks like a JSON object.
 */
package app.bridge;

import androidx.annotation.NonNull;

import com.bytedance.sdk.component.a.l_2;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {

    public l_2 serializer;

    /**
     * Only the first and last characters are checked: "{}" passes, while "[1]" or " {}" fail;
     * rawString must be non-null.
     */
    public static void checkJsonObject(String rawString) {
        // Only JSON objects are accepted, not arrays
        if (!rawString.startsWith("{") || !rawString.endsWith("}")) {
            BridgeLog.rethrowIfDebug(new IllegalArgumentException("Param is not allowed to be List or JSONArray, rawString:\n " + rawString));;
        }
    }


    public JsonConverter(l_2 serializer) {
        this.serializer = serializer;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public <T> T fromJson(@NonNull String value, @NonNull Type type) throws JSONException {
        checkJsonObject(value);
        if (type.equals(JSONObject.class) || (type instanceof Class && JSONObject.class.isAssignableFrom((Class<?>)type))) {
            return (T)new JSONObject(value);
        }
        return serializer.a(value, type);
    }

    @NonNull
    public <T> String toJson(T value) {
        // A null value becomes an empty JSON object, not "null", so the check below passes for it.
        if (value == null) {
            return "{}";
        }

        String result;
        if (value instanceof JSONObject || value instanceof JSONArray) {
            result = value.toString();
        } else {
            result = serializer.a(value);
        }

        // A JSONArray yields "[...]" and fails here, which throws only in debug mode; otherwise
        // the array text is still returned.
        checkJsonObject(result);

        return result;
    }

    public static JsonConverter create(l_2 serializer) {
        return new JsonConverter(serializer);
    }
}
