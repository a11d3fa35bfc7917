/*
 * Holds one board background choice: its name, its image path, the premium flag, whether it is the
 * current background, and a small decoded thumbnail. The constructor does the decoding and
 * recycleThumbnail frees it.
 */
package ru.dravorio.game.ui.components;

import android.content.Context;
import android.graphics.Bitmap;

import ru.dravorio.game.R;
import ru.dravorio.game.utils.info.Utility;

public class BoardBackgroundItem {
    public String name;
    public String path;
    public Bitmap thumbnail;
    public boolean premium;
    public boolean selected = false;

    public BoardBackgroundItem(Context context, String currentBackgroundImagePath, String name, String path, boolean premium) {
        try {
            this.name = name;
            this.path = path;
            this.premium = premium;
            // The comparison ignores case, so paths that differ only in letter case still count as
            // the current background.
            selected = path.equalsIgnoreCase(currentBackgroundImagePath);
            int desiredWidth = (int) (context.getResources().getDimension(R.dimen.puzzle_background_selection_image_width_dp));
            int desiredHeight = (int) (context.getResources().getDimension(R.dimen.puzzle_background_selection_image_height_dp));
            int[] dimensions = Utility.getImageDimensions(context, path, desiredWidth, desiredHeight);
            // The sample size is four times the first returned value, capped at 16. A value of 2
            // gives 8, and a value of 5 gives 20, which becomes 16.
            int sampleSize = 4 * dimensions[0];
            sampleSize = Math.min(sampleSize, 16);
            thumbnail = Utility.decodeBitmap(context, path, sampleSize, Bitmap.Config.ARGB_8888);
        } catch (Exception exception) {
            Utility.debugExeption(exception);
        }
    }

    public void recycleThumbnail() {
        if (thumbnail != null) {
            // Nulled after recycling, so a second call does nothing and getThumbnail returns null
            // instead of a recycled bitmap.
            thumbnail.recycle();
            thumbnail = null;
        }
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
