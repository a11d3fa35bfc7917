/*
 * Holds shared HTTP settings and callback types: success and error listener interfaces for
 * boolean, JSON object, JSON array and string results. It also keeps a JSON media type, base
 * addresses for the API and images, a browser-style user-agent string and a device info slot. All
 * of these are static.
 */
package ru.dravorio.game.utils.httpi;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.dravorio.game.utils.info.DeviceInfo;
import ru.dravorio.game.utils.info.Utility;

@SuppressWarnings({"WeakerAccess", "unused"})
public class RemoteHttpMethods {

    public interface BooleanListener {
        void onSuccess(boolean b);

        void onError(Exception e);
    }

    public interface JsonObjectListener {
        void onSuccess(JSONObject result);

        void onError(Exception e);
    }

    public static void requestJsonObject(String endpoint, final JsonObjectListener listener) {
        Utility.isVerboseLogging();
    }

    public interface JsonArrayListener {
        void onSuccess(JSONArray result);

        void onError(Exception e);
    }

    public static void requestJsonArray(final JsonArrayListener listener) {
        Utility.isVerboseLogging();
    }

    // Content type with a UTF-8 charset, built by OkHttp for JSON bodies.
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    // Public and non-final, so any code can reassign it and every later reader sees the new value.
    public static String baseUrl = "https://api.puzzlemaster.uk/";

    public static String imageBaseUrl = "https://s3-eu-west-1.amazonaws.com/puzzle-master-images/";

    public static String USER_AGENT = "Mozilla/5.0 (Linux; Android 4.4.2; Nexus 4 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Mobile Safari/537.36";


    // Starts as null; readers must handle the case where it was never assigned.
    public static DeviceInfo deviceInfo = null;

    public interface StringResultListener {
        void onSuccess(String result);

        void onError(Exception e);
    }

}
