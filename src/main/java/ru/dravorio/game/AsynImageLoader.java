/*
 * Loads an image URL into an ImageView with Glide. While the image loads, a progress placeholder
 * is shown; if the load fails, a random opaque color is shown instead. A null or empty URL skips
 * the network and loads a random color directly. Any exception thrown while the request is set up
 * is swallowed.
 */
package ru.dravorio.game;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.Random;

public class AsynImageLoader {

    @SuppressLint("CheckResult")
    public static void displayImage(ImageView imageView, String url) {

        // The empty catch below means a failure, such as Glide rejecting a view whose activity is
        // gone, leaves the view as it was without any report.
        try {


            // TextUtils.isEmpty is true for both null and "", so both take the random-color
            // branch.
            if (!TextUtils.isEmpty(url)) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.progressimage)
                        .error(getRandomColorDrawable())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

                // The error drawable is created fresh on each call, so each failed load can show a
                // different color. AUTOMATIC lets Glide choose per source what to keep in its disk
                // cache.
                Glide.with(imageView).load(url).apply(requestOptions).into(imageView);
            } else {

                Glide.with(imageView).load(getRandomColorDrawable()).into(imageView);

            }
        } catch (Exception e) {

        }
    }


    private static Drawable getBlankDrawable() {
        int color = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
        return new ColorDrawable(color);
    }


    private static Drawable getRandomColorDrawable() {
        Random rnd = new Random();
        // Alpha is fixed at 0xFF, so the color is always opaque. nextInt(256) gives 0 to 255 for
        // each channel.
        int color = Color.argb(0xFF, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        return new ColorDrawable(color);
    }

    private static Drawable getTrasnparent() {
        int color = Color.TRANSPARENT;
        return new ColorDrawable(color);
    }
}
