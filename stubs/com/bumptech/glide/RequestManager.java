// Stand-in for com.bumptech.glide.RequestManager: starts loads (as Drawable, Bitmap or downloaded File) and clears them.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.Future;

public class RequestManager {
    final Glide mGlide;
    final Context mContext;

    RequestManager(Glide glide, Context context) {
        mGlide = glide;
        mContext = context;
    }

    public RequestBuilder<Drawable> asDrawable() {
        return new RequestBuilder<>(this, Drawable.class);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(this, Bitmap.class);
    }

    public RequestBuilder<File> downloadOnly() {
        return new RequestBuilder<>(this, File.class);
    }

    public RequestBuilder<Drawable> load(String string) {
        return asDrawable().load(string);
    }

    public RequestBuilder<Drawable> load(Drawable drawable) {
        return asDrawable().load(drawable);
    }

    public void clear(Target<?> target) {
        if (target == null) return;
        Future<?> running;
        synchronized (mGlide.mRunning) {
            running = mGlide.mRunning.remove(target);
        }
        if (running != null) running.cancel(true);
        // Always passes null here, where Glide passes the request's placeholder drawable to
        // onLoadCleared.
        target.onLoadCleared(null);
    }
}
