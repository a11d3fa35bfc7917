/*
 * Base activity that sets the window mode and theme before the framework creates the activity, and
 * offers a guard that redirects to the loading screen when the puzzle data is not loaded. onCreate
 * adjusts the full-screen flag and applies full-screen. When the flag ends up false it also hides
 * the system UI, and onResume repeats that. After a redirect, navigationAllowed is false, and
 * nothing here sets it back to true.
 */
package ru.dravorio.game.ui.activities.p342a;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import ru.dravorio.game.IntroLoadingActivity;
import ru.dravorio.game.R;
import ru.dravorio.game.ui.activities.PuzzlePlayActivity;
import ru.dravorio.game.utils.info.PuzzlePlayDimensions;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.model.PuzzleListDatabase;

public class FragmentAllScreenActivityBase extends AppCompatActivity {
    public boolean fullScreen = false;

    public boolean navigationAllowed = true;

    private void navigateToSplashScreen() {
        try {
            Utility.logInfo("FragmentAllScreenActivityBase", "navigateToSplashScreen");
            // Cleared before the launch, so the flag is false even if starting the activity throws
            // and the exception is swallowed below.
            navigationAllowed = false;
            Intent intent = new Intent(this, IntroLoadingActivity.class);
            // finishAffinity then closes this activity and those below it in the task that share
            // its affinity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            ActivityCompat.finishAffinity(this);
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        fullScreen = Utility.adjustForScopedStorage(fullScreen);
        Utility.setFullScreen(this);
        if (!fullScreen) {
            Utility.hideSystemUi(this);
        }
        if (this instanceof PuzzlePlayActivity) {
            SettingManager settingManager = SettingManager.init(this);
            // A missing setting counts as 5. Example: split mode with gap 10 picks the large
            // tablet gap theme. Without split mode, a gap of 7 matches no branch and the activity
            // keeps its declared theme.
            int gap = settingManager.getInt("puzzlePLayBannerInventoryGap", 5);
            boolean splitMode = PuzzlePlayDimensions.isSplitModeAllowed(this);
            if (splitMode) {
                if (gap == 10) {
                    setTheme(R.style.AppThemeTabletBannerGapLarge);
                } else if (gap == 5) {
                    setTheme(R.style.AppThemeTabletBannerGap);
                } else {
                    setTheme(R.style.AppThemeTablet);
                }
            } else {
                if (gap == 10) {
                    setTheme(R.style.AppThemeBannerGapLarge);
                } else if (gap == 5) {
                    setTheme(R.style.AppThemeBannerGap);
                }
            }
        } else {
            boolean splitMode = PuzzlePlayDimensions.isSplitModeAllowed(this);
            if (splitMode) {
                setTheme(R.style.AppThemeTablet);
            }
        }
        // Called last because setTheme must run before super.onCreate for the chosen theme to
        // apply.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!fullScreen) {
            Utility.hideSystemUi(this);
        }
    }

    /**
     * False when the puzzle data is not loaded (e.g. after the process was restarted): the splash
     * screen is opened instead, which loads it.
     */
    public boolean canStart() {
        if (!PuzzleListDatabase.isInitialized()) {
            navigateToSplashScreen();
        }
        return navigationAllowed;
    }

    public boolean isNavigationAllowed() {
        return navigationAllowed;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
