package ru.dravorio.game;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import ru.dravorio.game.http.Util;

/**
 * File and screen helpers used by the lists and the data folder setup.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * The folder the user chose (pref "directorio"), else the app's external files folder.
     */
    public static File getDataFolder(Context context, String subPath) {
        return Util.getInstance().getDataFolder(context, subPath);
    }

    /**
     * How many cells of the given width in dp fit across the screen, at least one.
     */
    public static int getGridColumnSizeFromWidth(Context context, int itemWidthDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Cell width in px is dp times density: 1080 px wide at density 3 with 120 dp cells gives
        // 1080 / 360 = 3 columns.
        int columns = (int) (metrics.widthPixels / (itemWidthDp * metrics.density));
        return Math.max(1, columns);
    }

    public static void saveString(File file, String text) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; a folder that could not be made shows up as the
            // stream's IOException.
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Replaces any existing content; the text is written as UTF-8.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
