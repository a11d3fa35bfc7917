/*
 * Splash screen that loads settings, the puzzle list database and sounds on a background thread,
 * shows progress as a percentage on a shimmering label, then opens MainActivity. onCreate waits
 * 750 ms before calling init, which arms a 7-second fallback timer and starts the loader thread.
 * The loader posts its progress through the shared handler to the main thread. The loader's
 * completion callback and the fallback timer both call startPuzzleListActivity, where the
 * navigated flag lets only the first one through. The launching intent's action, plus an image URL
 * extra for one specific action, are captured at creation and forwarded to MainActivity.
 */
package ru.dravorio.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.dravorio.game.ui.components.ICallback;
import ru.dravorio.game.ui.components.LabelView;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.model.PuzzleListDatabase;
import ru.dravorio.game.utils.sounds.SoundManager;

public class IntroLoadingActivity extends AppCompatActivity {
    /**
     * Created with the activity on the main thread, so every runnable posted here, progress
     * updates included, runs on the UI thread; onDestroy clears all of its pending posts.
     */
    public final Handler handler = new Handler();
    public String intentAction;
    public String extra;
    public LabelView loadingLabel;
    private ImageView logoImage;
    private ICallback loadCallback;
    /**
     * Set once navigation starts, so a second caller (timer or load callback) does nothing.
     */
    private boolean navigated = false;

    /**
     * Intializes UI elements
     */
    private void initview() {
        intentAction = "";
        extra = "";
        logoImage = (ImageView) findViewById(R.id.imgPuzzlePiece);
        loadingLabel = findViewById(R.id.lblPleaseWait);
        final Intent inte = getIntent();
        // An intent without an action leaves both fields empty, so nothing is forwarded later.
        if (inte != null && !TextUtils.isEmpty(inte.getAction())) {
            intentAction = inte.getAction();
            // Only this action carries the "urlimage" extra; any other action is forwarded without
            // it. getStringExtra may return null here, and the empty check in
            // startPuzzleListActivity treats that as no extra.
            if (intentAction.equals("ru.dravorio.game.imjlast")) {
                extra = inte.getStringExtra("urlimage");
            }
        }
    }

    private void releaseViews() {
        if (handler != null) {
            // Cancels the pending init, the fallback timer and any queued progress or navigation
            // runnables, so none of them runs against a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        if (loadCallback != null) {
            loadCallback = null;
        }
        if (loadingLabel != null) {
            loadingLabel.stopShimmer();
        }
        if (logoImage != null) {
            logoImage.clearAnimation();
            logoImage.setImageBitmap(null);
            logoImage.setBackgroundResource(0);
        }
    }

    /**
     * Sequence in which utils and other classes are loaded first before loading
     * puzzle list
     */
    public void iniUtilsandBasa() {
        // Runs on the loader thread; each init call blocks in turn, and progress reaches the label
        // only through handler posts.
        loadCallback = new LoadCompleteCallback();
        showprogres(0);
        SettingManager.init(this);
        showprogres(5);
        showprogres(10);
        PuzzleListDatabase.init(this, percentComplete ->
                showprogres(10 + (percentComplete * 5) > 50 ? 50 : 10 + (percentComplete * 5)));
        showprogres(50);
        SoundManager.init(this);
        showprogres(55);
        showprogres(60);
        showprogres(65);
        showprogres(70);
        // onDestroy nulls loadCallback, so a teardown that lands before this check skips the
        // completion step.
        if (loadCallback != null) {
            loadCallback.onResult(true);
        }
    }

    /**
     * Initialization process
     */
    public void init() {
        // Fallback: after 7 s it tries to navigate even if loading has not reported completion.
        // Navigation still needs the database to report it is initialized; otherwise this call
        // does nothing, and the load callback remains the only way forward.
        handler.postDelayed(() -> {
            Utility.logInfo("IntroLoadingActivity", "MAX_WAIT_ALLOWED timed out");
            startPuzzleListActivity();
        }, 7000L);

        // Any exception from loading is logged and swallowed, so completion is never reported and
        // only the fallback timer can still navigate.
        new Thread(() -> {
            try {
                iniUtilsandBasa();
            } catch (Exception e) {
                Utility.debugExeption(e);
            }
        }).start();
    }

    /**
     * Starts MainActivity if the database is loaded and it has not been started
     * yet
     */
    public void startPuzzleListActivity() {
        try {
            if (PuzzleListDatabase.isInitialized() && !navigated) {
                navigated = true;
                Intent mainIntent = new Intent(this, MainActivity.class);
                if (!TextUtils.isEmpty(intentAction)) {
                    mainIntent.setAction(intentAction);
                }
                if (!TextUtils.isEmpty(extra)) {
                    mainIntent.putExtra("urlimage", extra);
                }
                startActivity(mainIntent);
                overridePendingTransition(R.anim.activity_slide_to_left,
                        R.anim.activity_leave_to_left);
                // Finishes this activity and any below it in the same task, so Back from
                // MainActivity does not return to the splash screen.
                ActivityCompat.finishAffinity(this);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Utility.logInfo("IntroLoadingActivity", "startPuzzleListActivity ERR");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_loading);
        initview();
        // Loading starts 750 ms later; neither the timer nor the thread exists until then.
        handler.postDelayed(this::init, 750);
    }

    @Override
    public void onDestroy() {
        // Teardown errors are ignored so that super.onDestroy always runs.
        try {
            releaseViews();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    public void showprogres(int procent) {
        try {
            // Called from the loader thread; posting hands each text update to the UI thread in
            // call order.
            handler.post(new ProgressTextUpdater(procent));
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
    }

    /**
     * Shows the given percent value on the loading label
     */
    public class ProgressTextUpdater implements Runnable {
        public final int percent;

        public ProgressTextUpdater(int percent) {
            this.percent = percent;
        }

        @Override
        public void run() {
            try {
                // Strips the ellipsis from the loading string and appends the percentage; for a
                // string "Loading…" and 25, the text becomes "Loading 25%".
                String txt = getResources().getString(R.string.loading_dot_dot_dot)
                        .replace("\u2026", "")
                        + " " + percent + '%';
                final Spannable spanText = new SpannableString(txt);
                // Shrinks the tail from the last space to the end (" 25%" in that example) to 80%
                // size.
                spanText.setSpan(new RelativeSizeSpan(0.8f), txt.lastIndexOf(" "),
                        txt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                loadingLabel.setText(spanText);
                // The shimmer starts with the first update at 0 and stops at the final 100 sent by
                // the completion callback.
                if (percent == 0)
                    loadingLabel.startShimmer(50, 1500, 0,
                            ContextCompat.getColor(IntroLoadingActivity.this,
                                    R.color.colorShimmer));
                else if (percent == 100) {
                    loadingLabel.stopShimmer();
                }
            } catch (Exception e) {
                Utility.debugExeption(e);
            }
        }
    }

    public class LoadCompleteCallback implements ICallback {
        @Override
        public void onResult(Object obj) {
            // Queues 100% before the navigation runnable, so the handler shows the final value
            // first.
            showprogres(100);
            handler.post(new NavigateRunnable());
        }

        public class NavigateRunnable implements Runnable {
            @Override
            public void run() {
                startPuzzleListActivity();
            }
        }
    }
}
