/*
 * Shows a placeholder layout, then after 250 ms opens the puzzle play screen with the same extras
 * and closes the task's activities. The back button does nothing while it waits.
 */
package ru.dravorio.game.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;

import ru.dravorio.game.R;
import ru.dravorio.game.ui.activities.p342a.FragmentAllScreenActivityBase;
import ru.dravorio.game.utils.info.Utility;

public class TransientPuzzlePlayActivity extends FragmentAllScreenActivityBase {
    /**
     * Created while the activity is built on the main thread, so the delayed launch also runs on
     * the main thread.
     */
    private final Handler uiHandler = new Handler();

    public class DelayedLaunchRunnable implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent(TransientPuzzlePlayActivity.this, PuzzlePlayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtras(getIntent().getExtras());
            overridePendingTransition(0, 0);
            startActivity(intent);
            // Finishing the affinity right after the start means the play screen does not have
            // this placeholder behind it.
            ActivityCompat.finishAffinity(TransientPuzzlePlayActivity.this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNavigationAllowed()) {
            setContentView(R.layout.activity_transient_puzzle_play);
            Utility.logInfo("TransientPuzzlePlayActivity", "onCreate");
            uiHandler.postDelayed(new DelayedLaunchRunnable(), 250);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utility.logInfo("TransientPuzzlePlayActivity", "onDestroy");
    }

    /**
     * The back press is swallowed, so the placeholder cannot be left before the delayed launch
     * runs.
     */
    @Override
    public void onBackPressed() {
    }
}
