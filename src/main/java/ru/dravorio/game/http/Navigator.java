/*
 * Runs blocking GET requests through one shared OkHttpClient with a 15 s connect timeout and a 30
 * s read timeout. Requests go either plain or with the Pexels key in the Authorization header.
 * Both entry points end in request, which turns any unsuccessful status or exception into a string
 * instead of throwing.
 */
package ru.dravorio.game.http;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import ru.dravorio.game.utils.httpi.RemoteHttpMethods;

/**
 * Blocking HTTP GET for the photo searches; run it off the main thread. A failure comes back as
 * text starting with "Erorro: ".
 */
public class Navigator {

    private static final String PEXELS_KEY = "YOUR_PEXELS_API_KEY";

    private static Navigator instance;

    private final OkHttpClient client;

    private Navigator() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The Context argument is not used; the method is synchronized, so the lazy singleton builds
     * only one client.
     */
    public static synchronized Navigator getInstance(Context context) {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    public String get(String url) {
        return request(new Request.Builder().url(url)
                .header("User-Agent", RemoteHttpMethods.USER_AGENT).build());
    }

    public String getPexels(String url) {
        return request(new Request.Builder().url(url)
                .header("User-Agent", RemoteHttpMethods.USER_AGENT)
                .header("Authorization", PEXELS_KEY).build());
    }

    private String request(Request request) {
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // The body is read before the status check, so an error response is also fully read
            // before the response closes.
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                return "Erorro: " + response.code() + " " + response.message();
            }
            return text;
        } catch (Exception e) {
            return "Erorro: " + e.getMessage();
        }
    }
}
