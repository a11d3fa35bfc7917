// Stand-in for com.bumptech.glide.request.RequestOptions: placeholder, error drawable, disk cache, priority, circle crop and memory cache of a load.
package com.bumptech.glide.request;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    public int placeholderId;
    public Drawable errorDrawable;
    public int errorId;
    public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    public Priority priority = Priority.NORMAL;
    public boolean circleCrop;
    public boolean skipMemoryCache;
    public boolean dontTransform;

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(Drawable drawable) {
        errorDrawable = drawable;
        errorId = 0;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        errorDrawable = null;
        return this;
    }

    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public RequestOptions priority(Priority p) {
        priority = p;
        return this;
    }

    public RequestOptions circleCrop() {
        circleCrop = true;
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    public RequestOptions dontTransform() {
        dontTransform = true;
        circleCrop = false;
        return this;
    }

    /** Copies the options set in other over these. */
    public RequestOptions apply(RequestOptions other) {
        // Fields of other that hold their default value are not copied, so an explicit NORMAL
        // priority, AUTOMATIC strategy or skipMemoryCache(false) in other leaves these unchanged;
        // Glide copies every field that was set.
        if (other.placeholderId != 0) placeholderId = other.placeholderId;
        if (other.errorDrawable != null || other.errorId != 0) {
            errorDrawable = other.errorDrawable;
            errorId = other.errorId;
        }
        if (other.diskCacheStrategy != DiskCacheStrategy.AUTOMATIC) diskCacheStrategy = other.diskCacheStrategy;
        if (other.priority != Priority.NORMAL) priority = other.priority;
        if (other.circleCrop) circleCrop = true;
        if (other.skipMemoryCache) skipMemoryCache = true;
        if (other.dontTransform) {
            dontTransform = true;
            circleCrop = false;
        }
        return this;
    }

    public RequestOptions copy() {
        return new RequestOptions().apply(this);
    }
}
