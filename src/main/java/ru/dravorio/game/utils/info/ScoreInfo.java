/*
 * Supplies fixed scoring numbers: a starting score that depends on the build the app was first
 * installed with, and four-value settings looked up by board name. firstInstallBuild is its own
 * lazily filled cache, separate from the one in PuzzlePlayDimensions, though both read the same
 * setting.
 */
package ru.dravorio.game.utils.info;

import android.content.Context;

public class ScoreInfo {
    public static int firstInstallBuild = 0;

    public static int getStartingScore(Context ctx) {
        try {
            if (firstInstallBuild == 0) {
                firstInstallBuild = SettingManager.init(ctx)
                        .getInt("firstInstallBuildNo", Utility.getVersionCode(ctx));
            }
            // A first install at build 44 or later gives 12; an earlier build, or a failure while
            // reading, gives 8.
            return firstInstallBuild >= 44 ? 12 : 8;
        }
        catch (Exception e) {
            Utility.debugExeption(e);
            return 8;
        }
    }

    /**
     * Names match case-insensitively, an unknown name yields all zeros, and a null name throws. In
     * every entry the third value is twice the first, and some names share identical values.
     */
    public static int[] getBoardScoreSettings(String boardsize) {
        if (boardsize.equalsIgnoreCase("7x5")) {
            return new int[] {10, 1, 20, 2};
        }
        else if (boardsize.equalsIgnoreCase("10x7")) {
            return new int[] {20, 2, 40, 4};
        }
        else if (boardsize.equalsIgnoreCase("10x9")) {
            return new int[] {30, 3, 60, 6};
        }
        else if (boardsize.equalsIgnoreCase("14x10")) {
            return new int[] {50, 5, 100, 10};
        }
        else if (boardsize.equalsIgnoreCase("19x14")) {
            return new int[] {80, 8, 160, 16};
        }
        else if (boardsize.equalsIgnoreCase("25x18")) {
            return new int[] {140, 14, 280, 28};
        }
        else if (boardsize.equalsIgnoreCase("30x22")) {
            return new int[] {200, 20, 400, 40};
        }
        else if (boardsize.equalsIgnoreCase("figuralx265")) {
            return new int[] {80, 8, 160, 16};
        }
        else if (boardsize.equalsIgnoreCase("figuralx445")) {
            return new int[] {140, 14, 280, 28};
        }
        else if (boardsize.equalsIgnoreCase("spiralx258")) {
            return new int[] {75, 8, 150, 15};
        }
        else if (boardsize.equalsIgnoreCase("spiralx522")) {
            return new int[] {160, 16, 320, 32};
        }
        else
            return new int[] {0, 0, 0, 0};
    }

    /**
     * Caps only from above: 95 becomes 80, while negative scores pass through unchanged.
     */
    public static int clampScore(int score) {
        return Math.min(80, score);
    }
}
