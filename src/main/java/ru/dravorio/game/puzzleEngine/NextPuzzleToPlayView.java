/*
 * Shows a slide-up bar with a horizontal list of puzzles and starts the puzzle the user picks.
 * loadAndShow uses the list stored in PuzzleListDatabase when it holds more than one item.
 * Otherwise PuzzleListLoader fetches items from two image search URLs in turn, falling back to
 * paths from Apps.getArray. Both routes then fill the RecyclerView, build the config dialog and
 * show the bar after delayMillis. Tapping an item opens the dialog, and starting a puzzle from it
 * launches TransientPuzzlePlayActivity. loadAndShow stores historyMode and animDuration, and
 * createConfigDialog and the bar animations read them later.
 */
package ru.dravorio.game.puzzleEngine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import ru.dravorio.game.Apps;
import ru.dravorio.game.R;
import ru.dravorio.game.categorylist.JsonParsingUtils;
import ru.dravorio.game.http.Navigator;
import ru.dravorio.game.ui.activities.PuzzlePlayActivity;
import ru.dravorio.game.ui.activities.TransientPuzzlePlayActivity;
import ru.dravorio.game.ui.components.CompositeButton;
import ru.dravorio.game.ui.components.dialogs.PuzzleConfigDialog;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.model.PuzzleListDatabase;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;
import ru.dravorio.game.utils.sounds.SoundManager;

/**
 * Shows a list of next puzzles that can be played.
 *
 * This list fetches its content from the DB, or from the Internet
 * when the DB does not hold enough puzzles.
 */

public class NextPuzzleToPlayView extends LinearLayout {
    /**
     * Bound to the looper of the thread that builds the view; it carries the delayed showBar calls
     * and the delayed puzzle launch, and cancelPendingShow removes all of them.
     */
    public final Handler handler = new Handler();

    public RecyclerView puzzlesList;
    public CompositeButton closeButton;

    public PuzzleListHorizontalAdapter adapter;
    public LinearLayoutManager layoutManager;
    public PuzzleConfigDialog configDialog;
    /**
     * Delay before showBar once the list is ready; 0 shows the bar at once.
     */
    public long delayMillis;
    /**
     * Passed to the config dialog when the dialog is built, so it must be set before
     * createConfigDialog runs.
     */
    public boolean historyMode = false;
    /**
     * Values of 0 or less keep the duration defined in the animation resource; only a positive
     * value overrides it.
     */
    public long animDuration = -1;

    public NextPuzzleToPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NextPuzzleToPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Hides with animation after logging, so the close sound plays and the view becomes GONE only
     * when the slide-down ends.
     */
    private void onCloseClicked(View view) {
        logEvent("common_menu", "close_next_game_bar");
        
        hideBar(true);
    }

    /**
     * Builds a fresh layout manager and adapter on each call, replacing the previous list; errors
     * go to Utility.debugExeption rather than being thrown.
     */
    public final void showPuzzleList(List<PuzzleListSectionItem> data) {
        try {

            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            puzzlesList.setHasFixedSize(true);
            puzzlesList.setLayoutManager(layoutManager);
            adapter = new PuzzleListHorizontalAdapter(getContext(), data);
            adapter.setTemClickListener(
                    (item) -> onPuzzleSelected(item)
            );
            puzzlesList.setAdapter(adapter);
        } catch (Exception ex) {
            Utility.debugExeption(ex);
        }
    }

    /**
     * Requires createConfigDialog to have run first, since configDialog stays null until then.
     */
    public final void onPuzzleSelected(PuzzleListSectionItem item) {
        configDialog.setpuzzleitem(item);
        configDialog.show();
    }

    public void initViews(Context context) {
        inflate(context, R.layout.next_puzzle_to_play_view, this);
        closeButton = findViewById(R.id.btnClose);
        puzzlesList = findViewById(R.id.puzzlesToPlayList);

        closeButton.setOnClickListener((view) -> onCloseClicked(view));
    }

    public void logEvent(String category, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        Utility.logAnalyticsEvent(getContext(), category, bundle);
    }

    public void playSound(long duration, String tag) {
        SoundManager.init(getContext()).playSound(tag, duration);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Raises the parent above its siblings whenever a touch passes through, and returns false
        // in both branches so children still receive the event.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).bringToFront();
            return false;
        } else
            return false;
    }

    public void showBar() {
        try {
            // Acts only from GONE, so a second call while the bar is visible or sliding up does
            // not restart the animation; the open sound plays when the animation ends.
            if (getVisibility() == View.GONE) {
                logEvent("common_menu", "show_next_game_bar");

                setVisibility(View.VISIBLE);

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        playSound(25, "dialog_open");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                if (animDuration > 0) {
                    animation.setDuration(animDuration);
                }

                startAnimation(animation);
            }
        } catch (Exception ex) {
            Utility.debugExeption(ex);
        }
    }

    public void cancelPendingShow() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    public void hideBar(boolean animate) {
        try {
            // Acts only from VISIBLE; the animated path plays the close sound at the start and
            // sets GONE in onAnimationEnd, while the plain path sets GONE at once without any
            // sound.
            if (getVisibility() != View.VISIBLE)
                return;

            if (animate) {
                playSound(25, "dialog_close");

                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                if (animDuration > 0) {
                    animation.setDuration(animDuration);
                }

                startAnimation(animation);
            } else
                setVisibility(View.GONE);
        } catch (Exception ex) {

            Utility.debugExeption(ex);
        }
    }

    public void loadAndShow(long initialDelayMillis, Activity activity, boolean fromHistory, long animDuration) {
        delayMillis = initialDelayMillis;
        // Reads the stored list under a fixed key; a list that is null or holds at most one item
        // triggers a fresh load, so one stored item loads from the network while two are shown
        // directly.
        List<PuzzleListSectionItem> collected = PuzzleListDatabase.instance(activity).getArrayList("E777052E-BE76-49E8-B994-5A06544D138B");
        if (collected == null || collected.isEmpty() || collected.size() <= 1) {
            historyMode = fromHistory;
            this.animDuration = animDuration;

            try {
                // The loader reads delayMillis, historyMode and animDuration only when it
                // finishes, which is why they are assigned before it starts.
                PuzzleListLoader loader = new PuzzleListLoader(activity);
                loader.execute();
            } catch (Exception ex) {
                Utility.debugExeption(ex);
            }
        } else {
            historyMode = fromHistory;
            this.animDuration = animDuration;

            showPuzzleList(collected);
            // Same steps as the loader's onPostExecute: fill the list, build the dialog, then show
            // the bar now or after the delay.
            createConfigDialog();

            if (initialDelayMillis == 0)
                showBar();
            else
                handler.postDelayed(() -> showBar(), initialDelayMillis);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @SuppressLint("StaticFieldLeak")
    public class PuzzleListLoader extends AsyncTask<String, String, String> {
        public String requestUrl = "";
        public final ArrayList<PuzzleListSectionItem> puzzles = new ArrayList<>();
        public final Navigator navigator;

        public PuzzleListLoader(Activity activity) {
            navigator = Navigator.getInstance(activity);
        }

        @Override
        public void onPreExecute() {
            try {
                // Picks a random page from 0 to 20, so each load may show a different set.
                requestUrl = "https://pixabay.com/api/?key=YOUR_PIXABAY_API_KEY&q=&image_type=photo&safesearch=true&per_page=25&page=" +
                             (new Random().nextInt(21));
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public String doInBackground(String... inputs) {
            try {
                // A null or empty response is skipped rather than parsed, and parsed results are
                // added only when non-empty.
                String contents = navigator.get(requestUrl);
                if (!TextUtils.isEmpty(contents)) {
                    ArrayList<PuzzleListSectionItem> collection = JsonParsingUtils.pixbay(contents);
                    if (collection != null && !collection.isEmpty())
                        puzzles.addAll(collection);
                }

                if (puzzles.isEmpty()) {
                    // Second source, tried only when the first gave nothing, with a random page
                    // from 0 to 199.
                    requestUrl = "https://api.unsplash.com/search/photos?client_id=YOUR_UNSPLASH_ACCESS_KEY&page=" + (new Random().nextInt(200)) +
                            "&per_page=25&query=nature";

                    contents = navigator.get(requestUrl);
                    if (!TextUtils.isEmpty(contents)) {
                        ArrayList<PuzzleListSectionItem> collection = JsonParsingUtils.unsplash(contents);
                        if (collection != null && !collection.isEmpty())
                            puzzles.addAll(collection);
                    }
                }

                if (puzzles.isEmpty()) {
                    // Last fallback: one item per path from Apps.getArray, each with today's date
                    // string, a random UUID and the same path for both image arguments.
                    for (String path : Apps.getArray())
                        puzzles.add(PuzzleListSectionItem.createtemitemImage(false, DateFormat.getDateInstance().format(new Date()), UUID.randomUUID().toString(), path, path, "© Demo Gallery", "Demo Gallery", true));
                }
            } catch (Exception e) {
                // Any exception ends the attempts at that point, so a failure in the first request
                // skips both fallbacks and puzzles may stay empty.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(String results) {
            // When nothing was loaded, the bar stays hidden and no dialog is built.
            if (puzzles != null && !puzzles.isEmpty()) {
                populateListOf(NextPuzzleToPlayView.this, puzzles);

                createDialogOf(NextPuzzleToPlayView.this);

                if (delayMillis == 0)
                    showBar();
                else
                    handler.postDelayed(() -> showBar(), delayMillis);
            }
        }
    }

    /**
     * Static forwarders to showPuzzleList and createConfigDialog, called from the loader with the
     * outer view.
     */
    static public void populateListOf(NextPuzzleToPlayView _this, List<PuzzleListSectionItem> data) {
        _this.showPuzzleList(data);
    }

    static public void createDialogOf(NextPuzzleToPlayView _this) {
        _this.createConfigDialog();
    }

    /**
     * Replaces any earlier dialog on each call and passes historyMode as it is now; the listener's
     * onDismissed and delete do nothing.
     */
    public final void createConfigDialog() {
        configDialog = new PuzzleConfigDialog(getContext(), new PuzzleConfigDialog.PuzzleConfigListener() {
            @Override
            public void onDismissed() {

            }

            @Override
            public void delete() {}

            @Override
            public void onPuzzleStart(PuzzleListSectionItem item, boolean fromHistory, boolean enableRotation, String puzzleFolder, String itemPuzzleName, String puzzleUUID, int adLeft, int maxAd) {
                try {
                    Intent puzzlePlay = new Intent(getContext(), TransientPuzzlePlayActivity.class);
                    puzzlePlay.putExtra("puzzleItem", item.toJsonString());
                    puzzlePlay.putExtra("fromHistory", fromHistory);
                    puzzlePlay.putExtra("rotationEnabled", enableRotation);
                    puzzlePlay.putExtra("puzzleUUID", puzzleUUID);
                    puzzlePlay.putExtra("metaDataPath", puzzleFolder);
                    puzzlePlay.putExtra("puzzleImagePath", itemPuzzleName);

                    // The launch is posted 300 ms later on the view's handler rather than started
                    // at once.
                    handler.postDelayed(() -> startPuzzleActivity(puzzlePlay), 300);
                } catch (Exception ex) {
                    Utility.debugExeption(ex);
                }
            }

            private void startPuzzleActivity(Intent puzzlePlay) {
                try {
                    // Launches only when the view sits in a PuzzlePlayActivity; in any other
                    // context the intent is dropped.
                    if (getContext() instanceof PuzzlePlayActivity) {
                        logEvent("common_menu", "used_next_game_bar");

                        // Removes any still-pending showBar so the bar does not reappear while the
                        // new activity starts.
                        cancelPendingShow();

                        PuzzlePlayActivity activity = (PuzzlePlayActivity) getContext();
                        activity.startActivity(puzzlePlay);
                        activity.overridePendingTransition(R.anim.activity_slide_to_left, R.anim.activity_leave_to_left);
                        // Finishes this activity and those below it in the task that share its
                        // affinity, after the new activity has been started.
                        ActivityCompat.finishAffinity(activity);

                        configDialog.dismissOptionally(false);
                    }
                } catch (Exception ex) {
                    Utility.debugExeption(ex);
                }
            }
        }, historyMode);
    }
}
