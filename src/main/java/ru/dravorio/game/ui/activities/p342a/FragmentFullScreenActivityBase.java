/*
 * Base fragment activity that starts in full-screen mode and applies the tablet theme in split
 * mode. Already in onCreate it redirects to the loading screen when the puzzle data is not loaded,
 * and it marks navigation as not allowed. The system UI is hidden only when the adjusted flag is
 * false, and onRestart hides it again.
 */
package ru.dravorio.game.ui.activities.p342a;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import ru.dravorio.game.IntroLoadingActivity;
import ru.dravorio.game.R;
import ru.dravorio.game.utils.info.PuzzlePlayDimensions;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.model.PuzzleListDatabase;

public class FragmentFullScreenActivityBase extends FragmentActivity {
    private boolean fullScreen = true;
    private boolean navigationAllowed = true;

    public void navigateToSplashScreen() {
        try {
            Utility.logInfo("FragmentFullScreenActivityBase", "navigateToSplashScreen");
            // Set first, so isNavigationAllowed reports false even when starting the loading
            // screen throws.
            navigationAllowed = false;
            Intent intent = new Intent(this, IntroLoadingActivity.class);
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
        boolean splitMode = PuzzlePlayDimensions.isSplitModeAllowed(this);
        if (splitMode) {
            setTheme(R.style.AppThemeTablet);
        }
        // The redirect starts before super.onCreate, and this activity still completes creation.
        // isNavigationAllowed is what tells callers to skip further setup.
        if (!PuzzleListDatabase.isInitialized()) {
            navigateToSplashScreen();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (!fullScreen) {
            Utility.hideSystemUi(this);
        }
    }

    public boolean isNavigationAllowed() {
        return navigationAllowed;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
