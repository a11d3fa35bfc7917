// Stand-in for com.bumptech.glide.Glide: the loader's entry (with) and its shared state: worker threads, memory cache, disk cache folder.
package com.bumptech.glide;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Glide implements ComponentCallbacks2 {
    private static volatile Glide sGlide;

    final Context mContext;
    final Handler mMainHandler = new Handler(Looper.getMainLooper());
    final ThreadPoolExecutor mExecutor;
    final LruCache<String, Bitmap> mMemoryCache;
    /** The load running for each target (an ImageView or a Target), so that a new load replaces it. */
    final Map<Object, Future<?>> mRunning = new WeakHashMap<>();

    private Glide(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mExecutor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<>(), r -> {
            Thread t = new Thread(r, "glide-source");
            t.setDaemon(true);
            return t;
        });
        mExecutor.allowCoreThreadTimeOut(true);
        // An eighth of the heap in kilobytes (a 256 MB heap gives 32768), whereas Glide sizes its
        // memory cache from the screen and memory class.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024 + 1;
            }
        };
    }

    public static Glide get(Context context) {
        if (sGlide == null) {
            synchronized (Glide.class) {
                if (sGlide == null) sGlide = new Glide(context);
            }
        }
        return sGlide;
    }

    /**
     * Builds a new RequestManager on every call with no lifecycle tracking, unlike Glide, which
     * pauses and clears requests with the Activity or Fragment.
     */
    public static RequestManager with(Context context) {
        return new RequestManager(get(context), context);
    }

    public static RequestManager with(Activity activity) {
        return with((Context) activity);
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }

    public static RequestManager with(androidx.fragment.app.Fragment fragment) {
        Context context = fragment.getContext();
        if (context == null) throw new NullPointerException("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null");
        return with(context);
    }

    File diskCacheDir() {
        File dir = new File(mContext.getCacheDir(), "image_manager_disk_cache");
        dir.mkdirs();
        return dir;
    }

    public void clearMemory() {
        mMemoryCache.evictAll();
    }

    public void trimMemory(int level) {
        if (level >= TRIM_MEMORY_BACKGROUND) {
            mMemoryCache.evictAll();
        } else if (level >= TRIM_MEMORY_UI_HIDDEN || level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mMemoryCache.trimToSize(mMemoryCache.maxSize() / 2);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        trimMemory(level);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        clearMemory();
    }
}
