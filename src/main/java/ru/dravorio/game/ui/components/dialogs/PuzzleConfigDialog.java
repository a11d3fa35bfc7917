/*
 * Runs the setup screen shown before a puzzle is played: the player picks a cut style (classic,
 * figural or spiral), a piece count for that style and whether pieces rotate, while the puzzle
 * image loads from disk or downloads. setpuzzleitem must be called before show, because show
 * returns early while no item is set. It restores choices from a paused game, from a recommended
 * cut or from stored preferences, and each option group reports its pick through an
 * OptionSelectListener. Those listeners update the shared selection fields, the cut preview and
 * whether Start or Continue is offered. The start and continue buttons compute score and move
 * budgets from the selected option and pass everything to PuzzleConfigListener.onPuzzleStart.
 */
package ru.dravorio.game.ui.components.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import ru.dravorio.game.AdLoading;
import ru.dravorio.game.R;
import ru.dravorio.game.modules.ImageDownloader;
import ru.dravorio.game.ui.activities.PuzzlePlayActivity;
import ru.dravorio.game.ui.components.CompositeButton;
import ru.dravorio.game.ui.components.LabelView;
import ru.dravorio.game.ui.components.puzzleList.BlurTransformation;
import ru.dravorio.game.utils.info.ScoreInfo;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;

/**
 * All working state lives in public fields that the non-static inner listener classes read and
 * write directly, so a selection made in one group changes what the others see on their next
 * callback.
 */
public class PuzzleConfigDialog extends SlideDownDialog {

    /**
     * Counts taps on the failed-preview retry and starts at 1, so the hint dialog opens on the
     * third tap: tap 1 sees 1, tap 2 sees 2, and tap 3 sees 3, where 3 % 3 is 0.
     */
    public int errorCounter = 1;

    /**
     * Set only by RotationGroupListener. Together with the cut key and the puzzle uuid it decides
     * which saved game hasSavedGame and continueGame look up, and it chooses between the rotating
     * and normal score and moves.
     */
    public boolean rotatingEnabled = false;
    /**
     * Key of the chosen style option. getSelectedOption uses it to decide which of the three
     * per-style selections is active, and StyleGroupListener replaces it on every style callback.
     */
    public String selectedStyle = "classic";
    /**
     * The current piece-count option of each style, held separately so that switching style and
     * back keeps the earlier pick. Each stays null until its group's listener first runs.
     */
    public GroupOption classicSelection = null, figuralSelection = null, spiralSelection = null;
    /**
     * Built once in initViews. The style keys are "classic", "figural" and "spiral", and the
     * rotation keys are "false" and "true". Piece-count keys are asset JSON paths, the same
     * strings stored for paused games and recommended cuts and passed on as the cut to play.
     */
    public List<GroupOption> styleOptions, rotationOptions, classicOptions, figuralOptions, spiralOptions;
    public RelativeLayout thumbnailHolder, footerHolder;
    public LinearLayout thumbnailLoadingHolder, thumbnailErrorHolder, pieceCountHolder;
    public LinearLayout classicPieceCountHolder, figuralPieceCountHolder, spiralPieceCountHolder;
    public ImageView cutPreviewImage, previewImage;
    public ImageButton btnRemoveGame, inventoryAlignmentButton;
    public Button startNowButton, continueGameButton;
    public CompositeButton btnPuzzleInfo, zoomButton, rotatingPiecesButton, noneRotatingPiecesButton;
    public LabelView waitLabel, classicPiecesLabel, figuralPiecesLabel, spiralPiecesLabel;
    public LabelView pieceCount35Label, pieceCount70Label, pieceCount90Label, pieceCount140Label;
    public LabelView pieceCount266Label, pieceCount450Label, pieceCount660Label;
    public CompositeButton figuralPieces265Button, figuralPieces445Button;
    public CompositeButton spiralPieces258Button, spiralPieces522Button;
    public PuzzleListSectionItem puzzleItem;
    /**
     * Reloaded from the stored "hasActiveRewardBooster" flag each time an item is set. When it is
     * true, getScore doubles the score.
     */
    public boolean hasRewardBooster = false;
    public boolean boosterRewardPending = false;
    public PuzzleConfigListener listener;
    /**
     * Holds the info dialog built by Description1 so that its close button can dismiss it later
     * through dismissInfoDialog.
     */
    public Dialog alertDialog;
    /**
     * The thumbnail download started last. loadThumbnail cancels it if it is still running before
     * starting a new one.
     */
    public ImageDownloader imageDownloader;
    public ImageViewerDialog imageViewerDialog;
    public RequestUserConfirmationDialog inventoryAlignmentDialog;
    public RequestUserConfirmationDialog deleteConfirmDialog;
    /**
     * Created on first need and set back to null when answered or dismissed, so the next error
     * hint builds a fresh dialog.
     */
    public RequestUserConfirmationDialog imageErrorDialog;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the dialog. scheduleInfoShake uses it for the delayed shake.
     */
    public final Handler handler = new Handler();

    /**
     * initViews runs after the superclass constructor so the inflated layout's views can be found.
     * The other constructor differs only in passing isBonusPuzzle in place of the first true.
     */
    public PuzzleConfigDialog(Context context, PuzzleConfigListener listener) {
        super(context, R.layout.dialog_puzzle_config, 250, true, true);
        this.listener = listener;
        initViews();
    }

    /**
     * Same as the constructor above, except that isBonusPuzzle goes to the superclass instead of a
     * fixed true.
     */
    public PuzzleConfigDialog(Context context, PuzzleConfigListener listener, boolean isBonusPuzzle) {
        super(context, R.layout.dialog_puzzle_config, 250, isBonusPuzzle, true);
        this.listener = listener;
        initViews();
    }
    /**
     * Binds views, builds the five option lists and wires the fixed buttons. setpuzzleitem relies
     * on every list and view set up here.
     */
    public final void initViews() {
        // Moves the window to the centre of the screen in place of whatever gravity the superclass
        // set.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;

        getWindow().setAttributes(params);

        previewImage = findViewById(R.id.imgPuzzlePreview);
        cutPreviewImage = findViewById(R.id.imgPuzzleCutPreview);

        startNowButton = findViewById(R.id.btnStartNow);
        btnRemoveGame = findViewById(R.id.btnRemoveGame);
        continueGameButton = findViewById(R.id.btnContinueGame);
        btnPuzzleInfo = findViewById(R.id.btnPuzzleInfo);
        zoomButton = findViewById(R.id.btnPuzzleZoom);
        inventoryAlignmentButton = findViewById(R.id.btnInventoryAlignment);
        thumbnailErrorHolder = findViewById(R.id.thumbnailErrorHolder);
        thumbnailLoadingHolder = findViewById(R.id.thumbnailLoadingHolder);
        thumbnailHolder = findViewById(R.id.pnlThumbnailHolder);
        footerHolder = findViewById(R.id.footerHolder);

        waitLabel = findViewById(R.id.txtPleaseWait);

        pieceCountHolder = findViewById(R.id.pnlPieceCountHolder);
        classicPieceCountHolder = findViewById(R.id.pnlClassicPieceCountHolder);
        figuralPieceCountHolder = findViewById(R.id.pnlFiguralPieceCountHolder);
        spiralPieceCountHolder = findViewById(R.id.pnlSpiralPieceCountHolder);

        rotatingPiecesButton = findViewById(R.id.btnRotatingPieces);
        noneRotatingPiecesButton = findViewById(R.id.btnNoneRotatingPieces);
        classicPiecesLabel = findViewById(R.id.btnClassicPieces);
        figuralPiecesLabel = findViewById(R.id.btnFiguralPieces);
        spiralPiecesLabel = findViewById(R.id.btnSpiralPieces);

        pieceCount35Label = findViewById(R.id.btnPieceCount35);
        pieceCount70Label = findViewById(R.id.btnPieceCount70);
        pieceCount90Label = findViewById(R.id.btnPieceCount90);
        pieceCount140Label = findViewById(R.id.btnPieceCount140);
        pieceCount266Label = findViewById(R.id.btnPieceCount266);
        pieceCount450Label = findViewById(R.id.btnPieceCount450);
        pieceCount660Label = findViewById(R.id.btnPieceCount660);

        figuralPieces265Button = findViewById(R.id.btnFiguralPieceCount265);
        figuralPieces445Button = findViewById(R.id.btnFiguralPieceCount445);

        spiralPieces258Button = findViewById(R.id.btnSpiralPieceCount258);
        spiralPieces522Button = findViewById(R.id.btnSpiralPieceCount522);

        styleOptions = new ArrayList<>();
        rotationOptions = new ArrayList<>();
        classicOptions = new ArrayList<>();
        figuralOptions = new ArrayList<>();
        spiralOptions = new ArrayList<>();

        // Style and rotation options carry zero scores and -1 as image, because only piece-count
        // options feed getScore, getMoves and the cut preview.
        styleOptions.add(new GroupOption(this, classicPiecesLabel, "classic", 0, 0, 0, 0, -1));
        styleOptions.add(new GroupOption(this, figuralPiecesLabel, "figural", 0, 0, 0, 0, -1));
        styleOptions.add(new GroupOption(this, spiralPiecesLabel, "spiral", 0, 0, 0, 0, -1));

        rotationOptions.add(new GroupOption(this, noneRotatingPiecesButton, "false", 0, 0, 0, 0, -1));
        rotationOptions.add(new GroupOption(this, rotatingPiecesButton, "true", 0, 0, 0, 0, -1));

        // The four ScoreInfo values for a board go, in order, to normalScore, normalMoves,
        // rotatingScore and rotatingMoves, following the GroupOption constructor. The drawable is
        // the preview shown for that cut. Seven classic counts are registered, from 7x5 to 30x22.
        classicOptions.add(new GroupOption(this, pieceCount35Label, "assets/metaData/7x5.json", ScoreInfo.getBoardScoreSettings("7x5")[0], ScoreInfo.getBoardScoreSettings("7x5")[1], ScoreInfo.getBoardScoreSettings("7x5")[2], ScoreInfo.getBoardScoreSettings("7x5")[3], R.drawable.puzzle_5_7));
        classicOptions.add(new GroupOption(this, pieceCount70Label, "assets/metaData/10x7.json", ScoreInfo.getBoardScoreSettings("10x7")[0], ScoreInfo.getBoardScoreSettings("10x7")[1], ScoreInfo.getBoardScoreSettings("10x7")[2], ScoreInfo.getBoardScoreSettings("10x7")[3], R.drawable.puzzle_7_10));
        classicOptions.add(new GroupOption(this, pieceCount90Label, "assets/metaData/10x9.json", ScoreInfo.getBoardScoreSettings("10x9")[0], ScoreInfo.getBoardScoreSettings("10x9")[1], ScoreInfo.getBoardScoreSettings("10x9")[2], ScoreInfo.getBoardScoreSettings("10x9")[3], R.drawable.puzzle_9_10));
        classicOptions.add(new GroupOption(this, pieceCount140Label, "assets/metaData/14x10.json", ScoreInfo.getBoardScoreSettings("14x10")[0], ScoreInfo.getBoardScoreSettings("14x10")[1], ScoreInfo.getBoardScoreSettings("14x10")[2], ScoreInfo.getBoardScoreSettings("14x10")[3], R.drawable.puzzle_10_14));
        classicOptions.add(new GroupOption(this, pieceCount266Label, "assets/metaData/19x14.json", ScoreInfo.getBoardScoreSettings("19x14")[0], ScoreInfo.getBoardScoreSettings("19x14")[1], ScoreInfo.getBoardScoreSettings("19x14")[2], ScoreInfo.getBoardScoreSettings("19x14")[3], R.drawable.puzzle_14_19));
        classicOptions.add(new GroupOption(this, pieceCount450Label, "assets/metaData/25x18.json", ScoreInfo.getBoardScoreSettings("25x18")[0], ScoreInfo.getBoardScoreSettings("25x18")[1], ScoreInfo.getBoardScoreSettings("25x18")[2], ScoreInfo.getBoardScoreSettings("25x18")[3], R.drawable.puzzle_18_25));
        classicOptions.add(new GroupOption(this, pieceCount660Label, "assets/metaData/30x22.json", ScoreInfo.getBoardScoreSettings("30x22")[0], ScoreInfo.getBoardScoreSettings("30x22")[1], ScoreInfo.getBoardScoreSettings("30x22")[2], ScoreInfo.getBoardScoreSettings("30x22")[3], R.drawable.puzzle_22_30));

        // Figural and spiral cuts use the same layout, with the key naming a figural or spiral
        // metadata file; each style offers two counts.
        figuralOptions.add(new GroupOption(this, figuralPieces265Button, "assets/metaData/figuralx265.json", ScoreInfo.getBoardScoreSettings("figuralx265")[0], ScoreInfo.getBoardScoreSettings("figuralx265")[1], ScoreInfo.getBoardScoreSettings("figuralx265")[2], ScoreInfo.getBoardScoreSettings("figuralx265")[3], R.drawable.puzzle_figural_265));
        figuralOptions.add(new GroupOption(this, figuralPieces445Button, "assets/metaData/figuralx445.json", ScoreInfo.getBoardScoreSettings("figuralx445")[0], ScoreInfo.getBoardScoreSettings("figuralx445")[1], ScoreInfo.getBoardScoreSettings("figuralx445")[2], ScoreInfo.getBoardScoreSettings("figuralx445")[3], R.drawable.puzzle_figural_445));

        spiralOptions.add(new GroupOption(this, spiralPieces258Button, "assets/metaData/spiralx258.json", ScoreInfo.getBoardScoreSettings("spiralx258")[0], ScoreInfo.getBoardScoreSettings("spiralx258")[1], ScoreInfo.getBoardScoreSettings("spiralx258")[2], ScoreInfo.getBoardScoreSettings("spiralx258")[3], R.drawable.puzzle_spiral_258));
        spiralOptions.add(new GroupOption(this, spiralPieces522Button, "assets/metaData/spiralx522.json", ScoreInfo.getBoardScoreSettings("spiralx522")[0], ScoreInfo.getBoardScoreSettings("spiralx522")[1], ScoreInfo.getBoardScoreSettings("spiralx522")[2], ScoreInfo.getBoardScoreSettings("spiralx522")[3], R.drawable.puzzle_spiral_522));

        // These start hidden. The option listeners and the thumbnail result reveal what applies to
        // the current item.
        btnRemoveGame.setVisibility(View.GONE);
        btnPuzzleInfo.setVisibility(View.GONE);
        zoomButton.setVisibility(View.GONE);
        continueGameButton.setVisibility(View.GONE);
        classicPieceCountHolder.setVisibility(View.GONE);
        figuralPieceCountHolder.setVisibility(View.GONE);
        spiralPieceCountHolder.setVisibility(View.GONE);

        // Click listeners for the fixed buttons are bound once here; option views get theirs in
        // bindOptionClick each time a group is initialised.
        startNowButton.setOnClickListener(new StartNowClickListener());
        continueGameButton.setOnClickListener(new ContinueGameClickListener());
        btnRemoveGame.setOnClickListener(new RemoveGameClickListener());
        btnPuzzleInfo.setOnClickListener(new InfoClickListener());
        zoomButton.setOnClickListener(new ZoomClickListener());

        // The icon follows the stored side: a left-handed view shows ic_flip_white and otherwise
        // ic_flip_right_white. InventoryAlignConfirmListener uses the same mapping when the
        // setting changes.
        if (SettingManager.init(getContext()).getBoolean("showLeftHandedView", false))
            inventoryAlignmentButton.setImageResource(R.drawable.ic_flip_white_48dp);
        else
            inventoryAlignmentButton.setImageResource(R.drawable.ic_flip_right_white_48dp);

        inventoryAlignmentButton.setVisibility(View.VISIBLE);
        inventoryAlignmentButton.setOnClickListener(new InventoryAlignClickListener());
    }
    /**
     * Used when a new item is set, so info and zoom reappear only after that item's preview has
     * loaded.
     */
    public final void hideInfoButtons() {
        btnPuzzleInfo.setVisibility(View.GONE);
        zoomButton.setVisibility(View.GONE);
    }
    /**
     * Prepares the dialog for a new puzzle. It releases the previous item, chooses the initial
     * style, rotation and piece counts, and starts loading the preview.
     */
    public void setpuzzleitem(PuzzleListSectionItem puzzleItem) {
        // Runs before puzzleItem is reassigned, so it acts on the item that was shown before.
        cleanupPuzzleItem();
        hideInfoButtons();
        this.puzzleItem = puzzleItem;
        // Retrying a failed preview goes through this listener, which reloads only while the error
        // panel is visible.
        thumbnailHolder.setOnClickListener(new ThumbnailClickListener(puzzleItem));

        // These locals shadow the GroupOption fields of the same names and hold option keys. An
        // empty string tells the init*Group methods to use the stored preference.
        String style = "";
        String rotating = "";
        String classicSelection = "";
        String figuralSelection = "";
        String spiralSelection = "";

        // A paused game with progress restores its own cut and rotation so that hasSavedGame finds
        // the saved game and Continue is offered.
        if (puzzleItem.isPaused() && puzzleItem.getProgres() > 0) {
            // restore the configuration of the paused game
            rotating = String.valueOf(puzzleItem.getRotating());
            // For example, saved metadata "assets/metaData/spiralx258.json" resolves to "spiral"
            // and becomes the spiral selection. An unknown path gives "", which leaves style and
            // counts to stored preferences while rotation still comes from the item.
            String savedStyle = resolveStyle(puzzleItem.getGameMetaDat());
            if (savedStyle.length() > 0) {
                if (savedStyle.equalsIgnoreCase("classic")) {
                    style = "classic";
                    classicSelection = puzzleItem.getGameMetaDat();
                } else {
                    if (savedStyle.equalsIgnoreCase("figural")) {
                        style = "figural";
                        figuralSelection = puzzleItem.getGameMetaDat();
                    } else {
                        style = "spiral";
                        spiralSelection = puzzleItem.getGameMetaDat();
                    }
                }
            } else {
                // With no style, initStyleGroup falls back to the stored preference and then to
                // the first option, classic.
                style = "";
            }
        } else if (puzzleItem.getRecommendedCut() != null && puzzleItem.getRecommendedCut().length() > 0) {
            String recommendedStyle = resolveStyle(puzzleItem.getRecommendedCut());
            if (recommendedStyle.length() > 0) {
                if (recommendedStyle.equalsIgnoreCase("classic")) {
                    style = "classic";
                    classicSelection = puzzleItem.getRecommendedCut();
                } else if (recommendedStyle.equalsIgnoreCase("figural")) {
                    style = "figural";
                    figuralSelection = puzzleItem.getRecommendedCut();
                } else {
                    style = "spiral";
                    spiralSelection = puzzleItem.getRecommendedCut();
                }
            }
        }

        // Read before the groups fire their listeners, although the flag only matters once
        // getScore runs at start time.
        this.hasRewardBooster = SettingManager.init(getContext()).getBoolean("hasActiveRewardBooster", false);

        // Style goes first so that selectedStyle is set before the count groups. Each init fires
        // its group's listener, which recomputes Start or Continue from the selections made so
        // far, so the buttons are final only after the spiral group runs.
        initStyleGroup(style);
        initRotationGroup(rotating);
        initClassicGroup(classicSelection);
        initFiguralGroup(figuralSelection);
        initSpiralGroup(spiralSelection);

        // The cleared image and shimmer stay until the Glide or download listener switches to the
        // image or to the error panel.
        showLoadingState();
        loadThumbnail(puzzleItem, false);

        // The info button is shown only when both artist and description are non-empty. Exceptions
        // from the item are swallowed so that setup completes.
        try {
            if (this.puzzleItem != null && !TextUtils.isEmpty(this.puzzleItem.getArtist()) && !TextUtils.isEmpty(this.puzzleItem.getDesk())) {
                btnPuzzleInfo.setVisibility(View.VISIBLE);
            } else {
                btnPuzzleInfo.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Nothing is shown without an item. For an item with a missing dependency, a paused game still
     * opens; inside PuzzlePlayActivity a toast explains the block and the dialog stays hidden; any
     * other owner shows it.
     */
    @Override
    public void show() {
        if (puzzleItem == null) return;
        if (!puzzleItem.hasDependencyMissing())
            super.show();
        else {
            if (puzzleItem.isPaused()) {
                super.show();
            }
            else if (getOwnerActivity() instanceof PuzzlePlayActivity) {
                ((PuzzlePlayActivity) getOwnerActivity()).showToast(R.string.to_play_bonus_puzzle_complete_others_first, 5500);
            } else {
                super.show();
            }
        }
    }
    /**
     * Closes through super.dismiss rather than this.dismiss, so the listener hears onDismissed
     * once and not twice.
     */
    @Override
    public void cancel() {
        super.dismiss();
        if (listener == null) return;
        this.listener.onDismissed();
    }
    /**
     * Every dismissal notifies the listener, including those made internally when resumePuzzle or
     * startNewPuzzle reject their input.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener == null) return;
        this.listener.onDismissed();
    }
    /**
     * Only forwards to the listener. The dialog is not dismissed here, which leaves closing to the
     * listener.
     */
    public final void notifyStart(PuzzleListSectionItem puzzleItem, boolean shouldContinue, boolean enable3d, String jsonData, String fileName, String gameUuid, int gameScore, int gameMoves) {
        if (listener == null) return;
        this.listener.onPuzzleStart(puzzleItem, shouldContinue, enable3d, jsonData, fileName, gameUuid, gameScore, gameMoves);
    }
    /**
     * Maps a cut key to the style whose list contains it, checking classic, then figural, then
     * spiral, case-insensitively. It returns "" for null, empty or unknown keys, and callers treat
     * that as no match.
     */
    public final String resolveStyle(final String jsonData) {
        String result = "";
        if (jsonData != null && jsonData.length() > 0) {
            boolean found = false;
            if (classicOptions != null && classicOptions.size() > 0) {
                for (int i = 0; i < classicOptions.size(); i++) {
                    if (classicOptions.get(i).getKey().equalsIgnoreCase(jsonData)) {
                        found = true;
                        result = "classic";
                        break;
                    }
                }
            }
            if (!found) {
                if (figuralOptions != null && figuralOptions.size() > 0) {
                    for (int i = 0; i < figuralOptions.size(); i++) {
                        if (figuralOptions.get(i).getKey().equalsIgnoreCase(jsonData)) {
                            found = true;
                            result = "figural";
                            break;
                        }
                    }
                }
            }
            if (!found) {
                if (spiralOptions != null && spiralOptions.size() > 0) {
                    for (int i = 0; i < spiralOptions.size(); i++) {
                        if (spiralOptions.get(i).getKey().equalsIgnoreCase(jsonData)) {
                            found = true;
                            result = "spiral";
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
    /**
     * Returns the piece-count option of the active style, or null when that style's group has not
     * chosen one yet or selectedStyle matches no style.
     */
    public final GroupOption getSelectedOption() {
        GroupOption result = null;
        if (selectedStyle.equalsIgnoreCase("classic"))
            result = classicSelection;
        else if (selectedStyle.equalsIgnoreCase("figural"))
            result = figuralSelection;
        else if (selectedStyle.equalsIgnoreCase("spiral"))
            result = spiralSelection;
        return result;
    }
    /**
     * Resets every view in the group to unselected white and rebinds its click handler, then marks
     * one option gold and reports it with isUserAction false. With no matching key, index 0 is
     * used; for example, an empty key with no stored preference selects the 35-piece classic
     * option. A null or empty list is skipped with no callback.
     */
    public final void selectOption(List<GroupOption> optionsList, OptionSelectListener optionSelectListener, String selectedOption) {
        if (optionsList != null && optionsList.size() > 0) {
            int selectedIndex = 0;
            for (int i = 0; i < optionsList.size(); i++) {
                optionsList.get(i).getView().setSelected(false);

                if (optionsList.get(i).getKey().equalsIgnoreCase(selectedOption))
                    selectedIndex = i;

                if (optionsList.get(i).getView() instanceof LabelView)
                    ((LabelView) optionsList.get(i).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));

                if (optionsList.get(i).getView() instanceof CompositeButton)
                    ((CompositeButton) optionsList.get(i).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));

                // Rebinding on every call replaces the previous handler, because a view holds only
                // one click listener.
                bindOptionClick(optionsList.get(i), optionsList, optionSelectListener);
            }

            optionsList.get(selectedIndex).getView().setSelected(true);

            if (optionsList.get(selectedIndex).getView() instanceof LabelView)
                ((LabelView) optionsList.get(selectedIndex).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorGold));

            if (optionsList.get(selectedIndex).getView() instanceof CompositeButton)
                ((CompositeButton) optionsList.get(selectedIndex).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorGold));

            // isUserAction false keeps stored preferences unchanged and makes the button switch
            // happen without a fade.
            if (optionSelectListener != null)
                optionSelectListener.onOptionSelected(optionsList.get(selectedIndex), false);
        }
    }
    /**
     * A narrow CompositeButton inside a LinearLayout also makes its parent row clickable, which
     * gives a larger tap target. Both routes share one listener instance.
     */
    public final void bindOptionClick(final GroupOption option, final List<GroupOption> optionsList, final OptionSelectListener optionSelectListener) {
        final GroupOptionClickListener optionClickListener = new GroupOptionClickListener(optionsList, option, optionSelectListener);

        if (option.getView() instanceof CompositeButton) {
            if (option.getView().getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && option.getView().getParent() != null) {
                if (option.getView().getParent() instanceof LinearLayout) {
                    ((LinearLayout) option.getView().getParent()).setOnClickListener(optionClickListener);
                }
            }
        }
        option.getView().setOnClickListener(optionClickListener);
    }
    /**
     * An empty key falls back to the last choice stored under this group's setting. If that is
     * empty or unknown too, selectOption picks index 0. The other group initialisers follow the
     * same pattern with their own setting names.
     */
    public final void initClassicGroup(String selectedOption) {
        final ClassicGroupListener classicGroupListener = new ClassicGroupListener();
        if (selectedOption.length() == 0)
            selectedOption = SettingManager.init(getContext()).getString("ClassicPieceCountGroupSelectedItem", "");

        selectOption(classicOptions, classicGroupListener, selectedOption);
    }
    public final void initSpiralGroup(String selectedOption) {
        final SpiralGroupListener spiralGroupListener = new SpiralGroupListener();
        if (selectedOption.length() == 0)
            selectedOption = SettingManager.init(getContext()).getString("SpiralPieceCountGroupSelectedItem", "");

        selectOption(spiralOptions, spiralGroupListener, selectedOption);
    }

    public final void initFiguralGroup(String selectedOption) {
        final FiguralGroupListener figuralGroupListener = new FiguralGroupListener();
        if (selectedOption.length() == 0)
            selectedOption = SettingManager.init(getContext()).getString("FiguralPieceCountGroupSelectedItem", "");

        selectOption(figuralOptions, figuralGroupListener, selectedOption);
    }
    public final void initRotationGroup(String selectedOption) {
        final RotationGroupListener rotationGroupListener = new RotationGroupListener();
        if (selectedOption.length() == 0)
            selectedOption = SettingManager.init(getContext()).getString("PieceRotationGroupSelectedItem", "");

        selectOption(rotationOptions, rotationGroupListener, selectedOption);
    }

    public final void initStyleGroup(String selectedOption) {
        final StyleGroupListener styleGroupListener = new StyleGroupListener();
        if (selectedOption.length() == 0)
            selectedOption = SettingManager.init(getContext()).getString("PuzzleStyleGroupSelectedItem", "");

        selectOption(styleOptions, styleGroupListener, selectedOption);
    }
    /**
     * Continues the saved game for the current selection. A missing selection, item, cut key or
     * thumbnail path dismisses the dialog instead of starting.
     */
    public void resumePuzzle() {
        playSound(25, "button_click");

        GroupOption option = getSelectedOption();
        if (option == null || puzzleItem == null) {
            dismiss();
            Utility.DebugInfo("PuzzleConfigDialog", "btnStartNowOnClick unexpected result");
            return;
        }

        boolean enable3d = rotatingEnabled;
        String jsonData = option.getKey();
        String gameUuid = puzzleItem.getUuid();
        String fileName = null;

        // An exception here is recorded to Crashlytics and leaves fileName null, which the check
        // below treats as missing.
        try {
            fileName = puzzleItem.getThumbnailPath(getContext(), true);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        // Score and moves are taken from the selection and rotation at click time; rotatingEnabled
        // is also passed to the listener as the 3D flag.
        final int gameScore = getScore();
        final int gameMoves = getMoves();

        if (jsonData.length() <= 0 || fileName == null || fileName.length() <= 0) {
            dismiss();
            Utility.DebugInfo("PuzzleConfigDialog", "btnStartNowOnClick " + jsonData + ", " + fileName);
            return;
        }

        // Without a listener there is nothing to start the game, so the dialog just closes.
        if (listener != null) {
            logEvent("puzzle_start_tag", "continue_" + puzzleItem.getDataTag());
            notifyStart(puzzleItem, true, enable3d, jsonData, fileName, gameUuid, gameScore, gameMoves);
        } else {
            dismiss();
        }
    }
    /**
     * Uses the same checks and arguments as resumePuzzle, but passes shouldContinue false and
     * counts the start.
     */
    public void startNewPuzzle() {
        playSound(25, "button_click");

        GroupOption option = getSelectedOption();
        if (option == null || puzzleItem == null) {
            dismiss();
            Utility.DebugInfo("PuzzleConfigDialog", "btnStartNowOnClick unexpected result");
            return;
        }

        boolean enable3d = rotatingEnabled;
        String jsonData = option.getKey();
        String gameUuid = puzzleItem.getUuid();
        String fileName = null;

        try {
            fileName = puzzleItem.getThumbnailPath(getContext(), true);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        final int gameScore = getScore();
        final int gameMoves = getMoves();

        if (jsonData.length() <= 0 || fileName == null || fileName.length() <= 0) {
            dismiss();
            Utility.DebugInfo("PuzzleConfigDialog", "btnStartNowOnClick " + jsonData + ", " + fileName);
            return;
        }

        if (listener != null) {
            // New starts are counted separately for mystery and non-mystery items. The count is
            // read as an int with default 0, incremented and written back as text, so 4 becomes
            // "5".
            if (puzzleItem.revealMystery()) {
                String count = String.valueOf(SettingManager.init(getContext()).getInt("mysteryPuzzleUsageCounter", 0) + 1);
                SettingManager.init(getContext()).putString("mysteryPuzzleUsageCounter", count);
            } else {
                String count = String.valueOf(SettingManager.init(getContext()).getInt("nonMysteryPuzzleUsageCounter", 0) + 1);
                SettingManager.init(getContext()).putString("nonMysteryPuzzleUsageCounter", count);
            }

            logEvent("puzzle_start_tag", "start_" + puzzleItem.getDataTag());
            notifyStart(puzzleItem, false, enable3d, jsonData, fileName, gameUuid, gameScore, gameMoves);
        } else {
            dismiss();
        }
    }
    /**
     * Deletes the stored history of the saved game matching the selected cut, rotation mode and
     * uuid, then tells the listener through delete(). It does nothing when no such saved game
     * exists. DeleteConfirmListener calls it after the user confirms.
     */
    public void continueGame() {
        if (hasSavedGame()) {
            GroupOption option = getSelectedOption();
            if (option != null && puzzleItem != null) {
                String jsonData = option.getKey();
                String gameUuid = puzzleItem.getUuid();
                if (gameUuid != null && gameUuid.length() > 0 && jsonData != null && jsonData.length() > 0) {
                    PuzzlePlayActivity.deleteHistory(getContext(), jsonData, rotatingEnabled, gameUuid, puzzleItem.isComplete());
                    if (listener != null) listener.delete();
                }
            }
        }
    }
    /**
     * Shows the cut-pattern drawable of the selected piece option. Mystery items are skipped,
     * since their cut preview stays hidden after loadPreview. A -1 image leaves the current
     * picture in place.
     */
    public void updateCutPreview() {
        try {
            if (puzzleItem != null && !puzzleItem.revealMystery()) {
                GroupOption option = getSelectedOption();
                if (option != null) {
                    int resId = option.getImageResource();
                    if (resId != -1) {
                        cutPreviewImage.setImageResource(resId);
                    }
                }
            }
        } catch (Exception ex) {
            Utility.debugExeption(ex);
        }
    }

    /**
     * A game counts as saved per cut key, rotation mode and uuid, so changing the count or the
     * rotation can switch the buttons between Start and Continue.
     */
    public boolean hasSavedGame() {
        boolean result = false;
        GroupOption option = getSelectedOption();
        if (option != null && puzzleItem != null) {

            String jsonData = option.getKey();
            String gameUuid = puzzleItem.getUuid();
            if (gameUuid != null && gameUuid.length() > 0 && jsonData != null && jsonData.length() > 0) {
                result = PuzzlePlayActivity.isPuzzleSaved(getContext(), jsonData, rotatingEnabled, gameUuid);
            }
        }
        return result;
    }
    /**
     * Acts on the item being replaced when its revealPlayVideo is set. Any error goes only to
     * debug logging.
     */
    public void cleanupPuzzleItem() {
        try {
            if (puzzleItem != null && puzzleItem.revealPlayVideo()) {
                puzzleItem.shouldShowUsagePrompt();
            }
        } catch (Exception ex) {
            Utility.debugExeption(ex);
        }
    }
    /**
     * Rechecks artist and description at click time and hides the button if either has become
     * empty, rather than opening an empty dialog.
     */
    public void showPuzzleInfo() {
        if (puzzleItem == null) return;
        if (TextUtils.isEmpty(puzzleItem.getArtist()) || TextUtils.isEmpty(puzzleItem.getDesk())) {
            btnPuzzleInfo.setVisibility(View.GONE);
            return;
        }

        btnPuzzleInfo.setVisibility(View.VISIBLE);
        // The third argument is empty, so Description1 hides the share button.
        Description1("Image information: \r\n\r\n" +  puzzleItem.getDesk() + "\r\n\r\nBy: " +  puzzleItem.getArtist(), getOwnerActivity(), "");
    }
    /**
     * Builds and shows an AlertDialog holding the given text. The share button is labelled and
     * shown only when riglama is non-empty. Failures are recorded to Crashlytics instead of
     * thrown.
     */
    @SuppressLint("InflateParams")
    public void Description1(String desc, Activity ac, String riglama) {
        try {
            if (!TextUtils.isEmpty(desc)) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(ac);
                String service = Context.LAYOUT_INFLATER_SERVICE;
                LayoutInflater inflater = (LayoutInflater) ac.getSystemService(service);
                if (inflater != null) {
                    View view = inflater.inflate(R.layout.opisanie_dialog_spisok, null);
                    final TextView textView = view.findViewById(R.id.textViewopisa_new);
                    try {
                        textView.setText(desc);
                    } catch (Exception ignored) {
                    }
                    Button buttonClose = view.findViewById(R.id.buttonclose);
                    Button buttonShare = view.findViewById(R.id.buttonshare);
                    if (!TextUtils.isEmpty(riglama))
                        buttonShare.setText(R.string.web_page);
                    else
                        buttonShare.setVisibility(View.GONE);
                    buttonShare.setOnClickListener(PuzzleConfigDialog::onShareClicked);
                    try {
                        textView.setText(desc);
                    } catch (Exception ignored) {
                    }
                    buttonClose.setOnClickListener(this::dismissInfoDialog);
                    builder.setView(view);
                    // Kept in the field so that dismissInfoDialog, bound to the close button, can
                    // close this dialog.
                    alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
    public static void onShareClicked(View v) {
    }

    /**
     * Switches to the Start button. If continue and delete are both visible and fade is true, they
     * fade out over 400 ms and ContinueHideAnimationListener swaps visibility when the fade ends.
     * Otherwise the swap is immediate.
     */
    public void showStartButton(boolean fade) {
        if (continueGameButton.getVisibility() == View.VISIBLE && btnRemoveGame.getVisibility() == View.VISIBLE) {
            if (fade) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(400);
                continueGameButton.startAnimation(alphaAnimation);
                btnRemoveGame.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new ContinueHideAnimationListener());
            } else {
                continueGameButton.setVisibility(View.GONE);
                btnRemoveGame.setVisibility(View.GONE);
                startNowButton.setVisibility(View.VISIBLE);
            }
        } else {
            continueGameButton.setVisibility(View.GONE);
            btnRemoveGame.setVisibility(View.GONE);
            startNowButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Acts only when continue and delete are both hidden, so repeated calls from several group
     * listeners do not replay the fade.
     */
    public void showContinueButton(boolean fade) {
        if (continueGameButton.getVisibility() == View.GONE && btnRemoveGame.getVisibility() == View.GONE) {
            if (fade) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(400);
                continueGameButton.startAnimation(alphaAnimation);
                btnRemoveGame.startAnimation(alphaAnimation);
            }
            continueGameButton.setVisibility(View.VISIBLE);
            btnRemoveGame.setVisibility(View.VISIBLE);
            startNowButton.setVisibility(View.GONE);
        }
    }
    /**
     * The zoom button appears with every loaded non-mystery preview. The info button also needs
     * both artist and description.
     */
    public void showInfoButtons() {
        if (puzzleItem == null) return;
        if (puzzleItem.getArtist() != null && puzzleItem.getArtist().length() > 0 && puzzleItem.getDesk() != null && puzzleItem.getDesk().length() > 0) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(400);
            btnPuzzleInfo.startAnimation(alphaAnimation);
            btnPuzzleInfo.setVisibility(View.VISIBLE);
        } else {
            btnPuzzleInfo.setVisibility(View.GONE);
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(400);
        zoomButton.startAnimation(alphaAnimation);
        zoomButton.setVisibility(View.VISIBLE);
    }
    /**
     * The footer is made invisible in showLoadingState and faded back in once a preview is ready.
     */
    public void showFooter() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(400);
        footerHolder.startAnimation(alphaAnimation);
        footerHolder.setVisibility(View.VISIBLE);
    }
    public void initSettingsDefaults() {
        try {
            SettingManager.init(getContext()).getInt("firstInstallBuildNo", Utility.getVersionCode(getContext()));
            SettingManager.init(getContext()).getInt("appUsageCounter", 0);
            SettingManager.init(getContext()).getInt("tryOtherPuzzleStylesHintCount", 0);
            SettingManager.init(getContext()).getInt("seePuzzleImageInfoHintCount", 0);
        } catch (Exception ex) {
            Utility.debugExeption(ex);
        }
    }
    /**
     * Loads the display image at high priority, with no disk caching, into previewImage. The cut
     * preview stays hidden until ThumbnailRequestListener decides whether to show it. Exceptions
     * are logged and leave the loading state on screen.
     */
    public void loadPreview(PuzzleListSectionItem item) {
        try {
            cutPreviewImage.setVisibility(View.GONE);
            RequestOptions options = new RequestOptions().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(getContext()).asBitmap().load(item.getDisplayImage(getContext(), true)).apply(options).addListener(new ThumbnailRequestListener(item)).into(previewImage);
        } catch (Exception ex) {
            Utility.debugExeption(ex);
        }
    }
    /**
     * Uses the local thumbnail when one exists. Otherwise it downloads the full image into the
     * images directory as the uuid plus ".jpg", and the preview loads once that succeeds. An
     * exception from hasThumbnail is recorded and treated as no thumbnail. forceReload only
     * controls error logging in ThumbnailDownloadListener.
     */
    public void loadThumbnail(PuzzleListSectionItem item, boolean forceReload) {
        try {
            if (item.hasThumbnail(getContext())) {
                loadPreview(item);
                return;
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        if (imageDownloader != null && !imageDownloader.isCancelled())
            imageDownloader.cancel(true);

        // The new listener captures the item, so a result is shown for the item it was started
        // for.
        imageDownloader = new ImageDownloader(Glide.with(getContext()),
                30, 0, true, new ThumbnailDownloadListener(item, forceReload));
        ImageDownloader.DownloadItem downloadItem = new ImageDownloader.DownloadItem(getContext(), item.getFullImageUrl(), Utility.getImagesDirPath(getContext()), item.getUuid() + ".jpg");
        imageDownloader.execute(downloadItem);
    }
    /**
     * Clears the preview, hides footer and error panel, and shows the shimmering wait label until
     * a load listener stops it.
     */
    public void showLoadingState() {
        previewImage.setImageBitmap(null);
        footerHolder.setVisibility(View.INVISIBLE);
        thumbnailErrorHolder.setVisibility(View.INVISIBLE);
        thumbnailLoadingHolder.setVisibility(View.VISIBLE);
        waitLabel.startShimmer(20, 1000, 1500, ContextCompat.getColor(getContext(), R.color.colorShimmer));
    }
    /**
     * Reuses one confirmation dialog and configures it again before each show, so the offered side
     * follows the current setting.
     */
    public void showInventoryAlignmentDialog() {
        if (puzzleItem == null) return;
        if (inventoryAlignmentDialog == null) {
            inventoryAlignmentDialog = new RequestUserConfirmationDialog(getContext(), true, new InventoryAlignConfirmListener());
        }
        inventoryAlignmentDialog.configure(R.string.inventory_alignment, R.string.where_would_you_like_to_have_the_inventory, R.string.right, R.drawable.ic_flip_right_white_48dp, -1, -1, R.string.left, R.drawable.ic_flip_white_48dp);
        // Only the side that changes the setting is offered: Positive answers right, Neutral left.
        if (SettingManager.init(getContext()).getBoolean("showLeftHandedView", false)) {
            inventoryAlignmentDialog.setPositiveText(R.drawable.ic_flip_right_white_48dp, R.string.right);
            inventoryAlignmentDialog.showPositiveButton();
            inventoryAlignmentDialog.hideNeutralButton();
        } else {
            inventoryAlignmentDialog.setNeutralText(R.drawable.ic_flip_white_48dp, R.string.left);
            inventoryAlignmentDialog.showNeutralButton();
            inventoryAlignmentDialog.hidePositiveButton();
        }
        inventoryAlignmentDialog.show();
    }
    /**
     * The viewer is created once with a null second argument and reused, receiving the current
     * item each time.
     */
    public void showImageViewer() {
        if (puzzleItem != null) {
            if (imageViewerDialog == null) {
                imageViewerDialog = new ImageViewerDialog(getContext(), null);
            }
            imageViewerDialog.showItem(puzzleItem);
            imageViewerDialog.show();
        }
    }
    public void showImageErrorDialog() {
        try {
            // the error hint is only shown on every third failed retry
            if (errorCounter % 3 == 0) {
                if (imageErrorDialog == null) {
                    imageErrorDialog = new RequestUserConfirmationDialog(getContext(), true, new ImageErrorDialogListener());
                }
                imageErrorDialog.configure(R.string.download_error, R.string.image_download_error_hint, R.string.ok_with_space, R.drawable.ic_check_gold_48dp, -1, -1, -1, -1);
                imageErrorDialog.showPositiveButton();
                imageErrorDialog.show();
            }
            // Incremented whether or not the dialog opened, which keeps the every-third-tap
            // rhythm.
            errorCounter++;
        } catch (Exception ex) {
            Utility.debugExeption(ex);
        }
    }
    /**
     * Reuses one dialog. A Positive answer deletes the saved game through DeleteConfirmListener.
     */
    public void showDeleteConfirm() {
        if (deleteConfirmDialog == null) {
            deleteConfirmDialog = new RequestUserConfirmationDialog(getContext(), true, new DeleteConfirmListener());
        }
        deleteConfirmDialog.configure(R.string.delete_confirm, R.string.agree_to_delete_game_history, R.string.yes, R.drawable.ic_check_gold_48dp, R.string.cancel, R.drawable.ic_clear_white_48dp, -1, -1);
        deleteConfirmDialog.show();
    }
    /**
     * Logs locally and sends an analytics event named by tag, with mode under "action"; for
     * example, tag "puzzle_start_tag" and mode "start_" plus the item's data tag.
     */
    public void logEvent(String tag, String mode) {
        Utility.logInfo("PuzzleConfigDialog", tag + " -> " + mode);
        Bundle params = new Bundle();
        params.putString("action", mode);
        Utility.logAnalyticsEvent(getContext(), tag, params);
    }
    /**
     * The base is the selected option's rotating or normal score, or 0 with no selection. Mystery
     * items add ScoreInfo.clampScore of the base, and an active reward booster then doubles the
     * total, bonus included. For example, a normal score of 100 with a booster and no mystery
     * gives 200.
     */
    public final int getScore() {
        int gameScore = 0;
        GroupOption option = getSelectedOption();
        if (option != null)
            gameScore = rotatingEnabled ? option.getRotatingScore() : option.getNormalScore();

        if (puzzleItem != null && puzzleItem.revealMystery()) {
            gameScore += ScoreInfo.clampScore(gameScore);
        }
        if (hasRewardBooster) {
            gameScore *= 2;
        }
        return gameScore;
    }
    /**
     * Moves follow the same selection and rotation rule as getScore, without the mystery or
     * booster adjustments.
     */
    public final int getMoves() {
        int gameMoves = 0;
        GroupOption option = getSelectedOption();
        if (option != null)
            gameMoves = rotatingEnabled ? option.getRotatingMoves() : option.getNormalMoves();
        return gameMoves;
    }
    public void refreshSelection() {
        getMoves();
    }
    /**
     * Immutable option record: the view that shows it and its key. Piece-count options also carry
     * score and move budgets for normal and rotating play, plus a preview drawable, which is -1
     * when there is none.
     */
    public static class GroupOption {

        public final View view;
        public final String key;
        public final int normalScore, normalMoves, rotatingScore, rotatingMoves;
        public final int imageResource;

        public GroupOption(PuzzleConfigDialog parent, View view, String key, int normalScore, int normalMoves, int rotatingScore, int rotatingMoves, int imageResource) {
            this.view = view;
            this.key = key;
            this.normalScore = normalScore;
            this.normalMoves = normalMoves;
            this.rotatingScore = rotatingScore;
            this.rotatingMoves = rotatingMoves;
            this.imageResource = imageResource;
        }
        public int getNormalScore() {
            return normalScore;
        }
        public int getRotatingScore() {
            return rotatingScore;
        }
        public int getNormalMoves() {
            return normalMoves;
        }
        public int getRotatingMoves() {
            return rotatingMoves;
        }
        public int getImageResource() {
            return imageResource;
        }
        public String getKey() {
            return key;
        }
        public View getView() {
            return view;
        }

    }
    /**
     * Receives the dialog's outcomes. delete follows removal of a saved game's history, and
     * onDismissed follows every dismiss or cancel. onPuzzleStart receives rotatingEnabled as
     * rotating and the cut key as pieceCutter.
     */
    public interface PuzzleConfigListener {
        void delete();

        void onDismissed();

        void onPuzzleStart(PuzzleListSectionItem param, boolean continueGame, boolean rotating, String pieceCutter, String fileName, String gameUuid, int gameScore, int gameMoves);
    }

    /**
     * isUserAction is true for taps and false for selections made by selectOption.
     */
    public interface OptionSelectListener {
        void onOptionSelected(GroupOption option, boolean isUserAction);
    }
    /**
     * Routes the start through AdLoading with startNewPuzzle as the callback. If opening throws,
     * the game starts directly so the button still works.
     */
    public class StartNowClickListener implements View.OnClickListener {
        StartNowClickListener() {
        }
        @Override
        public void onClick(View v) {
            try {
                AdLoading.getInstance().open(PuzzleConfigDialog.this::startNewPuzzle);
            } catch (Exception e) {
                startNewPuzzle();
            }
        }
    }
    /**
     * Same routing as Start, with resumePuzzle as the callback and as the fallback.
     */
    public class ContinueGameClickListener implements View.OnClickListener {
        ContinueGameClickListener() {
        }
        @Override
        public void onClick(View v) {
            try {
                AdLoading.getInstance().open(PuzzleConfigDialog.this::resumePuzzle);
            } catch (Exception e) {
                resumePuzzle();
            }
        }
    }
    public class RemoveGameClickListener implements View.OnClickListener {
        RemoveGameClickListener() {
        }
        @Override
        public void onClick(View v) {
            showDeleteConfirm();
        }
    }
    public class InfoClickListener implements View.OnClickListener {
        InfoClickListener() {
        }
        @Override
        public void onClick(View v) {
            showPuzzleInfo();
        }
    }
    public class ZoomClickListener implements View.OnClickListener {
        ZoomClickListener() {
        }
        @Override
        public void onClick(View v) {
            showImageViewer();
        }
    }
    public class InventoryAlignClickListener implements View.OnClickListener {
        InventoryAlignClickListener() {
        }
        @Override
        public void onClick(View v) {
            showInventoryAlignmentDialog();
        }
    }
    /**
     * Stores the choice and marks the piece-count hint as seen only for taps. It then updates
     * classicSelection, the cut preview and, through hasSavedGame, whether Start or Continue
     * shows, fading only for taps.
     */
    public class ClassicGroupListener implements OptionSelectListener {
        ClassicGroupListener() {
        }
        @Override
        public void onOptionSelected(GroupOption option, boolean isUserAction) {
            if (isUserAction) {
                SettingManager.init(getContext()).putString("ClassicPieceCountGroupSelectedItem", option.getKey());
                SettingManager.init(getContext()).putString("selectNumberOfPiecesHintCount", "100");
            }
            classicSelection = option;
            refreshSelection();
            updateCutPreview();
            if (hasSavedGame()) {
                showContinueButton(isUserAction);
            } else {
                showStartButton(isUserAction);
            }
        }
    }
    public class FiguralGroupListener implements OptionSelectListener {
        FiguralGroupListener() {
        }

        @Override
        public void onOptionSelected(GroupOption option, boolean isUserAction) {
            if (isUserAction) {
                SettingManager.init(getContext()).putString("FiguralPieceCountGroupSelectedItem", option.getKey());
                SettingManager.init(getContext()).putString("selectNumberOfPiecesHintCount", "100");
            }

            // Figural buttons sit in LinearLayout rows. The picked count's row is marked selected
            // and the other row cleared, with each parent cast to LinearLayout.
            if (option.getView() instanceof CompositeButton) {
                ((LinearLayout) figuralPieces265Button.getParent()).setSelected(false);
                ((LinearLayout) figuralPieces445Button.getParent()).setSelected(false);

                if (option.getView() == figuralPieces265Button)
                    ((LinearLayout) figuralPieces265Button.getParent()).setSelected(true);
                if (option.getView() == figuralPieces445Button)
                    ((LinearLayout) figuralPieces445Button.getParent()).setSelected(true);
            }

            figuralSelection = option;
            refreshSelection();
            updateCutPreview();
            if (hasSavedGame()) {
                showContinueButton(isUserAction);
            } else {
                showStartButton(isUserAction);
            }
        }
    }
    public class SpiralGroupListener implements OptionSelectListener {
        SpiralGroupListener() {
        }
        @Override
        public void onOptionSelected(GroupOption option, boolean isUserAction) {
            if (isUserAction) {
                SettingManager.init(getContext()).putString("SpiralPieceCountGroupSelectedItem", option.getKey());
                SettingManager.init(getContext()).putString("selectNumberOfPiecesHintCount", "100");
            }
            // Same row highlighting as the figural group, for the two spiral counts.
            if (option.getView() instanceof CompositeButton) {
                ((LinearLayout) spiralPieces258Button.getParent()).setSelected(false);
                ((LinearLayout) spiralPieces522Button.getParent()).setSelected(false);
                if (option.getView() == spiralPieces258Button)
                    ((LinearLayout) spiralPieces258Button.getParent()).setSelected(true);
                if (option.getView() == spiralPieces522Button)
                    ((LinearLayout) spiralPieces522Button.getParent()).setSelected(true);
            }
            spiralSelection = option;
            refreshSelection();
            updateCutPreview();
            if (hasSavedGame()) {
                showContinueButton(isUserAction);
            } else {
                showStartButton(isUserAction);
            }
        }
    }
    /**
     * Both rotation options are CompositeButtons. The picked one gets a gold icon and the other a
     * white one, and rotatingEnabled changes before refreshing because hasSavedGame and the scores
     * depend on it.
     */
    public class RotationGroupListener implements OptionSelectListener {
        RotationGroupListener() {
        }
        @Override
        public void onOptionSelected(GroupOption option, boolean isUserAction) {
            if (isUserAction)
                SettingManager.init(getContext()).putString("PieceRotationGroupSelectedItem", option.getKey());
            if (option.getView() instanceof CompositeButton) {
                if (option.getView() == rotatingPiecesButton) {
                    rotatingEnabled = true;
                    rotatingPiecesButton.setImageDrawableResource(R.drawable.ic_rotating_piece_alt_gold_48dp);
                    noneRotatingPiecesButton.setImageAnimated(R.drawable.ic_none_rotating_piece_white_48dp, false);
                } else {
                    rotatingEnabled = false;
                    noneRotatingPiecesButton.setImageDrawableResource(R.drawable.ic_none_rotating_piece_gold_48dp);
                    rotatingPiecesButton.setImageAnimated(R.drawable.ic_rotating_piece_alt_white_48dp, false);
                }
                refreshSelection();
                updateCutPreview();
                if (hasSavedGame()) {
                    showContinueButton(isUserAction);
                } else {
                    showStartButton(isUserAction);
                }
            }
        }
    }
    /**
     * Shows only the piece-count panel of the chosen style, fading it in over 400 ms. Any key
     * other than "classic" or "figural" is treated as spiral.
     */
    public class StyleGroupListener implements OptionSelectListener {
        StyleGroupListener() {
        }
        @Override
        public void onOptionSelected(GroupOption option, boolean isUserAction) {
            if (isUserAction)
                SettingManager.init(getContext()).putString("PuzzleStyleGroupSelectedItem", option.getKey());

            if (option.getKey().equalsIgnoreCase("classic")) {
                selectedStyle = "classic";
                classicPieceCountHolder.setVisibility(View.VISIBLE);
                figuralPieceCountHolder.setVisibility(View.GONE);
                spiralPieceCountHolder.setVisibility(View.GONE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(400);
                classicPieceCountHolder.startAnimation(alphaAnimation);
            } else if (option.getKey().equalsIgnoreCase("figural")) {
                selectedStyle = "figural";
                classicPieceCountHolder.setVisibility(View.GONE);
                figuralPieceCountHolder.setVisibility(View.VISIBLE);
                spiralPieceCountHolder.setVisibility(View.GONE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(400);
                figuralPieceCountHolder.startAnimation(alphaAnimation);

                // Written whenever figural or spiral becomes selected, including the programmatic
                // selection from initStyleGroup, not only on taps.
                SettingManager.init(getContext()).putString("tryOtherPuzzleStylesHintCount", "100");
            } else {
                selectedStyle = "spiral";
                classicPieceCountHolder.setVisibility(View.GONE);
                figuralPieceCountHolder.setVisibility(View.GONE);
                spiralPieceCountHolder.setVisibility(View.VISIBLE);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(400);
                spiralPieceCountHolder.startAnimation(alphaAnimation);

                SettingManager.init(getContext()).putString("tryOtherPuzzleStylesHintCount", "100");
            }

            refreshSelection();
            updateCutPreview();
            if (hasSavedGame()) {
                showContinueButton(isUserAction);
            } else {
                showStartButton(isUserAction);
            }
        }
    }
    /**
     * Marks its own option selected and gold and every other option in the same list white,
     * comparing by identity. It then plays the click sound and reports the option with
     * isUserAction true.
     */
    public class GroupOptionClickListener implements View.OnClickListener {

        public final GroupOption selectedOption;
        public final List<GroupOption> options;
        public final OptionSelectListener optionListener;

        public GroupOptionClickListener(List<GroupOption> options, GroupOption selectedOption, OptionSelectListener optionListener) {
            this.options = options;
            this.selectedOption = selectedOption;
            this.optionListener = optionListener;
        }
        @Override
        public void onClick(View v) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i) == selectedOption) {
                    options.get(i).getView().setSelected(true);
                    if (options.get(i).getView() instanceof LabelView)
                        ((LabelView) options.get(i).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorGold));

                    if (options.get(i).getView() instanceof CompositeButton)
                        ((CompositeButton) options.get(i).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorGold));
                } else {
                    options.get(i).getView().setSelected(false);
                    if (options.get(i).getView() instanceof LabelView)
                        ((LabelView) options.get(i).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));

                    if (options.get(i).getView() instanceof CompositeButton)
                        ((CompositeButton) options.get(i).getView()).setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
                }
            }
            playSound(25, "button_click");
            if (optionListener != null)
                optionListener.onOptionSelected(selectedOption, true);
        }
    }
    /**
     * Handles the Glide result itself. Returning true from both callbacks stops Glide from passing
     * the result to the target, which is why onResourceReady sets the bitmap by hand.
     */
    public class ThumbnailRequestListener implements RequestListener<Bitmap> {

        public final PuzzleListSectionItem puzzleItem;

        public ThumbnailRequestListener(PuzzleListSectionItem puzzleItem) {
            this.puzzleItem = puzzleItem;
        }
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
            // On failure the error panel replaces the loading panel, and a tap on the thumbnail
            // then retries through ThumbnailClickListener.
            thumbnailLoadingHolder.setVisibility(View.INVISIBLE);
            thumbnailErrorHolder.setVisibility(View.VISIBLE);
            waitLabel.stopShimmer();
            return true;
        }
        @Override
        public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
            thumbnailLoadingHolder.setVisibility(View.INVISIBLE);
            thumbnailErrorHolder.setVisibility(View.INVISIBLE);
            waitLabel.stopShimmer();
            // Mystery items get a blurred image and no info, zoom or cut preview. Other items
            // schedule the info shake, show info and zoom, and show the sharp image and cut
            // preview.
            if (puzzleItem.revealMystery()) {
                showFooter();
                previewImage.setImageBitmap(BlurTransformation.applyBlur(getContext(), bitmap));
            } else {
                scheduleInfoShake();
                showInfoButtons();
                showFooter();
                previewImage.setImageBitmap(bitmap);
                cutPreviewImage.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }
    /**
     * Only a result with exactly one success path counts as success. Anything else shows the error
     * panel, and on a forced reload the first collected error is sent to debug logging.
     */
    public class ThumbnailDownloadListener implements ImageDownloader.DownloadListener {

        public final PuzzleListSectionItem puzzleItem;

        public final boolean forceReload;

        public ThumbnailDownloadListener(PuzzleListSectionItem puzzleItem, boolean forceReload) {
            this.puzzleItem = puzzleItem;
            this.forceReload = forceReload;
        }
        @Override
        public void onDownloadFinished(ImageDownloader.DownloadResult downloadResult) {
            if (downloadResult.successPaths.size() == 1) {
                loadPreview(puzzleItem);
            } else {
                thumbnailLoadingHolder.setVisibility(View.INVISIBLE);
                thumbnailErrorHolder.setVisibility(View.VISIBLE);
                waitLabel.stopShimmer();
                try {
                    if (forceReload) {
                        if (downloadResult.errors.size() > 0) {
                            List<Object> exceptionList = new ArrayList<>(downloadResult.errors.values());
                            Utility.debugExeption((Exception) exceptionList.get(0));
                        }
                    }
                } catch (Exception ex) {
                    Utility.debugExeption(ex);
                }
            }
        }
        @Override
        public void onProgress(ImageDownloader.DownloadProgress downloadProgress) {
        }
    }
    /**
     * Performs the delayed swap for showStartButton's fade, hiding continue and delete only after
     * the fade has ended.
     */
    public class ContinueHideAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            continueGameButton.setVisibility(View.GONE);
            btnRemoveGame.setVisibility(View.GONE);
            startNowButton.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
    /**
     * Retries only while the error panel is visible, so taps on a loading or loaded preview do
     * nothing. It shows the loading state first, then possibly the error hint, then a forced
     * reload.
     */
    public class ThumbnailClickListener implements View.OnClickListener {
        public final PuzzleListSectionItem puzzleItem;

        ThumbnailClickListener(PuzzleListSectionItem puzzleItem) {
            this.puzzleItem = puzzleItem;
        }
        @Override
        public void onClick(View v) {
            if (thumbnailErrorHolder.getVisibility() == View.VISIBLE) {
                showLoadingState();
                showImageErrorDialog();
                loadThumbnail(puzzleItem, true);
            }
        }
    }
    /**
     * Any answer closes the dialog. Only "Positive" deletes the saved game history and fades back
     * to Start.
     */
    public class DeleteConfirmListener implements RequestUserConfirmationDialog.ResponseListener {
        DeleteConfirmListener() {
        }
        @Override
        public void onResponse(String result) {
            if (deleteConfirmDialog != null) {
                if (result.equalsIgnoreCase("Positive")) {
                    continueGame();
                    showStartButton(true);
                }
                deleteConfirmDialog.dismiss();
            }
        }
        @Override
        public void onDismissed() {
        }
    }
    /**
     * "Neutral" means left-handed and any other answer right-handed. The value is stored as "true"
     * or "false" under showLeftHandedView, which initViews reads as a boolean, and the icon is
     * updated to match.
     */
    public class InventoryAlignConfirmListener implements RequestUserConfirmationDialog.ResponseListener {
        InventoryAlignConfirmListener() {
        }
        @Override
        public void onResponse(String result) {
            if (inventoryAlignmentDialog != null) {
                boolean toggle = result.equalsIgnoreCase("Neutral");
                if (toggle) {
                    inventoryAlignmentButton.setImageResource(R.drawable.ic_flip_white_48dp);
                    Utility.logInfo("PuzzleConfigDialog", "inventory_alignment -> left_handed");
                } else {
                    inventoryAlignmentButton.setImageResource(R.drawable.ic_flip_right_white_48dp);
                    Utility.logInfo("PuzzleConfigDialog", "inventory_alignment -> right_handed");
                }
                logEvent("inventory_alignment_config", toggle ? "left_handed" : "right_handed");
                SettingManager.init(getContext()).putString("showLeftHandedView", String.valueOf(toggle));
                inventoryAlignmentDialog.dismiss();
            }
        }
        @Override
        public void onDismissed() {
        }
    }
    /**
     * Nulls the field on an answer or on dismissal, so showImageErrorDialog builds a new dialog
     * the next time.
     */
    public class ImageErrorDialogListener implements RequestUserConfirmationDialog.ResponseListener {
        ImageErrorDialogListener() {
        }
        @Override
        public void onResponse(String result) {
            if (imageErrorDialog != null) {
                imageErrorDialog.dismiss();
                imageErrorDialog = null;
            }
        }
        @Override
        public void onDismissed() {
            imageErrorDialog = null;
        }
    }

    private void dismissInfoDialog(View v) {
        if (alertDialog != null) alertDialog.dismiss();
    }

    /**
     * Runs after a delay, so it rechecks that the dialog is still showing and the info button is
     * still visible before playing the shake.
     */
    public class ShakeInfoTask implements Runnable {
        ShakeInfoTask() {
        }
        @Override
        public void run() {
            if (isShowing() && btnPuzzleInfo != null && btnPuzzleInfo.getVisibility() == View.VISIBLE) {
                btnPuzzleInfo.playAnimation(R.anim.single_shake_anim);
            }
        }
    }
    /**
     * Only games not yet begun qualify, meaning not paused and with zero progress. The shake runs
     * 500 ms later on the dialog's handler.
     */
    public void scheduleInfoShake() {
        if (puzzleItem == null) return;
        if (!puzzleItem.isPaused() && puzzleItem.getProgres() == 0) {
            handler.postDelayed(new ShakeInfoTask(), 500);
        }
    }
}
