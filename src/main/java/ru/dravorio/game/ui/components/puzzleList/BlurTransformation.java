/*
 * applyAutoSync and blur return a new bitmap the size of the source. The source is shrunk by 8 in
 * each direction, box-blurred once along rows and once along columns, then scaled back up with
 * filtering, which spreads the blur further.
 */
package ru.dravorio.game.ui.components.puzzleList;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Strong blur that hides what a mystery puzzle shows: the image is shrunk, box-blurred and scaled
 * back to its size.
 */
public class BlurTransformation {

    private static final int SAMPLING = 8;
    private static final int RADIUS = 4;

    private BlurTransformation() {
    }

    public static Bitmap applyBlur(Context context, Bitmap source) {
        return blur(context, source);
    }

    public static Bitmap blur(Context context, Bitmap source) {
        // E.g. a 400×300 source becomes 50×37; each side is at least 1, so even a very small
        // source gives a valid bitmap.
        int width = Math.max(1, source.getWidth() / SAMPLING);
        int height = Math.max(1, source.getHeight() / SAMPLING);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, true);
        boxBlur(pixels, width, height, false);
        small.setPixels(pixels, 0, width, 0, 0, width, height);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    /**
     * One pass of a box blur along rows (horizontal) or columns.
     */
    private static void boxBlur(int[] pixels, int width, int height, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * width + i : i * width + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so n runs from RADIUS + 1 = 5 at the ends up
                // to 2 * RADIUS + 1 = 9 in the middle, and each channel is averaged over n.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha in 0..255, because a signed shift of an
                    // opaque pixel would give a negative value.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                pixels[horizontal ? l * width + i : i * width + l] =
                        ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
