// Stand-in for the StartApp SDK's VideoListener.
package com.startapp.sdk.adsbase;

public interface VideoListener {
    void onVideoCompleted();
}
