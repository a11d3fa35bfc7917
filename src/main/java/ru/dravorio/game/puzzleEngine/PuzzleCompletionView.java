/*
 * Shows an end-of-game panel that records the finished puzzle, shows its image and play time, and
 * offers save, share, rate and home actions. showCompletion fills the shared fields and starts the
 * entrance animation built in the constructor; when that animation ends, loadSettingsState may
 * start a chain of hint methods. The chain reads counters from SettingManager, turns them into
 * four flags, builds a list, picks one hint at random and persists its count. Save and share go
 * through a permission check, then requestImageUri, which either reuses a cached Uri or runs
 * ImageSaveTask on a worker thread; the callbacks then send intents or show toasts. isSaving stays
 * true while a worker runs, and the share and save dialogs ignore requests during that time.
 */
package ru.dravorio.game.puzzleEngine;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import ru.dravorio.game.R;
import ru.dravorio.game.ui.activities.PuzzlePlayActivity;
import ru.dravorio.game.ui.components.CompositeButton;
import ru.dravorio.game.ui.components.DraggablePanel;
import ru.dravorio.game.ui.components.ICallback;
import ru.dravorio.game.ui.components.LabelView;
import ru.dravorio.game.ui.components.dialogs.RequestUserConfirmationDialog;
import ru.dravorio.game.utils.info.PermissionUtils;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.model.PuzzleListDatabase;
import ru.dravorio.game.utils.sounds.SoundManager;

/**
 * Expects to start hidden: showCompletion does nothing unless visibility is GONE, and
 * hideCompletion does nothing unless it is VISIBLE.
 */
public class PuzzleCompletionView extends DraggablePanel {

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view. Delayed toasts, the delayed show, the post-animation refresh and the reward
     * bookkeeping are all posted to it.
     */
    public final Handler handler = new Handler();
    /**
     * Set by setPlayActivity, or by onAttachedToWindow when the context is the activity, and
     * cleared on detach. The rate and home buttons call it directly. showMessage falls back to a
     * plain Toast when it is null.
     */
    public PuzzlePlayActivity playActivity;
    public RelativeLayout titleHolder;
    public LabelView lblGameDuration;
    public ImageView imageView;
    public PuzzleListDatabase puzzleDatabase;
    public String puzzleKey;
    public String puzzleName;
    public String imagePath;
    /**
     * The texture bitmap passed to showCompletion. ImageSaveTask draws from it when it is not told
     * to decode imagePath.
     */
    public Bitmap cachedBitmap;
    public int pieceCount;
    public boolean isRotating;
    /**
     * Both sets are built once by playEntranceAnimation in the constructor. Each showing and each
     * hide swaps their listeners.
     */
    public AnimatorSet showAnimator;
    public AnimatorSet hideAnimator;

    public CompositeButton btnClose;
    public CompositeButton btnShareUs;
    public CompositeButton btnShareOnFb;
    public CompositeButton btnRateUs;
    public CompositeButton btnHome;
    public CompositeButton btnSave;
    public CompositeButton btnShareOnInst;

    /**
     * Uris of files already written. A later request for the same kind of image is answered from
     * these by requestImageUri without writing a new file.
     */
    public Uri savedPhotoUri = null;
    public Uri savedPuzzleUri = null;
    public Uri shareUri = null;

    /**
     * 0 saves only. 1 and 2 share to the app whose package matches the keyword checked for the
     * matching button. The value is read back by onMediaActionResult.
     */
    public int saveMode;
    /**
     * Set before the worker thread starts and cleared at the end of ImageSaveTask.run. While it is
     * true, showSaveDialog and showShareDialog return without doing anything.
     */
    public boolean isSaving = false;
    public RequestUserConfirmationDialog saveDialog;
    public RequestUserConfirmationDialog shareDialog;
    public SettingManager settings;

    /**
     * These flags are cleared at construction, at each showCompletion and in resetState.
     * completionShown and usageLogged together let logVideoUsage report once per showing.
     */
    public boolean isVideoPending = false;
    public int rewardAmount = 0;
    public boolean extraIncentive = false;
    public boolean completionShown = false;
    public boolean endVideoWatched = false;
    public boolean usageLogged = false;

    public ArrayList<String> hintList;
    /**
     * Loaded as a stored timestamp, then overwritten with 1 or 0 by setRateUsShown or
     * clearRateUsShown. From that point on resolveHints and addRateUsHint treat it as the rate-us
     * flag.
     */
    public long lastRateTime;
    public int watchVideoHintCount;
    public int shareScoreHintCount;
    public int rateUsHintCount;
    public int savePuzzleHintCount;
    public long lastVideoWatchTime;
    public long lastPuzzleSaveTime;
    /**
     * Like lastRateTime, this holds the loaded timestamp only until setShowShareScoreHint or
     * clearShareScoreShown turns it into the share-score flag.
     */
    public long lastScoreShareTime;
    public int watchVideoHintState;
    /**
     * Holds the result of comparing the last save time first, then is replaced by 1 or 0 as the
     * save-puzzle flag.
     */
    public int saveHintState;
    /**
     * Result of comparing lastRateTime with comparisonBaseline: 1, 0 or -1. Only chooseScoreHint
     * reads it.
     */
    public int lastCompareResult;
    public int hintIndex;
    /**
     * Set to 2 in loadSettingsState. A hint counter that goes above this value stops that hint
     * from being offered.
     */
    public int maxHintCount;
    public boolean hintsAllowed;
    public boolean hasPurchased;
    public boolean hintsSuppressed;
    /**
     * Fixed at 0 in loadSettingsState, so every comparison in the hint chain tests whether a value
     * is positive, zero or negative.
     */
    public int comparisonBaseline;
    public int appUsageCount;
    public String currentHint;

    public PuzzleCompletionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three-argument construction ends in showCopletetView. That call inflates the layout,
     * wires the buttons and builds the animators that showCompletion starts later.
     */
    public PuzzleCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.showCopletetView(context);
    }

    public void showCopletetView(Context context) {
        // The root is passed in, so the layout's views are added as children of this panel and
        // findViewById can find them right away.
        inflate(context, R.layout.puzzle_completion_view, this);

        this.titleHolder = findViewById(R.id.titleHolder);
        this.lblGameDuration = findViewById(R.id.lblGameDuration);
        this.imageView = findViewById(R.id.imageView);
        this.btnClose = findViewById(R.id.btnClose);
        this.btnShareUs = findViewById(R.id.btnShareUs);
        this.btnShareOnFb = findViewById(R.id.btnShareOnFb);

        // The button stays visible only when findSharePackage finds an ACTION_SEND text/plain
        // handler that matches the keyword. If an exception is thrown, the layout's own visibility
        // is kept.
        try {
            String packageName = findSharePackage(context, "facebook.katana");
            if (TextUtils.isEmpty(packageName))
                this.btnShareOnFb.setVisibility(View.GONE);
            else
                this.btnShareOnFb.setVisibility(View.VISIBLE);
        } catch (Exception ignore) {
        }
        this.btnRateUs = findViewById(R.id.btnRateUs);
        this.btnHome = findViewById(R.id.btnHome);
        this.btnSave = findViewById(R.id.btnSave);
        this.btnShareOnInst = findViewById(R.id.btnShareOnInst);

        try {
            String packageName = findSharePackage(context, "instagram.android");
            if (TextUtils.isEmpty(packageName))
                this.btnShareOnInst.setVisibility(View.GONE);
            else
                this.btnShareOnInst.setVisibility(View.VISIBLE);
        } catch (Exception ignore) {
        }

        // Same reset as in showCompletion and resetState, so a fresh panel starts with no video,
        // reward or logging state.
        this.puzzleDatabase = PuzzleListDatabase.instance(context);
        this.isVideoPending = false;
        this.completionShown = false;
        this.extraIncentive = false;
        this.endVideoWatched = false;
        this.rewardAmount = 0;
        this.usageLogged = false;

        this.btnClose.setOnClickListener(new CloseClickListener());
        this.btnShareUs.setOnClickListener(new ShareScoreClickListener());
        this.btnShareOnInst.setOnClickListener(this::onShareInstagramClick);
        this.btnShareOnFb.setOnClickListener(this::onShareFacebookClick);
        this.btnRateUs.setOnClickListener(this::onRateClick);
        this.btnHome.setOnClickListener(this::onHomeClick);
        this.btnSave.setOnClickListener(this::onSaveClick);
        // Builds the show and hide sets with a 250 ms base duration. It does not start them;
        // showCompletion and hideCompletion do that.
        this.playEntranceAnimation(this, 250);
    }

    public void setPlayActivity(PuzzlePlayActivity activity) {
        this.playActivity = activity;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Picks up the activity without an explicit setPlayActivity call when the panel is
        // inflated inside it.
        if (getContext() instanceof PuzzlePlayActivity) {
            this.playActivity = (PuzzlePlayActivity) getContext();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the reference on detach keeps the view from holding the activity. showMessage
        // then falls back to plain Toasts.
        this.playActivity = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Each touch raises the panel above its siblings. Returning false lets the touch go on to
        // the buttons inside it.
        bringToFront();
        return false;
    }

    private void onShareInstagramClick(View view) {
        // Continues only when the permission helper returns true for request code 12345. A false
        // result ends the click here.
        if (PermissionUtils.requestWriteStoragePermission(getContext(), 12345)) {
            // Mode 2 picks the third branch of onMediaActionResult, which targets the package
            // matched by this button's keyword.
            this.startSaveOrShare(2);
        }
    }

    private void onShareFacebookClick(View view) {
        if (PermissionUtils.requestWriteStoragePermission(getContext(), 12345)) {
            this.startSaveOrShare(1);
        }
    }

    private void onRateClick(View view) {
        playActivity.shoRate();
    }

    private void onHomeClick(View view) {
        playActivity.goHome();
    }

    private void onSaveClick(View view) {
        if (PermissionUtils.requestWriteStoragePermission(getContext(), 12345)) {
            this.startSaveOrShare(0);
        }
    }

    /**
     * Returns true only if allowExtraVideoIncentive is set, appUsageCounter is at least 8, at
     * least 5 end videos were offered, and at most 60% were watched. Example: 3 watched of 10
     * offered gives 30%, so the divisor is 5, and 10 % 5 == 0 makes it true. With 2 of 12 the
     * result is 16%, the divisor is 3, and 12 % 3 == 0 is also true. With 7 of 10 the result is
     * 70%, which is over 60, so it is false. Any exception gives false.
     */
    private boolean getExtraIncentiveRewardAvailability() {
        boolean isAvailable = false;
        try {
            if (SettingManager.init(getContext()).getBoolean("allowExtraVideoIncentive", false)
                    && SettingManager.init(getContext()).getInt("appUsageCounter", 0) >= 8) {
                int watchedCnt = SettingManager.init(getContext()).getInt("totalGameEndRVideoWatched", 0);
                int videoReadyCnt = SettingManager.init(getContext()).getInt("totalGameEndRVideoAvailability", 0);
                if (videoReadyCnt >= 5) {
                    // Integer division truncates: 2 watched of 3 offered gives 200 / 3 = 66.
                    int percentage = watchedCnt * 100 / videoReadyCnt;
                    if (percentage <= 60) {
                        int val = 5;
                        if (percentage >= 50)
                            val = 7;
                        else if (percentage < 25)
                            val = 3;
                        // The divisor is 7 at 50–60%, 5 at 25–49% and 3 below 25%. A watch rate
                        // nearer 60% therefore grants the extra incentive on fewer offers.
                        isAvailable = (videoReadyCnt % val == 0);
                    }
                }

                Utility.logInfo("PuzzleCompletionView", "ExtraIncentiveReward -> VideoWatched: " + watchedCnt + " VideoReady: " + videoReadyCnt + " -> " + isAvailable);

            }
        } catch (Exception ex) {
            Utility.debugExeption(ex);
        }

        return isAvailable;
    }

    /**
     * Lists the activities that handle ACTION_SEND with text/plain. It returns the package of the
     * first one whose lowercased package name or activity name contains the keyword. The keyword
     * itself is not lowercased, so only a lowercase keyword can match. The result is null when
     * there is no match, when the keyword is empty, or when the query throws.
     */
    public static String findSharePackage(Context context, String keyword) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final String DefaultUnknownPackageName = null;
        try {
            if (context.getPackageManager() != null) {
                List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
                if (resInfo != null && !resInfo.isEmpty()) {
                    for (final ResolveInfo rInfo : resInfo) {
                        if (TextUtils.isEmpty(keyword) || rInfo.activityInfo == null)
                            continue;

                        String packageName = rInfo.activityInfo.packageName;
                        String targetAppName = rInfo.activityInfo.name;
                        // && binds tighter than ||, so a match in either the package name or the
                        // activity name is enough.
                        if (!TextUtils.isEmpty(packageName) && packageName.toLowerCase().contains(keyword) ||
                                !TextUtils.isEmpty(targetAppName) && targetAppName.toLowerCase().contains(keyword)) {
                            return packageName;
                        }
                    }
                }
            }
        }
        catch (Exception ignored) {
        }

        return DefaultUnknownPackageName;
    }

    /**
     * Last link of the chain that starts in trySavePuzzleHint. It counts and persists the share
     * hint only if that was the hint picked, then ends the chain.
     */
    public final void trySharScoreHint() {
        if (this.currentHint.equalsIgnoreCase("showShareScoreHint")) {
            this.shareScoreHintCount += 1;
            settings.putString("share_score_hint_count", String.valueOf(this.shareScoreHintCount));
        }
        finishHints();
    }

    /**
     * Start of the fixed check order for non-video hints: save puzzle, then rate us, then share
     * score. Each step bumps and persists its own counter when currentHint names it, otherwise it
     * passes to the next step.
     */
    public final void trySavePuzzleHint() {
        if (!this.currentHint.equalsIgnoreCase("showSavePuzzleHint")) {
            tryRateUsHint();
        } else {
            this.savePuzzleHintCount += 1;
            settings.putString("save_puzzle_hint_count", String.valueOf(this.savePuzzleHintCount));
            finishHints();
        }
    }

    public final void tryRateUsHint() {
        if (!this.currentHint.equalsIgnoreCase("showRateUsHint")) {
            trySharScoreHint();
        } else {
            this.rateUsHintCount += 1;
            settings.putString("rate_us_hint_count", String.valueOf(this.rateUsHintCount));
            finishHints();
        }
    }

    public final void showWatchVideoHint() {
        finishHints();
    }

    public final void finishHints() {
    }

    /**
     * Callback of startSaveOrShare. Any Uri result is cached in savedPhotoUri. Mode 0, or any
     * failure, shows a saved or failed toast. Modes 1 and 2 send the photo with subject and text
     * in a chooser aimed at the keyword-matched package. An analytics event is logged whatever the
     * mode or outcome.
     */
    private void onMediaActionResult(Object val) {
        boolean resultOK = false;
        if (val != null && val instanceof Uri) {
            resultOK = true;
            savedPhotoUri = (Uri) val;
        }

        if (saveMode == 0 || !resultOK) {
            this.showMessageRes(resultOK ? R.string.successfully_saved : R.string.unable_to_save);
        } else if (saveMode == 1) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // If no package matches, findSharePackage returns null. setPackage(null) removes the
            // package limit, so any matching handler may take the intent.
            intent.setPackage(findSharePackage(getContext(), "facebook.katana"));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Converts the gallery Uri through toShareableUri so the receiving app can open the
            // file under the read-grant flag.
            intent.putExtra(Intent.EXTRA_STREAM, this.toShareableUri(savedPhotoUri));
            intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.sharemywork) + getContext().getString(R.string.sharecontent));

            try {
                // A failure to start the chooser is shown to the user as the exception text and
                // passed to the debug logger.
                getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.share_to_friend)));
            } catch (Exception ex) {
                this.showMessage(ex.toString());
                Utility.debugExeption(ex);
            }

        } else if (saveMode == 2) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(findSharePackage(getContext(), "instagram.android"));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, this.toShareableUri(savedPhotoUri));
            intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.sharemywork) + getContext().getString(R.string.sharecontent));

            try {
                getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.share_to_friend)));
            } catch (Exception ex) {
                this.showMessage(ex.toString());
                Utility.debugExeption(ex);
            }
        }

        this.logEvent("common_menu", "save_score");
    }

    /**
     * On API 29 and above the gallery URI is shared as it is. Below that, the URI's file path is
     * wrapped by the FileProvider under the "ru.dravorio.game.provider" authority. The result is
     * null when the path is empty.
     */
    public final Uri toShareableUri(Uri imgUri) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 29) {
            uri = imgUri;
        } else {
            if (!TextUtils.isEmpty(imgUri.getPath())) {
                String path = imgUri.getPath();
                uri = FileProvider.getUriForFile(getContext(), "ru.dravorio.game.provider", new File(path));
            }
        }
        return uri;
    }

    @SuppressLint("DefaultLocale")
    public final String formatDuration(long seconds) {
        // Example: 3725 seconds becomes 3,725,000 ms. That is 1 hour, 62 − 60 = 2 minutes and 3725
        // − 3720 = 5 seconds, printed as "01:02:05". Hours are not wrapped, so 100 hours prints as
        // "100:00:00".
        long milliSecondsDuration = seconds * 1000;
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliSecondsDuration),
                TimeUnit.MILLISECONDS.toMinutes(milliSecondsDuration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSecondsDuration)),
                TimeUnit.MILLISECONDS.toSeconds(milliSecondsDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSecondsDuration)));
    }

    /**
     * Builds the two sets for the given view without starting them. Entrance: the view scales from
     * 0.4 to 1, turns from 20° to 0, drops from 300 dp above and shakes sideways between offsets
     * of about ±25 px, ending at 0. It fades in over 1.5 times the base duration, which is 375 ms
     * for 250.
     */
    public final void playEntranceAnimation(View completionView, long duration) {
        this.showAnimator = new AnimatorSet();

        this.showAnimator.playTogether(ObjectAnimator.ofFloat(completionView, "scaleX", 0.4f, 0.7f, 1).setDuration(duration),
                ObjectAnimator.ofFloat(completionView, "scaleY", 0.4f, 0.7f, 1).setDuration(duration),
                ObjectAnimator.ofFloat(completionView, "rotation", 20, 0).setDuration(duration),
                ObjectAnimator.ofFloat(completionView, "translationY", Utility.dpToPx(getContext(), 300) * -1, 0).setDuration(duration),
                ObjectAnimator.ofFloat(completionView, "translationX", 0.0f, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0.0f).setDuration(duration * 3 / 2),
                ObjectAnimator.ofFloat(completionView, "alpha", 0.0f, 1).setDuration(duration * 3 / 2));

        // Exit: the view rises 300 dp and fades out. hideCompletion attaches the listener that
        // hides the panel and resets its state when this set ends.
        this.hideAnimator = new AnimatorSet();
        this.hideAnimator.playTogether(ObjectAnimator.ofFloat(completionView, "translationY", 0.0f, Utility.dpToPx(getContext(), 300) * -1).setDuration(duration),
                ObjectAnimator.ofFloat(completionView, "alpha", 1, 0).setDuration(duration * 3 / 2));
    }

    /**
     * Records the mode for onMediaActionResult and stores the current epoch milliseconds as
     * last_puzzle_save_time. The file name is the day_month_year hour_minute_second stamp plus
     * "_Photo.jpg". The request decodes from imagePath with scaling only. If savedPhotoUri is
     * already set, that Uri is returned without writing again.
     */
    public void startSaveOrShare(int mode) {
        this.saveMode = mode;
        final SimpleDateFormat SDF_fileName = new SimpleDateFormat("dd_MM_yy HH_mm_ss");
        String fileName = SDF_fileName.format(new Date()) + "_Photo.jpg";

        SettingManager.init(getContext()).putString("last_puzzle_save_time", String.valueOf(new Date().getTime()));

        requestImageUri(false, savedPhotoUri, fileName, true, val -> onMediaActionResult(val));
    }

    /**
     * Stores 1 as the share-score flag, then moves on to the rate-us decision.
     */
    public final void setShowShareScoreHint() {
        this.lastScoreShareTime = 1;
        this.chooseScoreHint();
    }

    public final void clearShareScoreShown() {
        this.lastScoreShareTime = 0;
        this.chooseScoreHint();
    }

    /**
     * Decides the rate-us flag. A positive stored LastRateTime turns it off. Otherwise it is on
     * while rateUsHintCount is at most maxHintCount: a count of 1 sets it, a count of 3 clears it.
     * Either path continues to chooseRateHint.
     */
    public final void chooseScoreHint() {

        if (this.lastRateTime > this.comparisonBaseline)
            this.lastCompareResult = 1;
        else if (this.lastRateTime == this.comparisonBaseline)
            this.lastCompareResult = 0;
        else
            this.lastCompareResult = -1;

        if (this.lastCompareResult > 0)
            this.clearRateUsShown();
        else {
            if (this.rateUsHintCount <= this.maxHintCount)
                this.setRateUsShown();
            else
                this.clearRateUsShown();
        }
    }

    public final void setRateUsShown() {
        this.lastRateTime = 1;
        this.chooseRateHint();
    }

    public final void clearRateUsShown() {
        this.lastRateTime = 0;
        this.chooseRateHint();
    }

    /**
     * Decides the save-puzzle flag. A count above the maximum turns it off at once. Otherwise any
     * positive last_puzzle_save_time turns it off, and a zero or negative value turns it on.
     */
    public final void chooseRateHint() {

        if(this.savePuzzleHintCount  > this.maxHintCount) {
            clearSavePuzzleHintFlag();
            return;
        }

        if (this.lastPuzzleSaveTime > this.comparisonBaseline)
            this.saveHintState = 1;
        else if (this.lastPuzzleSaveTime == this.comparisonBaseline)
            this.saveHintState = 0;
        else
            this.saveHintState = -1;

        if (this.saveHintState <= 0)
            this.setSavePuzzleHintFlag();
        else
            this.clearSavePuzzleHintFlag();
    }

    public final void setSavePuzzleHintFlag() {
        this.saveHintState = 1;
        this.showHintsIfNeeded();
    }

    public final void clearSavePuzzleHintFlag() {
        this.saveHintState = 0;
        this.showHintsIfNeeded();
    }

    /**
     * Decides the watch-video flag. It is off when hasPurchased is true, when hints are not
     * allowed, or when the counter is over the maximum. Otherwise it is on only if no positive
     * last_video_watch_time was stored.
     */
    public final void showHintsIfNeeded() {
        if (this.hasPurchased || !this.hintsAllowed || this.watchVideoHintCount > this.maxHintCount)
            this.disableWatchVideoHint();
        else {
            int compareResult;
            if (this.lastVideoWatchTime > this.comparisonBaseline)
                compareResult = 1;
            else if (this.lastVideoWatchTime == this.comparisonBaseline)
                compareResult = 0;
            else
                compareResult = -1;

            if (compareResult <= 0)
                this.enableWatchVideoHint();
            else
                this.disableWatchVideoHint();
        }
    }

    public final void enableWatchVideoHint() {
        this.watchVideoHintState = 1;
        this.resolveHints();
    }

    public final void disableWatchVideoHint() {
        this.watchVideoHintState = 0;
        this.resolveHints();
    }

    /**
     * When all four flags are off and the usage counter is a positive multiple of 10 (say 20), it
     * resets the hint cycle. Each persisted counter is set to the maximum (2), both stored times
     * are set to 0, and the in-memory counters become 2. Every branch then builds the hint list.
     */
    public final void resolveHints() {
        if (this.watchVideoHintState == 0 && this.saveHintState == 0 && this.lastRateTime == 0 && this.lastScoreShareTime == 0) {
            if (this.appUsageCount % 10 == 0 && this.appUsageCount > 0) {
                String val = String.valueOf(this.maxHintCount);
                settings.putString("watch_video_hint_count", val);
                settings.putString("share_score_hint_count", val);
                settings.putString("rate_us_hint_count", val);
                settings.putString("save_puzzle_hint_count", val);
                // Only the in-memory copy is zeroed. The stored appUsageCounter is not written
                // here.
                this.appUsageCount = 0;
                val = String.valueOf(0);
                settings.putString("last_score_share_time", val);
                settings.putString("last_video_watch_time", val);
                this.watchVideoHintCount = 2;
                this.shareScoreHintCount = 2;
                this.rateUsHintCount = 2;
                this.savePuzzleHintCount = 2;
                this.buildHintList();

            } else
                this.buildHintList();
        } else
            this.buildHintList();
    }

    /**
     * Rebuilds the list on each pass. The add methods run in a fixed order (video, save, rate,
     * share), each appends its name when its flag is nonzero, and the last one hands off to
     * pickRandomHint.
     */
    public final void buildHintList() {
        this.hintList = new ArrayList<String>();
        if (this.watchVideoHintState != 0)
            this.hintList.add("showWatchVideoHint");
        this.addSavePuzzleHint();
    }

    public final void addSavePuzzleHint() {
        if (this.saveHintState != 0)
            this.hintList.add("showSavePuzzleHint");
        this.addRateUsHint();
    }

    public final void addRateUsHint() {
        if (this.lastRateTime != 0)
            this.hintList.add("showRateUsHint");
        this.addShareScoreHint();
    }

    public final void addShareScoreHint() {
        if (this.lastScoreShareTime != 0)
            this.hintList.add("showShareScoreHint");
        this.pickRandomHint();
    }

    /**
     * Picks one entry uniformly. The video hint is counted and persisted here. Other entries go
     * through the trySavePuzzleHint chain. Example: with [save, share] and index 1, the chain
     * passes save and rate and increments share_score_hint_count.
     */
    public final void pickRandomHint() {
        if (this.hintList.size() <= 0) this.finishHints();
        else {
            Random random = new Random();
            int val = random.nextInt(this.hintList.size());
            if (val >= this.hintList.size()) this.finishHints();
            else {
                this.currentHint = this.hintList.get(val);
                if (!this.currentHint.equalsIgnoreCase("showWatchVideoHint"))
                    this.trySavePuzzleHint();
                else {
                    this.watchVideoHintCount += 1;
                    settings.putString("watch_video_hint_count", String.valueOf(this.watchVideoHintCount));
                    // hintsSuppressed comes from the extraIncentive value passed into
                    // loadSettingsState, so the count is still recorded when the hint is
                    // suppressed.
                    if (!this.hintsSuppressed)
                        this.showWatchVideoHint();
                    else
                        this.finishHints();
                }
            }
        }
    }

    public void logEvent(String event, String label) {
        Bundle params = new Bundle();
        params.putString("action", label);
        Utility.logAnalyticsEvent(getContext(), event, params);
    }

    /**
     * Draws the source into a new width×height bitmap, scaling each axis on its own, so aspect
     * ratio is not kept. Example: 2140×1440 into 1070×720 uses 0.5 on both axes, while 1000×1000
     * uses 1.07 and 0.72. A failed allocation returns null, and a failed draw returns the blank
     * target.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception ignored) {
            Utility.debugExeption(ignored);
            return newBitmap;
        }
        try {
            float ratioX = width / (float) bitmap.getWidth();
            float ratioY = height / (float) bitmap.getHeight();
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, 0, 0);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Canvas canvas = new Canvas(newBitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            // Clears the scale so later drawing on this canvas would use unscaled coordinates.
            canvas.setMatrix(null);
            return newBitmap;
        } catch (Exception ignored) {

        }
        return newBitmap;
    }

    /**
     * Scales the source like scaleBitmap, then writes size, rotation and time at fixed pixel
     * positions near the bottom edge. The labels use one font and color, the values another. For a
     * height of 720 the rows fall at y = 660 (size), 685 (time) and 705 (rotating).
     */
    public Bitmap drawPuzzleInfoBitmap(Bitmap bitmap, int width, int height, int pieceCount, boolean isRotating, String duration) {
        Bitmap finalBitmap = null;
        try {
            finalBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception ignored) {
            Utility.debugExeption(ignored);
            return finalBitmap;
        }
        try {
            float ratioX = width / (float) bitmap.getWidth();
            float ratioY = height / (float) bitmap.getHeight();
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, 0, 0);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Canvas canvas = new Canvas(finalBitmap);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.setMatrix(null);

            Paint infoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // Both typefaces are loaded from assets on every call.
            Typeface typeFaceText = Typeface.createFromAsset(getContext().getAssets(), "fonts/FontTypeFace1.ttf");
            infoPaint.setColor(ContextCompat.getColor(getContext(), R.color.progressbar_color));
            infoPaint.setTextSize(35);
            infoPaint.setTypeface(typeFaceText);
            canvas.drawText("Size: ", 10, (float) (height - 60), infoPaint);
            canvas.drawText("Rotating: ", 10, (float) (height - 15), infoPaint);
            canvas.drawText("Time: ", 420, (float) (height - 35), infoPaint);

            Typeface typeFaceNumber = Typeface.createFromAsset(getContext().getAssets(), "fonts/FontTypeFace3.ttf");
            infoPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorGold));
            infoPaint.setTypeface(typeFaceNumber);
            infoPaint.setTextSize(35);
            String piece = " Pieces";
            canvas.drawText(pieceCount + piece, 95, (float) (height - 60), infoPaint);
            String txtRotating = isRotating ? "YES" : "NO";
            canvas.drawText(txtRotating, 165, (float) (height - 15), infoPaint);
            canvas.drawText(duration, 510, (float) (height - 35), infoPaint);

            return finalBitmap;
        } catch (Exception ignored) {
            Utility.debugExeption(ignored);
        }
        return finalBitmap;
    }

    /**
     * Credits the reward points at once and logs an event whose hasError is the negation of
     * status. The counter updates are deferred 100 ms to RewardWatchedRunnable on the handler. Any
     * exception goes to the debug logger only.
     */
    public void onBonusVideoWatched(int rewardAmount, boolean status) {
        try {
            Utility.DebugInfo(PuzzleCompletionView.class.getSimpleName(), "awardCoinsForWatchingBonusVideo");

            // Award coins for watching the bonus video
            puzzleDatabase.addPointsAndSync(rewardAmount);

            Bundle params = new Bundle();
            params.putString("bonus_item_price", String.valueOf(rewardAmount));
            params.putString("action", "on_bonus_Video_watched");
            params.putBoolean("hasError",!status);
            Utility.logAnalyticsEvent(getContext(), "puzzle_completion_bonus", params);
            if(!status){
                logEvent("rewarded_video_stats","gameEndRVideo_has_error");
            } else{
                logEvent("rewarded_video_stats","gameEndRVideo_watched");
            }
            handler.postDelayed(new RewardWatchedRunnable(rewardAmount,status), 100);
        } catch (Exception ex) {
            Utility.debugExeption(ex);
        }
    }

    public void onHidden() {
    }

    public void playSound(long delay, String name) {
        SoundManager.init(getContext()).playSound(name, delay);
    }

    /**
     * The dialog is made once and configured again on each call. Its responses go to
     * SaveDialogCallback: "Neutral" saves the photo, and any other answer except "Negative" saves
     * the puzzle.
     */
    public void showSaveDialog() {
        if (this.isSaving) return;
        if (this.saveDialog == null) {
            this.saveDialog = new RequestUserConfirmationDialog(getContext(), false, new SaveDialogCallback());
        }
        this.saveDialog.configure(R.string.save_to_gallery, R.string.would_you_like_to_save_puzzle, R.string.save_puzzle, R.drawable.ic_four_puzzle_pieces_alt_white_48dp
                , -1, -1, R.string.save_Photo, R.drawable.ic_crop_original_white_48dp);
        this.saveDialog.onContentReady();
        this.saveDialog.show();
    }

    /**
     * With a cached Uri and a callback, the Uri is delivered at once on the caller's thread; if
     * onResult throws, it is called again with null. Otherwise isSaving is set and ImageSaveTask
     * runs on a new thread, so the callback then runs off the main thread.
     */
    public void requestImageUri(boolean isShare, Uri imgUri, String fileName, boolean useImagePath, ICallback callback) {
        if (imgUri == null || callback == null) {
            isSaving = true;
            Thread thread = new Thread(new ImageSaveTask(useImagePath, isShare, fileName, callback));
            thread.start();
        } else {
            try {
                callback.onResult(imgUri);
            } catch (Exception ex) {
                Utility.debugExeption(ex);
                callback.onResult(null);
            }
        }
    }

    /**
     * Uses the activity's timed toast when an activity is known. Otherwise it shows a Toast
     * directly on the main thread, or posts one with a 50 ms delay from other threads, such as the
     * save worker's callbacks.
     */
    public final void showMessage(String message) {
        PuzzlePlayActivity activity = playActivity;
        if (activity != null) {
            activity.showTimedToast(message, Toast.LENGTH_SHORT);
        } else if (this.isOnMainThread()) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            handler.postDelayed(new ToastRunnable(message), 50);
        }
    }

    public final boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void showShareDialog() {
        if (this.isSaving) return;
        if (shareDialog == null) {
            shareDialog = new RequestUserConfirmationDialog(getContext(), false, new ShareDialogCallback());
        }
        shareDialog.configure(R.string.share_puzzle_score, R.string.would_you_like_to_share_puzzle_score, R.string.share, R.drawable.ic_share_gold_48dp,
                R.string.cancel, R.drawable.ic_clear_white_48dp, -1, -1);
        shareDialog.show();
    }

    public void showMessageRes(int id) {
        String message = getResources().getString(id);
        this.showMessage(message);
    }

    /**
     * Records the completion in the database, shows the duration, and loads the image with a
     * 5-second cross-fade. An active reward booster flag is read and then cleared in settings.
     * Before the entrance starts, the old listeners are removed, so a previous showing's end
     * listener cannot fire again. fadeMessage decides whether hints load after the animation.
     */
    public void showCompletion(String puzzleName, boolean fadeMessage, String imageName, String fromPack, String imagePath, Bitmap textureBitmap, long gameSecondsPlayed, int pieceCount, boolean isRotating) {
        if (this.getVisibility() == View.GONE) {
            this.playSound(0, "dialog_open");
            this.puzzleKey = imageName;
            this.puzzleName = puzzleName;
            this.imagePath = imagePath;
            this.cachedBitmap = textureBitmap;
            this.pieceCount = pieceCount;
            this.isRotating = isRotating;
            this.isVideoPending = false;
            this.completionShown = false;
            this.endVideoWatched = false;
            this.usageLogged = false;
            // Computed from the counters as they are at this showing. The value is later passed on
            // as hintsSuppressed and logged by logVideoUsage.
            this.extraIncentive = this.getExtraIncentiveRewardAvailability();
            puzzleDatabase.saveProgress(puzzleName, imageName, fromPack, pieceCount, isRotating, gameSecondsPlayed);
            puzzleDatabase.setLastPlayed(pieceCount, gameSecondsPlayed);
            lblGameDuration.setText(formatDuration(gameSecondsPlayed));
            boolean isCoinBooster = SettingManager.init(getContext()).getBoolean("hasActiveRewardBooster", false);
            if (isCoinBooster)
                SettingManager.init(getContext()).putString("hasActiveRewardBooster", String.valueOf(false));

            // Load the completed puzzle image
            try {
                Glide.with(getContext())
                        .asBitmap()
                        .load(imagePath)
                        .transition(BitmapTransitionOptions.withCrossFade(5000))
                        .into(imageView);
            } catch (Exception ignored) {
            }

            this.playSound(75, "puzzle_game_completed");
            this.setVisibility(View.VISIBLE);
            this.showAnimator.removeAllListeners();
            this.showAnimator.start();
            final boolean showHints = fadeMessage;
            this.showAnimator.addListener(new AnimationEndListener(isCoinBooster, showHints));

            this.completionShown = true;
            this.endVideoWatched = false;
        }
    }

    /**
     * Only the fade path logs video usage and reaches resetState, through HideAnimationListener.
     * The immediate path only hides the panel.
     */
    public void hideCompletion(boolean fade) {
        if (this.getVisibility() != View.VISIBLE) return;
        if (fade) {
            logVideoUsage("dialog_closed");
            this.playSound(25, "dialog_close");
            this.hideAnimator.removeAllListeners();
            this.hideAnimator.start();
            this.hideAnimator.addListener(new HideAnimationListener());
        } else {
            this.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the share time under two keys, then sends an image/jpeg ACTION_SEND directly, without
     * a chooser. The usage event is logged only if the activity started.
     */
    @SuppressLint("WrongConstant")
    public void shareScoreImage(Uri shareUri, String extra_Text) {
        SettingManager.init(getContext()).putString("last_score_share_time", String.valueOf(new Date().getTime()));
        SettingManager.init(getContext()).putString("LastSharedTime", String.valueOf(new Date().getTime()));

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, extra_Text);
        sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.setType("image/jpeg");

        try {
            getContext().startActivity(sendIntent);
            logEvent("common_menu", "share_score_open");
        } catch (Exception ignored) {
            Utility.debugExeption(ignored);
        }
    }

    /**
     * Listeners are removed before each cancel(), because cancel() also reports an end. This keeps
     * HideAnimationListener from running resetState again. The cached image for puzzleKey is
     * offered for deletion once, and then the key is cleared.
     */
    public void resetState() {
        isVideoPending = false;
        completionShown = false;
        extraIncentive = false;
        endVideoWatched = false;
        usageLogged = false;
        rewardAmount = 0;

        if (this.showAnimator != null) {
            this.showAnimator.removeAllListeners();
            this.showAnimator.cancel();
        }
        if (this.hideAnimator != null) {
            this.hideAnimator.removeAllListeners();
            this.hideAnimator.cancel();
        }
        if (this.puzzleKey != null && this.puzzleKey.length() > 0) {
            PuzzleListDatabase.instance(getContext()).deleteCachedImageIfUnused(this.puzzleKey, false);
            this.puzzleKey = null;
        }
    }

    /**
     * Entry point of the hint chain. It stores the two flags, reads the stored times and counters,
     * fixes the baseline at 0 and the maximum at 2, and then decides the share-score flag. An
     * exception anywhere in the chain is recorded to Crashlytics and ends the pass.
     */
    public void loadSettingsState(boolean fadeMessage, boolean isExtra) {
        try {
            int compareResult = 0;
            this.hintsAllowed = fadeMessage;
            this.hintsSuppressed = isExtra;
            // hasPurchased takes the database's hasProgress() result, and showHintsIfNeeded uses
            // it to turn the watch-video hint off.
            this.hasPurchased = PuzzleListDatabase.instance(getContext()).hasProgress();
            this.settings = SettingManager.init(getContext());
            this.appUsageCount = settings.getInt("appUsageCounter", 0);
            this.lastRateTime = settings.getLong("LastRateTime", 0);
            this.lastScoreShareTime = settings.getLong("last_score_share_time", 0);
            this.lastVideoWatchTime = settings.getLong("last_video_watch_time", 0);
            this.lastPuzzleSaveTime = settings.getLong("last_puzzle_save_time", 0);
            this.watchVideoHintCount = settings.getInt("watch_video_hint_count", 0);
            this.shareScoreHintCount = settings.getInt("share_score_hint_count", 0);
            this.rateUsHintCount = settings.getInt("rate_us_hint_count", 0);
            this.savePuzzleHintCount = settings.getInt("save_puzzle_hint_count", 0);
            this.comparisonBaseline = 0;
            this.maxHintCount = 2;
            this.hintIndex = 0;

            if (this.lastScoreShareTime > 0)
                compareResult = 1;
            else if (this.lastScoreShareTime == 0)
                compareResult = 0;
            else
                compareResult = -1;

            // A positive stored share time turns the share hint off. Otherwise it is on while the
            // share counter is at most 2, so 0, 1 and 2 turn it on and 3 turns it off.
            if (compareResult > 0)
                this.clearShareScoreShown();
            else {
                if (this.shareScoreHintCount <= this.maxHintCount)
                    this.setShowShareScoreHint();
                else
                    this.clearShareScoreShown();
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * A delay of 0 shows the panel synchronously. Any other delay copies every argument into a
     * ShowCompletionRunnable posted on the handler.
     */
    public void showCompletionDelayed(String puzzleName, final long delay, boolean fadeMessage, String imageName, String fromPack, String imagePath, Bitmap textureBitmap, long activitySecondsElapsed, int pieceCount, boolean isRotating) {
        if (delay == 0) {
            this.showCompletion(puzzleName, fadeMessage, imageName, fromPack, imagePath, textureBitmap, activitySecondsElapsed, pieceCount, isRotating);
        } else {
            ShowCompletionRunnable runnable = new ShowCompletionRunnable(puzzleName, fadeMessage, imageName, fromPack, imagePath, textureBitmap, activitySecondsElapsed, pieceCount, isRotating);
            handler.postDelayed(runnable, delay);
        }
    }

    /**
     * Reports once per showing, and only after showCompletion has set completionShown. The
     * database bundle is extended with video counters and the reward state, and five bulky keys
     * are dropped. lastEndRVideoByUsage is the current usage count minus the count at the last
     * watched video, for example 30 − 25 = 5. usageLogged is set only after the event is sent.
     */
    public void logVideoUsage(String eventSource) {
        try {
            if (!this.completionShown || this.usageLogged) return;

            Bundle params = PuzzleListDatabase.instance(getContext()).getProgressBundle();
            if (params == null) return;

            int videoWatched = SettingManager.init(this.getContext()).getInt("totalGameEndRVideoWatched", 0);
            int videoReady = SettingManager.init(this.getContext()).getInt("totalGameEndRVideoAvailability", 0);
            int appUsageCount = SettingManager.init(getContext()).getInt("appUsageCounter", 0);

            params.putBoolean("extraIncentive", extraIncentive);
            params.putInt("endRVideoWatchCnt", videoWatched);
            params.putInt("endRVideoReadyCnt", videoReady);
            params.putLong("lastEndRVideoByUsage", (appUsageCount - (long) SettingManager.init(getContext()).getInt("lastGameEndRVideoWatched", 0)));
            params.putInt("endRVideoReward", rewardAmount);
            params.putBoolean("isEndRVideoWatched", endVideoWatched);
            params.putString("eventSource", eventSource);
            params.remove("ownGames");
            params.remove("downloadPacks");
            params.remove("favPacks");
            params.remove("pieceCount");
            params.remove("secondsPlayed");
            Utility.logAnalyticsEvent(this.getContext(), "GAME_END_VIDEO_USAGE", params);
            this.usageLogged = true;
        } catch (Exception ex) {
            Utility.debugExeption(ex);
        }
    }

    /**
     * Handles the save dialog. The photo path decodes from imagePath. The puzzle path draws from
     * cachedBitmap and falls back to imagePath when that is null. If the permission call returns
     * false, the dialog stays open.
     */
    public class SaveDialogCallback implements RequestUserConfirmationDialog.ResponseListener {

        @Override
        public void onResponse(String result) {
            if (saveDialog == null) return;
            if (result.equalsIgnoreCase("Negative")) {
                saveDialog.dismiss();
                return;
            }
            boolean isPhoto = result.equalsIgnoreCase("Neutral");
            final SimpleDateFormat SDF_fileName = new SimpleDateFormat("dd_MM_yy HH_mm_ss");
            String fileName = SDF_fileName.format(new Date()) + (isPhoto ? "_Photo.jpg" : "_Puzzle.jpg");
            if (PermissionUtils.requestWriteStoragePermission(getContext(), 12345)) {
                saveDialog.dismiss();
                SettingManager.init(getContext()).putString("last_puzzle_save_time", String.valueOf(new Date().getTime()));
                requestImageUri(false, isPhoto ? savedPhotoUri : savedPuzzleUri, fileName, isPhoto, new SaveUriCallback(isPhoto));
            }
        }

        @Override
        public void onDismissed() {

        }

        /**
         * Caches the new Uri per kind, so repeat saves reuse it. When a file was written, this
         * runs on the worker thread, and the toast goes through showMessage.
         */
        public class SaveUriCallback implements ICallback {
            public final boolean isPhotoMode;

            public SaveUriCallback(boolean isPhoto) {
                isPhotoMode = isPhoto;
            }

            @Override
            public void onResult(Object val) {
                boolean resultOK = false;
                if (val != null && val instanceof Uri) {
                    resultOK = true;
                    if (isPhotoMode)
                        savedPhotoUri = (Uri) val;
                    else
                        savedPuzzleUri = (Uri) val;
                }

                showMessageRes(resultOK ? R.string.successfully_saved : R.string.unable_to_save);
                logEvent("common_menu", "save_score");
            }
        }
    }

    /**
     * Only a "Positive" answer continues. Share mode makes ImageSaveTask draw the puzzle info onto
     * the image, and an existing shareUri is reused instead of writing again.
     */
    public class ShareDialogCallback implements RequestUserConfirmationDialog.ResponseListener {

        @SuppressLint("SimpleDateFormat")
        @Override
        public void onResponse(String response) {
            if (shareDialog == null) return;
            if (!response.equalsIgnoreCase("Positive")) {
                shareDialog.dismiss();
                return;
            }
            if (PermissionUtils.requestWriteStoragePermission(getContext(), 12345)) {
                shareDialog.dismiss();
                SimpleDateFormat SDF_fileName = new SimpleDateFormat("dd_MM_yy HH_mm_ss");
                String fileName = SDF_fileName.format(new Date()) + ".jpg";
                requestImageUri(true, shareUri, fileName, false, new ShareUriCallback());
            }

        }

        @Override
        public void onDismissed() {

        }

        /**
         * A Uri result is cached and sent with the score link text. Anything else shows the
         * score-save failure message.
         */
        public class ShareUriCallback implements ICallback {

            @Override
            public void onResult(Object val) {
                if (val != null && val instanceof Uri) {
                    shareUri = (Uri) val;
                    String string = getResources().getString(R.string.app_score_share_link);
                    shareScoreImage(shareUri, string);
                } else showMessageRes(R.string.unable_to_save_puzzle_score);
            }
        }
    }

    /**
     * Runs on the handler's thread so that a Toast requested from a worker is shown from a thread
     * with a looper.
     */
    public class ToastRunnable implements Runnable {
        public final String message;

        public ToastRunnable(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            Toast.makeText(getContext(), this.message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Worker body. It picks or decodes the source bitmap, builds a 1070×720 version (with the info
     * overlay in share mode, scaled only otherwise), saves it to the gallery, and reports the Uri.
     * The Uri is null when there was no bitmap. isSaving is cleared after the callback on both the
     * success and the error path.
     */
    public class ImageSaveTask implements Runnable {
        public final boolean useImagePath;
        public final boolean isShareMode;
        public final String fileName;
        public final ICallback callback;

        public ImageSaveTask(boolean useImagePathFlag, boolean shareFlag, String fileName, ICallback callback) {
            this.useImagePath = useImagePathFlag;
            this.isShareMode = shareFlag;
            this.fileName = fileName;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // With useImagePath the cached texture is ignored, so the saved photo comes from
                // the image file rather than the puzzle texture.
                Bitmap bitmap = this.useImagePath ? null : cachedBitmap;
                if (bitmap == null && Utility.cheakAssetorFile(getContext(), imagePath)) {
                    try {
                        // Element 0 of the returned array is used as the decode sample size,
                        // measured against the 1070×720 target.
                        int[] widthHeight = Utility.getImageDimensions(getContext(), imagePath, 1070, 720);
                        int sampleSize = widthHeight[0];
                        bitmap = Utility.decodeBitmap(getContext(), imagePath, sampleSize, Bitmap.Config.ARGB_8888);
                    } catch (Exception ex) {
                        Utility.debugExeption(ex);
                    }
                }
                Uri imgPath = null;
                if (bitmap != null) {
                    Bitmap resultBitmap;
                    // Shared images carry the puzzle info; saved ones are only scaled
                    if (isShareMode)
                        resultBitmap = drawPuzzleInfoBitmap(bitmap, 1070, 720, pieceCount, isRotating, lblGameDuration.getText().toString());
                    else
                        resultBitmap = scaleBitmap(bitmap, 1070, 720);
                    if (resultBitmap != null) {
                        imgPath = Utility.saveBitmapToGallery(getContext(), resultBitmap, fileName);
                        // Only the derived bitmap is recycled. The source may be cachedBitmap,
                        // which the panel keeps using.
                        resultBitmap.recycle();
                    } else
                        imgPath = Utility.saveBitmapToGallery(getContext(), bitmap, fileName);
                }
                // Null here means no source bitmap could be obtained.
                this.callback.onResult(imgPath);
            } catch (Exception ex) {
                Utility.debugExeption(ex);
                if (this.callback != null)
                    this.callback.onResult(null);
            }
            isSaving = false;
        }
    }

    public class CloseClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            hideCompletion(true);
        }
    }

    public class ShareScoreClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            showShareDialog();
        }
    }

    /**
     * At the end of the exit animation it hides the panel and resets state. resetState removes
     * this listener before cancelling, so it does not run twice.
     */
    public class HideAnimationListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setVisibility(View.GONE);
            resetState();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Once the entrance ends, RefreshStateRunnable runs after 250 ms and starts the hint chain,
     * but only if hints were enabled for this showing.
     */
    public class AnimationEndListener implements Animator.AnimatorListener {
        public final boolean refreshOnEnd;
        public final boolean hadActiveBooster;

        public AnimationEndListener(boolean hadActiveBooster, boolean enableHints) {
            this.hadActiveBooster = hadActiveBooster;
            this.refreshOnEnd = enableHints;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            handler.postDelayed(new RefreshStateRunnable(), 250);
        }

        public class RefreshStateRunnable implements Runnable {
            @Override
            public void run() {
                if (refreshOnEnd)
                    loadSettingsState(true, extraIncentive);
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Snapshot of the showCompletion arguments for a delayed show. puzzleKey and dbKey go back
     * into the imageName and fromPack positions.
     */
    public class ShowCompletionRunnable implements Runnable {
        public final String puzzleName;
        public final boolean hintsEnabled;
        public final String puzzleKey;
        public final String dbKey;
        public final String imagePath;
        public final Bitmap cachedBitmap;
        public final long durationSeconds;
        public final int pieceCount;
        public final boolean isRotating;


        public ShowCompletionRunnable(String puzzleName, boolean fadeMessage, String puzzleKey, String dbKey, String imagePath, Bitmap cachedBitmap, long durationSeconds, int pieceCount, boolean isRotation) {
            this.hintsEnabled = fadeMessage;
            this.puzzleKey = puzzleKey;
            this.dbKey = dbKey;
            this.imagePath = imagePath;
            this.cachedBitmap = cachedBitmap;
            this.durationSeconds = durationSeconds;
            this.pieceCount = pieceCount;
            this.isRotating = isRotation;
            this.puzzleName = puzzleName;
        }

        @Override
        public void run() {
            showCompletion(this.puzzleName, this.hintsEnabled, this.puzzleKey, this.dbKey, this.imagePath, this.cachedBitmap, this.durationSeconds, this.pieceCount, this.isRotating);
        }
    }

    /**
     * Runs 100 ms after onBonusVideoWatched. It increments the stored watched count and records
     * the current usage counter as the usage at the last watch; logVideoUsage later subtracts that
     * value. It also marks the video as watched and keeps the reward amount for the usage report.
     */
    public class RewardWatchedRunnable implements Runnable {
        public final int rewardAmount;
        public final boolean hasError;
        public RewardWatchedRunnable(int rewardAmount, boolean hasError) {
            this.rewardAmount = rewardAmount;
            this.hasError = hasError;
        }
        @Override
        public void run() {

            SettingManager.init(getContext()).putString("totalGameEndRVideoWatched", String.valueOf(SettingManager.init(getContext()).getInt("totalGameEndRVideoWatched", 0) + 1));
            SettingManager.init(getContext()).putString("lastGameEndRVideoWatched", String.valueOf(SettingManager.init(getContext()).getInt("appUsageCounter", 0)));
            isVideoPending = false;
            endVideoWatched = true;
            PuzzleCompletionView.this.rewardAmount = rewardAmount;
        }
    }
}
