/*
 * Decides, once per process, whether tablet mode and split mode are enabled, caching each answer
 * in a static tri-state int so later calls skip the checks. Both methods share
 * firstInstallBuildNo, which is read lazily from SettingManager with the current version code as
 * the fallback and compared against fixed build thresholds.
 */
package ru.dravorio.game.utils.info;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PuzzlePlayDimensions {
    // -1 means not yet computed, 0 = not allowed, 1 = allowed
    public static int tabletModeState = -1;
    public static int firstInstallBuildNo = 0;

    public static boolean isTabletModeAllowed(Context ctx) {
        try {
            boolean rslt = false;

            if (tabletModeState != -1)
                return (tabletModeState != 0);

            if (firstInstallBuildNo == 0) {
                firstInstallBuildNo = SettingManager.init(ctx)
                    .getInt("firstInstallBuildNo", Utility.getVersionCode(ctx));
            }

            if (!Utility.isTabletDevice(ctx))
                return !((tabletModeState = 1) == 0);

            // On a tablet a stored build of 50 gives false here, while split mode, with its
            // threshold of 44, is still allowed.
            rslt = (firstInstallBuildNo >= 65);
            tabletModeState = (rslt) ? 1 : 0;
            return rslt;
        }
        catch (Exception e) {
            Utility.debugExeption(e);
            return false;
        }
    }

    public static int splitModeState = -1;
    public static boolean isSplitModeAllowed(Context ctx) {
        try {
            if (splitModeState != -1)
                return (splitModeState != 0);

            // This is set to 0 first so that each early false return below is also cached.
            splitModeState = 0;
            if (firstInstallBuildNo == 0) {
                firstInstallBuildNo = SettingManager.init(ctx)
                    .getInt("firstInstallBuildNo", Utility.getVersionCode(ctx));
            }

            if (firstInstallBuildNo < 44)
                return false;

            if (!Utility.isTabletDevice(ctx))
                return false;

            try {
                splitModeState = 1 ;
                return true;
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return false;
            }
        }
        catch (Exception e) {
            Utility.debugExeption(e);
            return false;
        }
    }

}
