// Stand-in for the Yandex Mobile Ads SDK's AdEventTracker: records and logs ad events; nothing is sent.
package com.yandex.mobile.ads.impl;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdEventTracker {
    private final List<String> events = new ArrayList<>();

    public void trackEvent(String event) {
        events.add(event);
        Log.d("AdEventTracker", event);
    }

    public List<String> getEvents() {
        return Collections.unmodifiableList(events);
    }
}
