// Stand-in for com.bumptech.glide.RequestBuilder: one load; fetches the model (asset, file, content URI, resource, http(s)) on a worker thread, decodes it and delivers it to the target on the main thread.
package com.bumptech.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public class RequestBuilder<T> {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final RequestManager mManager;
    private final Class<T> mResourceClass;
    private RequestOptions mOptions = new RequestOptions();
    private Object mModel;
    private final List<RequestListener<T>> mListeners = new ArrayList<>();
    private BitmapTransitionOptions mTransition;

    RequestBuilder(RequestManager manager, Class<T> resourceClass) {
        mManager = manager;
        mResourceClass = resourceClass;
    }

    public RequestBuilder<T> apply(RequestOptions options) {
        mOptions = mOptions.copy().apply(options);
        return this;
    }

    public RequestBuilder<T> skipMemoryCache(boolean skip) {
        mOptions = mOptions.copy().skipMemoryCache(skip);
        return this;
    }

    public RequestBuilder<T> dontTransform() {
        mOptions = mOptions.copy().dontTransform();
        return this;
    }

    public RequestBuilder<T> load(String string) {
        mModel = string;
        return this;
    }

    public RequestBuilder<T> load(Drawable drawable) {
        mModel = drawable;
        return this;
    }

    public RequestBuilder<T> addListener(RequestListener<T> listener) {
        if (listener != null) mListeners.add(listener);
        return this;
    }

    public RequestBuilder<T> transition(BitmapTransitionOptions options) {
        mTransition = options;
        return this;
    }

    public <Y extends Target<T>> Y into(Y target) {
        start(target, target, target instanceof com.bumptech.glide.request.target.SimpleTarget
                ? ((com.bumptech.glide.request.target.SimpleTarget<?>) target).getWidth() : Target.SIZE_ORIGINAL,
                target instanceof com.bumptech.glide.request.target.SimpleTarget
                ? ((com.bumptech.glide.request.target.SimpleTarget<?>) target).getHeight() : Target.SIZE_ORIGINAL, false);
        return target;
    }

    public Target<T> into(ImageView view) {
        ImageViewTarget target = new ImageViewTarget(view);
        // An unlaid-out view gets the full-size image, and its scale type adds no transformation,
        // whereas Glide waits for layout and applies center crop or fit center from the scale
        // type.
        int w = view.getWidth() > 0 ? view.getWidth() : Target.SIZE_ORIGINAL;
        int h = view.getHeight() > 0 ? view.getHeight() : Target.SIZE_ORIGINAL;
        start(view, target, w, h, false);
        return target;
    }

    public FutureTarget<T> submit(int width, int height) {
        RequestFutureTarget target = new RequestFutureTarget();
        start(target, target, width, height, true);
        return target;
    }

    private void start(Object key, Target<T> target, int width, int height, boolean onWorkerThread) {
        Glide glide = mManager.mGlide;
        Job job = new Job(target, width, height, onWorkerThread);
        synchronized (glide.mRunning) {
            FutureTask<?> previous = (FutureTask<?>) glide.mRunning.put(key, job);
            if (previous != null) previous.cancel(true);
        }
        if (onWorkerThread) {
            target.onLoadStarted(null);
        } else {
            target.onLoadStarted(drawable(mOptions.placeholderId, null));
        }
        glide.mExecutor.execute(job);
    }

    private Drawable drawable(int id, Drawable given) {
        if (given != null) return given;
        if (id == 0) return null;
        try {
            return mManager.mContext.getDrawable(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** One load, run on a worker thread, higher priorities first, then in order. */
    private final class Job extends FutureTask<Void> implements Comparable<Job> {
        final Target<T> mTarget;
        final long mSequence = SEQUENCE.incrementAndGet();
        final int mWidth, mHeight;
        final boolean mDeliverOnWorker;
        DataSource mDataSource = DataSource.LOCAL;

        Job(Target<T> target, int width, int height, boolean deliverOnWorker) {
            super(() -> null);
            mTarget = target;
            mWidth = width;
            mHeight = height;
            mDeliverOnWorker = deliverOnWorker;
        }

        @Override
        public int compareTo(Job o) {
            int c = mOptions.priority.compareTo(o.outer().priority);
            return c != 0 ? c : Long.compare(mSequence, o.mSequence);
        }

        RequestOptions outer() {
            return mOptions;
        }

        @Override
        public void run() {
            if (isCancelled()) return;
            T resource = null;
            GlideException error = null;
            try {
                resource = load(this);
            } catch (Exception e) {
                error = e instanceof GlideException ? (GlideException) e : new GlideException("Failed to load resource", e);
            }
            if (isCancelled()) return;
            final T result = resource;
            final GlideException failure = error;
            Runnable deliver = () -> {
                if (isCancelled()) return;
                synchronized (mManager.mGlide.mRunning) {
                    mManager.mGlide.mRunning.values().remove(this);
                }
                if (failure == null) {
                    boolean handled = false;
                    for (RequestListener<T> l : mListeners) handled |= l.onResourceReady(result, mModel, mTarget, mDataSource, true);
                    if (!handled) {
                        Transition<? super T> transition = null;
                        if (mTransition != null && mDataSource != DataSource.MEMORY_CACHE && result instanceof Bitmap) {
                            @SuppressWarnings("unchecked")
                            Transition<? super T> t = (Transition<? super T>) (Transition<?>) mTransition.build();
                            transition = t;
                        }
                        mTarget.onResourceReady(result, transition);
                    }
                } else {
                    boolean handled = false;
                    for (RequestListener<T> l : mListeners) handled |= l.onLoadFailed(failure, mModel, mTarget, true);
                    if (!handled) mTarget.onLoadFailed(drawable(mOptions.errorId, mOptions.errorDrawable) != null
                            ? drawable(mOptions.errorId, mOptions.errorDrawable) : drawable(mOptions.placeholderId, null));
                }
            };
            if (mDeliverOnWorker) deliver.run();
            else mManager.mGlide.mMainHandler.post(deliver);
            set(null);
        }
    }

    @SuppressWarnings("unchecked")
    private T load(Job job) throws Exception {
        Object model = mModel;
        if (model == null) throw new GlideException("Received null model");
        if (model instanceof Drawable) {
            if (mResourceClass == Drawable.class) return (T) model;
            // Only a BitmapDrawable yields a Bitmap here and other drawables fail, whereas Glide
            // draws them into a new bitmap when they have an intrinsic size.
            if (mResourceClass == Bitmap.class && model instanceof BitmapDrawable) return (T) ((BitmapDrawable) model).getBitmap();
            throw new GlideException("Failed to find a decoder from " + model.getClass().getName() + " to " + mResourceClass.getName());
        }
        String string = model.toString();
        if (string.isEmpty()) throw new GlideException("Received empty model");
        Glide glide = mManager.mGlide;
        if (mResourceClass == File.class) return (T) fetchFile(string, job);

        // The key holds only the model, the requested size and circle crop, as in
        // "a.png|200x100|false", whereas Glide's key also covers transformations, options and
        // signature.
        String key = string + '|' + job.mWidth + 'x' + job.mHeight + '|' + mOptions.circleCrop;
        Bitmap bitmap = mOptions.skipMemoryCache ? null : glide.mMemoryCache.get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            job.mDataSource = DataSource.MEMORY_CACHE;
        } else {
            byte[] data = fetchBytes(string, job);
            bitmap = decode(data, job.mWidth, job.mHeight);
            if (bitmap == null) throw new GlideException("Failed to decode image data of " + string);
            if (mOptions.circleCrop) bitmap = circleCrop(bitmap);
            if (!mOptions.skipMemoryCache) glide.mMemoryCache.put(key, bitmap);
        }
        if (mResourceClass == Bitmap.class) return (T) bitmap;
        return (T) new BitmapDrawable(mManager.mContext.getResources(), bitmap);
    }

    private static boolean isHttp(String s) {
        return s.startsWith("http://") || s.startsWith("https://");
    }

    private File cacheFile(String url) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest(url.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
        return new File(mManager.mGlide.diskCacheDir(), sb + ".0");
    }

    private byte[] fetchBytes(String model, Job job) throws Exception {
        if (isHttp(model)) {
            // Only http(s) source bytes are written to disk and decoded bitmaps never are, whereas
            // Glide can also cache transformed resources per its strategy.
            boolean cacheable = mOptions.diskCacheStrategy.isDataCacheable();
            File cached = cacheFile(model);
            if (cacheable && cached.isFile()) {
                job.mDataSource = DataSource.DATA_DISK_CACHE;
                try (InputStream in = new FileInputStream(cached)) {
                    return readAll(in);
                }
            }
            byte[] data;
            try (InputStream in = openHttp(model)) {
                data = readAll(in);
            }
            job.mDataSource = DataSource.REMOTE;
            if (cacheable) {
                try (OutputStream out = new FileOutputStream(cached)) {
                    out.write(data);
                } catch (IOException ignored) {
                    cached.delete();
                }
            }
            return data;
        }
        try (InputStream in = openLocal(model)) {
            return readAll(in);
        }
    }

    private File fetchFile(String model, Job job) throws Exception {
        if (!isHttp(model)) {
            if (model.startsWith("/")) {
                File file = new File(model);
                if (!file.isFile()) throw new GlideException("File not found: " + model);
                return file;
            }
            if (model.startsWith("file:///") && !model.startsWith("file:///android_asset/")) {
                File file = new File(Uri.parse(model).getPath());
                if (!file.isFile()) throw new GlideException("File not found: " + model);
                return file;
            }
        }
        File cached = cacheFile(model);
        if (cached.isFile()) {
            job.mDataSource = DataSource.DATA_DISK_CACHE;
            return cached;
        }
        File tmp = new File(cached.getPath() + ".tmp");
        try (InputStream in = isHttp(model) ? openHttp(model) : openLocal(model);
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                if (Thread.currentThread().isInterrupted()) throw new CancellationException();
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            tmp.delete();
            throw e;
        }
        if (!tmp.renameTo(cached)) throw new GlideException("Failed to write the disk cache file " + cached);
        job.mDataSource = isHttp(model) ? DataSource.REMOTE : DataSource.LOCAL;
        return cached;
    }

    private InputStream openHttp(String url) throws Exception {
        URL u = new URL(url);
        for (int redirects = 0; redirects < 5; redirects++) {
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(2500);
            conn.setReadTimeout(2500);
            conn.setInstanceFollowRedirects(false);
            int code = conn.getResponseCode();
            if (code / 100 == 2) return conn.getInputStream();
            if (code / 100 == 3) {
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                if (location == null) throw new GlideException("Received empty or null redirect url");
                u = new URL(u, location);
                continue;
            }
            conn.disconnect();
            throw new GlideException("Http request failed, status code: " + code);
        }
        throw new GlideException("Too many (> 5) redirects!");
    }

    private InputStream openLocal(String model) throws IOException {
        Context context = mManager.mContext;
        if (model.startsWith("file:///android_asset/")) {
            return context.getAssets().open(Uri.decode(model.substring("file:///android_asset/".length())));
        }
        if (model.startsWith("/")) return new FileInputStream(model);
        Uri uri = Uri.parse(model);
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) return new FileInputStream(uri.getPath());
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) throw new IOException("InputStream is null for " + uri);
            return in;
        }
        throw new IOException("No source for model " + model);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) {
            if (Thread.currentThread().isInterrupted()) throw new IOException("cancelled");
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only power-of-two subsampling keeps both sides at least the request: 1600x1200 for
        // 300x200 goes from sample 1 to 2 to 4, giving 400x300, since 1600/8 is below 300. Glide's
        // Downsampler then scales to the exact size its strategy picks.
        if (width > 0 && height > 0) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            int sample = 1;
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) sample *= 2;
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    /**
     * Uses the source's shorter side with no scaling to the request, unlike Glide's CircleCrop,
     * which draws at the shorter requested side. A 400x300 source gives a 300x300 circle shifted
     * 50 pixels left.
     */
    private static Bitmap circleCrop(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    /** Shows the resource (or the placeholder / error drawable) in an ImageView. */
    private final class ImageViewTarget implements Target<T> {
        private final ImageView mView;

        ImageViewTarget(ImageView view) {
            mView = view;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            mView.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            mView.setImageDrawable(errorDrawable);
        }

        @Override
        public void onResourceReady(T resource, Transition<? super T> transition) {
            if (transition != null && transition.transition(resource, mView)) return;
            if (resource instanceof Bitmap) mView.setImageBitmap((Bitmap) resource);
            else if (resource instanceof Drawable) mView.setImageDrawable((Drawable) resource);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            mView.setImageDrawable(placeholder);
        }
    }

    /** Holds the resource for whoever waits on get(). */
    private final class RequestFutureTarget implements FutureTarget<T> {
        private final CountDownLatch mDone = new CountDownLatch(1);
        private volatile T mResource;
        private volatile boolean mFailed;
        private volatile boolean mCancelled;

        @Override
        public void onLoadStarted(Drawable placeholder) {
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            mFailed = true;
            mDone.countDown();
        }

        @Override
        public void onResourceReady(T resource, Transition<? super T> transition) {
            mResource = resource;
            mDone.countDown();
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            cancel(true);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            if (isDone()) return false;
            mCancelled = true;
            synchronized (mManager.mGlide.mRunning) {
                java.util.concurrent.Future<?> job = mManager.mGlide.mRunning.remove(this);
                if (job != null) job.cancel(mayInterruptIfRunning);
            }
            mDone.countDown();
            return true;
        }

        @Override
        public boolean isCancelled() {
            return mCancelled;
        }

        @Override
        public boolean isDone() {
            return mDone.getCount() == 0;
        }

        @Override
        public T get() throws InterruptedException, ExecutionException {
            // Blocks on any thread, whereas Glide throws when get is called on the main thread
            // before the load is done.
            mDone.await();
            return result();
        }

        @Override
        public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            if (!mDone.await(timeout, unit)) throw new TimeoutException();
            return result();
        }

        private T result() throws ExecutionException {
            if (mCancelled) throw new CancellationException();
            // Wraps a new exception that names only the model, whereas Glide's future carries the
            // GlideException that failed the load, with its causes.
            if (mFailed) throw new ExecutionException(new GlideException("Load failed for " + mModel));
            return mResource;
        }
    }
}
