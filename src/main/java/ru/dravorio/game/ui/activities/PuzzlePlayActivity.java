/*
 * Runs one jigsaw game session. onCreate picks a right- or left-handed layout and shows a loading
 * view. After 300 ms, getExtraIntentandInit reads the launch extras, wires the board, inventory,
 * zoom layout and dialogs, and starts a worker thread that builds the pieces. That thread either
 * restores saved board and inventory state, balancing piece counts, or puts every piece into the
 * inventory, then reports to PieceBuildCallback on the UI thread, which hides the loading view and
 * starts play. Zoom changes drive the magic-zoom inventory filter and the preview frame; board
 * save requests, onPause and onDestroy store progress, and completion deletes it. The shared
 * loading flag blocks saving and lets the build thread stop early.
 */
package ru.dravorio.game.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.dravorio.game.Apps;
import ru.dravorio.game.BackupAgent;
import ru.dravorio.game.FrameAnimation;
import ru.dravorio.game.MainActivity;
import ru.dravorio.game.R;
import ru.dravorio.game.puzzleEngine.NextPuzzleToPlayView;
import ru.dravorio.game.puzzleEngine.PuzzleBoardView;
import ru.dravorio.game.puzzleEngine.PuzzleCompletionView;
import ru.dravorio.game.puzzleEngine.PuzzleHistorySanityChecker;
import ru.dravorio.game.puzzleEngine.PuzzlePiece;
import ru.dravorio.game.puzzleEngine.PuzzlePieceInventory;
import ru.dravorio.game.puzzleEngine.PuzzlePreviewWindow;
import ru.dravorio.game.puzzleEngine.PuzzleTutorialView;
import ru.dravorio.game.ui.activities.p342a.FragmentAllScreenActivityBase;
import ru.dravorio.game.ui.components.BoardBackgroundItem;
import ru.dravorio.game.ui.components.CompositeButton;
import ru.dravorio.game.ui.components.DragContainer;
import ru.dravorio.game.ui.components.DragStartViaTouchListener;
import ru.dravorio.game.ui.components.ICallback;
import ru.dravorio.game.ui.components.InventoryViewHolder;
import ru.dravorio.game.ui.components.LabelView;
import ru.dravorio.game.ui.components.LoadingView;
import ru.dravorio.game.ui.components.ZoomableLayout;
import ru.dravorio.game.ui.components.dialogs.BoardBackgroundSelectionDialog;
import ru.dravorio.game.ui.components.dialogs.GhostImageAlphaSelectorDialog;
import ru.dravorio.game.ui.components.dialogs.MusicAndSoundSettingsDialog;
import ru.dravorio.game.ui.components.dialogs.PanLockConfirmationDialog;
import ru.dravorio.game.ui.components.dialogs.PreviewImageSizeSelectorDialog;
import ru.dravorio.game.ui.components.dialogs.RequestUserConfirmationDialog;
import ru.dravorio.game.ui.components.menu.MenuItemNe;
import ru.dravorio.game.ui.components.menu.MenuListAdapter;
import ru.dravorio.game.utils.SNSUtil;
import ru.dravorio.game.utils.info.PreBuildAssetHelper;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.model.PuzzleListDatabase;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;
import ru.dravorio.game.utils.sounds.SoundManager;

public class PuzzlePlayActivity extends FragmentAllScreenActivityBase {

	public AlertDialog menuDialog;
	public CompositeButton btnEdgeFilter;
	private CompositeButton btnOptionsMenu;
	private PuzzleCompletionView completionView;
	private BoardBackgroundSelectionDialog backgroundDialog;
	public MusicAndSoundSettingsDialog musicSettingsDialog;
	public PanLockConfirmationDialog panLockDialog;
	public RequestUserConfirmationDialog userConfirmationDialog;
	public RequestUserConfirmationDialog exitDialog;
	public FrameAnimation ribbonAnimation;
	/**
	 * Menu state for the ghost image option; the menu flips it before calling changeGhostImage,
	 * which acts on the board's real state.
	 */
	public boolean ghost;
	public ImageView ivRibbon;
	private LabelView lblToastMessage;
	private LoadingView loadingView;
	/**
	 * Mirrors the pan lock for the menu label; togglePanLock and PanLockListener set it, and
	 * onBoardZoomStarted sets it to true without touching the zoom layout's own lock state.
	 */
	public boolean lock;
	private DragContainer mainLayout;
	private NextPuzzleToPlayView nextPuzzleToPlayView;
	public PuzzlePieceInventory pieceInventory;
	private SharedPreferences pms;
	private RelativeLayout pnlCompletionViewHolder;
	public FrameLayout pnlCustomToastHolder;
	private RelativeLayout pnlImageInformation;
	public RelativeLayout pnlImageInformationAlt;
	public PuzzlePreviewWindow pnlPreviewHolder;
	/**
	 * Menu state for the preview window; showPreviewWindow itself toggles on the panel's
	 * visibility, and onPreviewToggled resets this to false.
	 */
	public boolean previw;
	public PuzzleBoardView puzzleBoardView;
	private LabelView txtImageArtist;
	private LabelView txtImageArtistAlt;
	private LabelView txtImageDesc;
	private LabelView txtImageDescAlt;
	public ZoomableLayout zoomableLayout;
	/**
	 * Scale and origin of the last zoom state for which the inventory filter was applied. They
	 * only move when a change passes the threshold, so small drifts add up until they cross it.
	 */
	private float magicZoomScale = 1.0f;
	private int magicZoomX = 0;
	private int magicZoomY = 0;
	public boolean gameMagicZoom = false;
	/**
	 * True from startviewloading until hideLoadingView or onDestroy. While it is true,
	 * savelocalbase saves nothing, and a false value makes the build thread return at its next
	 * check.
	 */
	private boolean loading = false;
	/**
	 * Raw JSON of the list item that launched the game; it is parsed for artist, description and
	 * mystery flag, and passed back when saving paused progress.
	 */
	private String puzzleItem = "";
	/**
	 * Starts as the launch extra, but doBuildPuzzlePieces overwrites it with whether a saved state
	 * file exists on disk.
	 */
	private boolean fromHistory = false;
	public boolean rotationEnabled = false;
	private String puzzleUUID = "";
	private String metaDataPath = "";
	private String puzzleImagePath = "";
	/**
	 * Number of built pieces, set by the build thread before the UI callback runs; used for
	 * analytics, count checks and the percent done.
	 */
	private int pieceCount = 0;
	private boolean mistirypuzle = false;
	private String artistName = "";
	private String puzzleDescription = "";
	/**
	 * Created while the activity is constructed, so it posts to the main thread; every delayed
	 * task goes through it and onDestroy removes them all.
	 */
	public final Handler handler = new Handler();
	private boolean left_handed = false;
	/**
	 * Time of the last lock request from onBoardZoomStarted, which is rate-limited to once per
	 * second.
	 */
	private long lastLockRequestTime = 0;
	/**
	 * Movement threshold in pixels for the magic zoom filter, computed on first use; zero means
	 * not yet computed.
	 */
	public int magicZoomMinChange = 0;
	/**
	 * Minimum gap between two filter updates, computed on first use; zero means not yet computed.
	 */
	public long zoomFilterIntervalMs = 0;
	public long lastZoomFilterTime = 0;
	/**
	 * Set by onPuzzleCompleted; blocks savelocalbase and makes runEndGameSanityChecks delete
	 * leftover progress.
	 */
	private boolean puzzleCompleted = false;
	/**
	 * Ensures checkLowPieceCount calls onLowPieceCount at most once per session.
	 */
	private boolean lowPieceWarningShown = false;
	/**
	 * Debounce flag for onInventoryCountChanged, cleared by InventoryEdgeFilterRunnable when it
	 * runs.
	 */
	public boolean inventoryCountPending = false;
	/**
	 * Bitmap of the single merged piece at completion, handed to the completion view.
	 */
	public Bitmap bitmap = null;

	@SuppressLint("ClickableViewAccessibility")
	public void getExtraIntentandInit(Bundle extras) {
		Utility.DebugInfo("PuzzlePlayActivity", "buildUI");
		// Without extras there is no puzzle to load, so the session ends at once.
		if (extras == null) {
			showToastError("Error Load");
			goHome();
			return;
		}
		try {
			btnEdgeFilter = findViewById(R.id.btnEdgeFilter);
			ivRibbon = findViewById(R.id.ivRibbon);
			zoomableLayout = findViewById(R.id.zoomableLayout);
			puzzleBoardView = findViewById(R.id.puzzleBoardView);
			btnOptionsMenu = findViewById(R.id.btnOptionsMenu);
			btnOptionsMenu.setImageDrawableResource(R.drawable.ic_menu_white_48dp);
			pieceInventory = findViewById(R.id.pieceInventory);
			pnlPreviewHolder = findViewById(R.id.pnlPreviewHolder);
			completionView = findViewById(R.id.completionView);
			completionView.setPlayActivity(this);
			pnlCompletionViewHolder = findViewById(R.id.pnlCompletionViewHolder);
			nextPuzzleToPlayView = findViewById(R.id.nextPuzzleToPlayView);
			pnlCustomToastHolder = findViewById(R.id.pnlCustomToastHolder);
			lblToastMessage = findViewById(R.id.lblToastMessage);
			pnlImageInformation = findViewById(R.id.pnlImageInformation);
			txtImageDesc = findViewById(R.id.txtImageDesc);
			txtImageArtist = findViewById(R.id.txtImageArtist);
			pnlImageInformationAlt = findViewById(R.id.pnlImageInformationAlt);
			txtImageDescAlt = findViewById(R.id.txtImageDescAlt);
			txtImageArtistAlt = findViewById(R.id.txtImageArtistAlt);
			puzzleItem = extras.getString("puzzleItem", "");
			fromHistory = extras.getBoolean("fromHistory", false);
			rotationEnabled = extras.getBoolean("rotationEnabled", false);
			puzzleUUID = extras.getString("puzzleUUID", "");
			metaDataPath = extras.getString("metaDataPath", "");
			puzzleImagePath = extras.getString("puzzleImagePath", "");
			// Must run before showImageInfo, which reads the artist, description and mystery flag
			// this fills in.
			loadPuzzleItemInfo(puzzleItem);
			// When the image is missing, the loading view stays up and loading stays true, so
			// nothing is saved before NoPuzzleImageRunnable sends the user home a second later.
			boolean puzzleImagePathNotExist = !Utility.cheakAssetorFile(this, puzzleImagePath);
			if (puzzleImagePathNotExist) {
				Utility.DebugInfo("PuzzlePlayActivity", "puzzle image does NOT exist!");
				handler.postDelayed(new NoPuzzleImageRunnable(), 1000L);
				return;
			}
			// calculateLayoutSizes gets the content view size, which is {0,0} unless
			// getContentViewSize could measure it.
			int[] contentSizes = Utility.calculateLayoutSizes(this, getContentViewSize());
			Rect innerRect = buildInnerRect(contentSizes);
			Rect outerRect = buildOuterRect(contentSizes);
			showImageInfo();
			pnlPreviewHolder.setBoundsAndListener(innerRect, this::onPreviewToggled);
			// mainLayout was found by startviewloading in onCreate, so it is already set here; the
			// handedness must be set before board and inventory init use the layout.
			mainLayout.setLeftHandedUI(left_handed);
			puzzleBoardView.init(mainLayout, metaDataPath, puzzleImagePath, puzzleUUID, outerRect, innerRect, rotationEnabled);
			pieceInventory.init(mainLayout, metaDataPath, puzzleImagePath, puzzleUUID, rotationEnabled, this::onInventoryCountChanged);
			// Magic zoom defaults to on when the setting was never stored.
			gameMagicZoom = SettingManager.init(this).getBoolean("isInGameMagicZoomOn", true);
			zoomableLayout.setOnScaleChangedListener(new ZoomChangeListener());
			puzzleBoardView.setOnPuzzleBoardCompleteListener(new BoardCompleteListener());
			puzzleBoardView.setOnPuzzleBoardSaveRequestListener(new BoardSaveListener());
			pieceInventory.setOnItemDragEndWithNoOwnerListener(new InventoryDragEndListener());
			// Dragging starts on a swipe from the inventory toward the board: right for the
			// left-handed layout, left otherwise.
			pieceInventory.setOnTouchListener(new DragStartViaTouchListener(this,
                    left_handed ? DragStartViaTouchListener.SwipeDirection.RIGHT : DragStartViaTouchListener.SwipeDirection.LEFT,
                    new DragTouchCallbacks()));
			backgroundDialog = new BoardBackgroundSelectionDialog(this, left_handed, new BackgroundSelectionListener());
			// refreshSelection returns the active background, which is applied to both the board
			// and the inventory so they match.
			BoardBackgroundItem activeBackgroudColor = backgroundDialog.refreshSelection();
			if(puzzleBoardView!=null&&pieceInventory!=null) {
                puzzleBoardView.setBoardBackground(activeBackgroudColor.getPath(), activeBackgroudColor.isPremium());
                pieceInventory.setInventoryBackgroundImage(activeBackgroudColor.getName());
            }
            btnOptionsMenu.setOnClickListener(v -> showMenuGame());
            btnEdgeFilter.setOnClickListener(v -> toggleEdgeFilter());
            // Runs on a new thread; PieceBuildCallback receives Boolean.TRUE or the exception on
            // the UI thread.
            buildPuzzlePieces(outerRect, innerRect, new PieceBuildCallback());
		} catch ( Exception e) {
			Utility.debugExeption(e);
			showToastError(e.toString());
			goHome();
		}

	}
	/**
	 * True when either the board or the inventory has a saved state for this puzzle, cut and
	 * rotation mode.
	 */
	public static boolean isPuzzleSaved(Context _context, String _metaDataPath, boolean _rotationEnabled, String _imageUUID) {
		return  PuzzleBoardView.hasSavedState(_context,  _metaDataPath, _rotationEnabled, _imageUUID) || PuzzlePieceInventory.hasSavedState( _context,  _metaDataPath, _rotationEnabled, _imageUUID);
	}
	/**
	 * With historyEntryOnly, only the list database entry is removed and the saved files stay;
	 * otherwise both state files are deleted and the paused entry is removed.
	 */
	public static void deleteHistory(Context context, String metaDataPath, boolean rotationEnabled, String puzzleUUID, boolean historyEntryOnly) {
		if (historyEntryOnly) {
			PuzzleListDatabase.instance(context).deleteHis(puzzleUUID, metaDataPath, rotationEnabled, false, true);
		} else {
			PuzzleBoardView.deleteSavedStateFile(context, metaDataPath, rotationEnabled, puzzleUUID);
			PuzzlePieceInventory.deleteSavedStateFor(context, metaDataPath, rotationEnabled, puzzleUUID);
			PuzzleListDatabase.instance(context).removeFromPaused(puzzleUUID, metaDataPath, rotationEnabled, false, true);
		}
	}
	/**
	 * Parses the launch item JSON. On any parse failure the fields keep their defaults (empty
	 * texts, not mystery), so image info stays hidden and ghost and preview stay allowed.
	 */
	private void loadPuzzleItemInfo(String puzzleItem) {
		
		PuzzleListSectionItem puzzleItemObj ;
		try{
			 puzzleItemObj = puzzleItem != null ? PuzzleListSectionItem.fromJson(new JSONObject(puzzleItem)) : null;
			if (puzzleItemObj != null) {
			
				mistirypuzle = puzzleItemObj.revealMystery();
				artistName = puzzleItemObj.getArtist();
				puzzleDescription = puzzleItemObj.getDesk();
			}
		} catch ( Exception e ) {
			Utility.debugExeption(e);
		}
	}
	/**
	 * Sends the game_play_start analytics event; pieceCount is already set because the build
	 * thread sets it before posting the callback.
	 */
	public void logGamePlayStart() {
		try {
			Bundle params = new Bundle();
			params.putBoolean("history", fromHistory);
			params.putBoolean("rotating", rotationEnabled);
			params.putString("puzzle_id", puzzleUUID);
			params.putString("puzzle_cut", metaDataPath);
			params.putInt("piece_count", pieceCount);
			params.putBoolean("isMystery", mistirypuzle);
			params.putBoolean("leftHandedUI", left_handed);
			SettingManager settingManager = SettingManager.init(this);
			params.putBoolean("reward_booster", settingManager.getBoolean("hasActiveRewardBooster", false));

			Utility.logAnalyticsEvent(getApplicationContext(), "game_play_start", params);
		}
		catch (Exception e) {
			Utility.debugExeption(e);
		}
	}
	/**
	 * Sends game_play_finish with the duration converted from milliseconds to whole seconds, e.g.
	 * 95400 ms becomes 95.
	 */
	private void logGamePlayFinish() {
		try {
			Bundle params = new Bundle();
			params.putBoolean("history", fromHistory);
			params.putBoolean("rotating", rotationEnabled);
			params.putString("puzzle_id", puzzleUUID);
			params.putString("puzzle_cut", metaDataPath);
			params.putInt("piece_count", pieceCount);
			params.putBoolean("isMystery", mistirypuzle);
			params.putLong("game_duration", puzzleBoardView.getGamePlayDuration() / 1000L);
			params.putBoolean("leftHandedUI", left_handed);
			params.putBoolean("reward_booster", SettingManager.init(this).getBoolean("hasActiveRewardBooster", false));

			Utility.logAnalyticsEvent(getApplicationContext(), "game_play_finish", params);
		}
		catch (Exception e) {
			Utility.debugExeption(e);
		}
	}
	public void setPanLocked(boolean locked) {
		if (zoomableLayout != null) {
			zoomableLayout.setPanLockState(locked);
		}
	}
	/**
	 * When verbose logging is on, no event is sent at all.
	 */
	public void logEvent(String eventName, String eventValue, String eventValue2) {
		if(Utility.isVerboseLogging()) {
            return;
        }
		Bundle bundle = new Bundle();
		bundle.putString("action", eventValue);
		bundle.putString("actionValue", eventValue2);
		Utility.logAnalyticsEvent(getApplicationContext(), eventName, bundle);
	}
	@Override
	public void onBackPressed() {
		if(loading)
            return;
		if (mainLayout != null && mainLayout.isDragging()) {
			super.onBackPressed();
			Utility.logInfo("PuzzlePlayActivity", "onBackPressed 2");
			return;
		}
		showExitDialog(true, false);
		Utility.logInfo("PuzzlePlayActivity", "onBackPressed 1");
	}
	/**
	 * Locking asks for confirmation unless the user opted out earlier; unlocking always happens at
	 * once. The lock field is kept in step with the zoom layout in both paths.
	 */
	public void togglePanLock() {
		if (!isPanLocked()) {
			// Stored as the string "true" or "false" by PanLockListener and read back as a boolean
			// here.
			if (SettingManager.init(this).getBoolean("showPanLockConfirmation", true)) {
				if (this.panLockDialog == null) {
					this.panLockDialog = new PanLockConfirmationDialog(this, super.isFullScreen(), new PanLockListener());
				}

				this.panLockDialog.show();

			} else {
				playButtonSound(50L, "button_click");
				setPanLocked(true);
				lock = true;
				showToast(R.string.board_panning_lock_enabled, 2500L);
			}
		} else {
			setPanLocked(false);
			playButtonSound(50L, "button_click");
			lock = false;
			showToast(R.string.board_panning_lock_disabled, 2500L);
		}
	}
	public void logNavigation(String eventName, String eventValue) {
		Bundle bundle = new Bundle();
		bundle.putString("action", eventValue);
		Utility.logAnalyticsEvent(this, eventName, bundle);
	}
	/**
	 * Dialogs must be built on the UI thread, so calls from other threads are posted through
	 * ConfirmationRunnable.
	 */
	public void showConfirmation(String message, ICallback listener) {
		if (isMainThread()) {
			showUserConfirmation(message, listener);
		} else {
			runOnUiThread(new ConfirmationRunnable(message, listener));
		}
	}
	/**
	 * Builds a new dialog on each call, replacing the field that ConfirmationCallback reads. Only
	 * the OK text and check icon are configured, the message goes in as plain title text, and the
	 * title row and close button are hidden.
	 */
	public void showUserConfirmation(String message, ICallback listener) {
		this.userConfirmationDialog = new RequestUserConfirmationDialog(this, super.isFullScreen(), new ConfirmationCallback(listener));
		this.userConfirmationDialog.configure(-1, -1, R.string.ok_with_space, R.drawable.ic_check_gold_48dp, -1, -1, -1, -1);
		this.userConfirmationDialog.setTitlePlainText(message);
		this.userConfirmationDialog.hideCloseButton();
		this.userConfirmationDialog.hideTitle();
		this.userConfirmationDialog.show();
	}
	/**
	 * Fades the toast panel in over 500 ms; ToastAnimationListener then fades it out over the
	 * given duration and hides it.
	 */
	public void showCustomToast(String message, long duration) {
		this.lblToastMessage.setText(message);
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(500L);
		this.pnlCustomToastHolder.startAnimation(anim);
		this.pnlCustomToastHolder.setVisibility(View.VISIBLE);
		anim.setAnimationListener(new ToastAnimationListener(duration));
	}
	/**
	 * Reports unlocked when the zoom layout is not bound yet.
	 */
	private boolean isPanLocked() {
		if (this.zoomableLayout != null) {
			return this.zoomableLayout.getPanLockState();
		} else {
			return false;
		}
	}
	/**
	 * Type 1 shows for 5000 ms and any other type for 4000 ms; display errors are only logged.
	 */
	public void showTimedToast(String message, int toastType) {
		long toastDuration;

		if (toastType == 1) {
			toastDuration = 5000L;
		} else {
			toastDuration = 4000L;
		}

		try {
			showToast(message, toastDuration);
		} catch (Exception e) {
			Utility.debugExeption(e);
		}
	}
	public void showConfirmationSafe(String message, ICallback listener) {
		try {
			showConfirmation(message, listener);
		} catch (Exception e) {
			Utility.debugExeption(e);
		}
	}
	/**
	 * Opens the main screen with an interstitial request and then closes this activity and those
	 * below it in the task, so back does not return to the game.
	 */
	public void goHome() {
		logNavigation("common_menu", "home_request");

		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("showInterstitialAd", true);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_slide_to_right, R.anim.activity_leave_to_right);
		ActivityCompat.finishAffinity(this);
	}
	/**
	 * Called from onCreate before any other view lookup, so it finds the loading view and
	 * mainLayout itself; getExtraIntentandInit relies on mainLayout being set here.
	 */
	private void startviewloading() {
		loading = true;
		if (loadingView == null) {
			loadingView = findViewById(R.id.loadingView);
		}
		if (mainLayout == null) {
			mainLayout = findViewById(R.id.mainLayout);
		}
		mainLayout.setVisibility(View.GONE);
		loadingView.startload();
	}
	@Override
    public void onStop() {
		super.onStop();
		Utility.DebugInfo("PuzzlePlayActivity", "onStop");
	}
	/**
	 * Clears loading first, which allows saving again, then swaps the loading view for the game
	 * layout and hides the image info panel shown during loading.
	 */
	public void hideLoadingView() {
		loading = false;
		if (loadingView == null) {
			return;
		}
		loadingView.stopLoading();
		pnlImageInformation.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Applies the stored music switch, which defaults to off.
	 */
	public void updateBackgroundMusic() {
		boolean backgroundMusicOn = SettingManager.init(this).getBoolean("isInGameBackgroundMusicOn", false);
		if (backgroundMusicOn) {
			this.puzzleBoardView.turnBackgroundMusicOn();
		} else {
			this.puzzleBoardView.stopmediaplay();
		}
	}
	/**
	 * Runs on the build thread. The loading checks between steps let onDestroy stop a build that
	 * is still running, since it sets loading to false.
	 */
	public void doBuildPuzzlePieces(Rect outerRect, Rect innerRect, ICallback listener) throws Exception {
		// Builds the pieces from the metadata and the image, then either restores
		// the saved state (with piece count balancing) or starts a fresh game.
		if (metaDataPath.length() <= 0 || puzzleImagePath.length() <= 0) {
			// This runs on the build thread: the toast and the way home go to the UI thread.
			runOnUiThread(() -> { showToastError("Error Load"); goHome(); });
			return;
		}

		// Decided from the files on disk, not from the launch extra.
		fromHistory = pieceInventory.hasSavedStateFile() || puzzleBoardView.hasSavedStateOnDisk();

		if (!fromHistory) {
			// No saved state: remove any leftovers
			deleteActiveHistory(false);
		}

		// Build piece objects from metadata and image
		ArrayList<PuzzlePiece> pieces = PreBuildAssetHelper.buildPuzzlePieces(this, metaDataPath, puzzleImagePath,
                outerRect, innerRect, true,
				!fromHistory && rotationEnabled  // Rotation only applies to a fresh start
        );

		// Taken from the built pieces, so it is the total the restore counts below are checked
		// against.
		pieceCount = pieces.size();

		// Stop if loading was cancelled
		if (!loading) {
			return;
		}

		// Restore saved game state
		if (fromHistory) {
			// Runs before the restore so that any repaired state it writes is what the restore
			// reads.
			validateSavedPieces(pieces, outerRect, rotationEnabled);

			// Restore inventory pieces and count them
			int[] inventoryRestoreResult = pieceInventory.restoreSavedPieces(pieces, this);
			if (!loading) return;

			// Restore board pieces and count them
			int[] boardRestoreResult = puzzleBoardView.restoreSavedState(pieces);

			int totalValidPieces = inventoryRestoreResult[0] + boardRestoreResult[0];
			int totalTrackedPieces = inventoryRestoreResult[1] + boardRestoreResult[1];

			if (!loading) return;

			// With no valid piece, the leftovers are deleted and control leaves this branch,
			// reaching the fresh start below.
			if (totalValidPieces < 1) {
				// No valid saved state - fall back to fresh start
				Utility.DebugInfo("PuzzlePlayActivity", "doBuildPuzzlePieces load from history request but no history found!");
				deleteActiveHistory(false);
			} else {
				// Example: 100 pieces, 40 tracked in the inventory and 55 on the board gives
				// "100-95(i:40,b:55)". Each piece not on the board for which tryAddPiece returns
				// false is inserted at position 0 and counted; with 5 such pieces the report ends
				// "+5".
				if (totalTrackedPieces < pieceCount) {
					// State is incomplete - restore missing pieces to inventory
					String auditReport = pieceCount + "-" + totalTrackedPieces
							+ "(i:" + inventoryRestoreResult[1]
							+ ",b:" + boardRestoreResult[1] + ")";

					int restoredPieceCount = 0;
					for (PuzzlePiece piece : pieces) {
						if (!puzzleBoardView.hasDuplicatePiece(piece) && !pieceInventory.tryAddPiece(piece)) {
							restoredPieceCount++;
							pieceInventory.addPieceAt(0, piece, true, false);
						}
					}

					auditReport += "+" + restoredPieceCount;
					Utility.DebugInfo("PuzzlePlayActivity", "Inner pieces less than total " + auditReport);
					logEvent("game_error", "loaded_less_pieces", auditReport);

				} else if (totalTrackedPieces > pieceCount) {
					// State is overcounted - remove duplicate pieces from inventory
					String auditReport = pieceCount + "-" + totalTrackedPieces
							+ "(i:" + inventoryRestoreResult[1]
							+ ",b:" + boardRestoreResult[1] + ")";

					int duplicatesRemoved = 0;
					// Scan inventory from end to start, removing pieces already on board
					for (int i = pieceInventory.getVisibleItemsCount() - 1; i >= 0; i--) {
						if (pieceInventory.getAdapter() != null
								&& puzzleBoardView.hasDuplicatePiece((PuzzlePiece) pieceInventory.getAdapter().getPieces().get(i))) {
							duplicatesRemoved++;
							pieceInventory.getAdapter().removeItem(i, true);
						}
					}

					auditReport += "-" + duplicatesRemoved;
					Utility.DebugInfo("PuzzlePlayActivity", "Inner pieces more than total " + auditReport);
					logEvent("game_error", "loaded_more_pieces", auditReport);
				}

				if (!loading) return;

				// Notify caller that history was loaded
				if (listener != null) {
					// The callback must run on the UI thread; returning here skips the fresh-start
					// code.
					runOnUiThread(new HistoryLoadSuccessRunnable(this, listener));
				}
				return;
			}
		}

		// Fresh start: all pieces go to the inventory
		if (!loading) {
			return;
		}

		// Fresh start: every built piece goes into the inventory and the board is emptied.
		pieceInventory.setPieceList(pieces, this);

		// Ensure board is clear
		puzzleBoardView.setItems(new ArrayList<>());

		// Notify caller that pieces are ready for play
		if (listener != null) {
			runOnUiThread(new PieceLoadSuccessRunnable(this, listener));
		}

	}
	/**
	 * Delivers Boolean.TRUE to the build callback; posted to the UI thread after a fresh start.
	 */
	public static class PieceLoadSuccessRunnable implements Runnable {
		public final ICallback callback;

		public PieceLoadSuccessRunnable(PuzzlePlayActivity activity, ICallback callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			callback.onResult(Boolean.TRUE);
		}
	}

	/**
	 * Delivers Boolean.TRUE to the build callback; posted to the UI thread after a saved game was
	 * restored.
	 */
	public static class HistoryLoadSuccessRunnable implements Runnable {
		public final ICallback callback;

		public HistoryLoadSuccessRunnable(PuzzlePlayActivity activity, ICallback callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			callback.onResult(Boolean.TRUE);
		}
	}
	/**
	 * Deletes both saved state files and the paused list entry. It does nothing once onDestroy has
	 * nulled the views; isDelayed is passed on to the database.
	 */
	private void deleteActiveHistory(boolean isDelayed) {
		if(puzzleBoardView==null||pieceInventory==null)
            return;
		Utility.DebugInfo("PuzzlePlayActivity", "deleteActiveHistory -> " + isDelayed);
		pieceInventory.deleteSavedState();
		puzzleBoardView.clearSavedState();
		PuzzleListDatabase.instance(this).removeFromPaused(puzzleUUID, metaDataPath, rotationEnabled, false, isDelayed);

	}
	/**
	 * Only a restored game can already be complete; the completion view then opens after a 1000 ms
	 * delay, and its result tells PieceBuildCallback to skip the normal start steps.
	 */
	public boolean tryRestoreCompletedPuzzle() {
		// Returns true if a puzzle loaded from history was already complete
		if (puzzleBoardView != null && pieceInventory != null && fromHistory) {
			if (puzzleBoardView.isCompletionCandidate()) {
				boolean completed = onPuzzleCompleted(1000L, false);
				logEvent("game_error", "puzzle_loaded", "loaded_already_completed");
				return completed;
			}
		}
		return false;
	}
	/**
	 * Runs the piece size check 500 ms after play starts, once the inventory has had time to lay
	 * out its items.
	 */
	public void scheduleInventorySizeLog() {
		try { handler.postDelayed(new InventorySizeLogRunnable(), 500L); }
		catch (Exception e) { Utility.debugExeption(e); }
	}
	/**
	 * Briefly shows the ghost image and fades it out after the given time. Skipped for mystery
	 * puzzles, whose image must stay hidden.
	 */
	public void flashGhostImage(long duration) {
		if (puzzleBoardView == null || mistirypuzle) return;
		try {
			puzzleBoardView.changeGhostImage(225, 2);
			handler.postDelayed(new GhostFadeOutRunnable(), duration);
		} catch (Exception e) { Utility.debugExeption(e); }
	}
	public void onLowPieceCount() {
	}
	/**
	 * Applies the chosen background to the board and the inventory and logs its path.
	 */
	public void applyBoardBackground(BoardBackgroundItem item) {
		if (puzzleBoardView != null && pieceInventory != null && item != null) {
			puzzleBoardView.setBoardBackground(item.getPath(), item.isPremium());
			pieceInventory.setInventoryBackgroundImage(item.getName());
			logEvent("game_options", "background_theme", item.getPath());
		}
	}
	/**
	 * Rebuilds the menu on every open so each label shows the current state. Each item carries an
	 * action code that the switch below handles, and any selection closes the menu.
	 */
	private void showMenuGame() {
		LayoutInflater menuView = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = menuView.inflate(R.layout.menu_layout, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		// Outside full-screen mode, closing the menu hides the system bars again.
		builder.setOnDismissListener(dialog -> {
			try {
				if (this.isFullScreen()) {
					return;
				} else {
					Utility.hideSystemUi(this);
				}
			} catch (Exception ignored) {
			}
		});

		// Items appear in the order they are added; the second argument is the action code used in
		// the switch.
		ArrayList<MenuItemNe> menuOptions = new ArrayList<>();
		menuOptions.add(new MenuItemNe(getString(R.string.home), 0));
		String alpha = getString(ghost ? R.string.ghost_image_on : R.string.ghost_image_off);
		menuOptions.add(new MenuItemNe(alpha, 3));
		String previwStatus = getString(previw ? R.string.preview_window_on : R.string.preview_window_off);
        menuOptions.add(new MenuItemNe(previwStatus, 4));
		String magicZoomStatus = getString(gameMagicZoom ? R.string.magic_zoom_on : R.string.magic_zoom_off);
        menuOptions.add(new MenuItemNe(magicZoomStatus, 5));
		menuOptions.add(new MenuItemNe(getString(R.string.scatter_pieces), 6));
		menuOptions.add(new MenuItemNe(getString(R.string.clean_board), 7));
		String lockPanningStatus = getString(lock ? R.string.unlock : R.string.lock);
        menuOptions.add(new MenuItemNe(lockPanningStatus, 8));
		menuOptions.add(new MenuItemNe(getString(R.string.share_us), 9));
		menuOptions.add(new MenuItemNe(getString(R.string.rate_us), 10));
		menuOptions.add(new MenuItemNe(getString(R.string.select_puzzle_board_background), 1));
		menuOptions.add(new MenuItemNe(getString(R.string.music_and_sounds), 2));


		CompositeButton closeButton = popupView.findViewById(R.id.btnClose);
		closeButton.setOnClickListener(view -> menuDialog.dismiss());

		RecyclerView menuList = popupView.findViewById(R.id.inner_menu_holder);
		MenuListAdapter adapter = new MenuListAdapter(new ArrayList<>(menuOptions), selectedItem -> {
			int action = selectedItem.getType();
			switch (action) {
				case 0:
					goHome();
					break;
				case 1:
					showBackgroundDialog();
					break;
				case 2:
					showMusicSettingsDialog();
					break;
				case 3:
					ghost = !ghost;
					changeGhostImage();
					break;
				case 4:
					previw = !previw;
					showPreviewWindow();
					break;
				case 5:
					toggleMagicZoom();
                    // Stored as the string "true" or "false" and read back with getBoolean in
                    // getExtraIntentandInit.
                    SettingManager.init(this).putString("isInGameMagicZoomOn", String.valueOf(gameMagicZoom));
					break;
				case 6:
					scatterPieces();
					break;
				case 7:
					clearBoard();
					break;
				case 8:
					try {
						togglePanLock();
					} catch (Exception e) {
						Utility.debugExeption(e);
					}
					break;
				case 9:
					SNSUtil.shareApp(this);
					break;
				case 10:
					shoRate();
					break;
				case 11:
					showExitDialog(false, true);
					break;
				default:
					break;
			}
			menuDialog.dismiss();
		});
		menuList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		menuList.setAdapter(adapter);
		builder.setView(popupView);

		menuDialog = builder.create();
		menuDialog.show();
	}
	/**
	 * The dialog exists only after getExtraIntentandInit got this far, hence the null check.
	 */
	private void showBackgroundDialog() {
        if (backgroundDialog != null) {
            backgroundDialog.show();
        }
    }
	/**
	 * A new dialog is built on each open; the field is kept so onDestroy can dispose of it.
	 */
	private void showMusicSettingsDialog() {
		this.musicSettingsDialog = new MusicAndSoundSettingsDialog(this, new MusicDialogListener());
		this.musicSettingsDialog.show();
	}

	/**
	 * Board pieces are moved off the board, and PieceRestoreCallback imports the returned list
	 * into the inventory.
	 */
	private void clearBoard() {
		if (puzzleBoardView != null && pieceInventory != null) {
			puzzleBoardView.scatterPiecesOutside(new PieceRestoreCallback(), false, left_handed);
		}
	}
	/**
	 * Turning magic zoom on only takes effect at the next scale change; turning it off clears the
	 * bounding box filter at once so all inventory pieces show again.
	 */
	private void toggleMagicZoom() {
		if (!gameMagicZoom) {
			gameMagicZoom = true;
			showToast(R.string.magic_zoom_enabled, 7500L);
		} else {
			gameMagicZoom = false;
			if (pieceInventory != null) {
				pieceInventory.setBoundingBoxInventoryFilter(null);
			}
			showToast(R.string.magic_zoom_disabled);
		}
		logEvent("game_options", "magic_zoom",  String.valueOf(gameMagicZoom));
	}
	/**
	 * Moves every visible inventory piece onto the board inside the current zoom area.
	 */
	private void scatterPieces() {
		if (puzzleBoardView != null && pieceInventory != null) {
			puzzleBoardView.setupPieces(pieceInventory.drainVisibleItems(), zoomableLayout.getArea(), left_handed);
		}
	}
	// Same as scatterPieces, followed by random moves on a background thread
	private void scatterPiecesAndShuffle() {
		if (puzzleBoardView != null && pieceInventory != null) {
			puzzleBoardView.setupPieces(pieceInventory.drainVisibleItems(), zoomableLayout.getArea(), left_handed);
			new Thread(new BoardRefreshRunnable()).start();
		}
	}
	/**
	 * The edge filter can only be turned on while edge pieces remain in the inventory; the button
	 * icon always shows the resulting state.
	 */
	public void toggleEdgeFilter() {
		if (pieceInventory != null) {
			Utility.logInfo("PuzzlePlayActivity", "doMenuEdgeFilterToggle -> current state: " + pieceInventory.isFilterActive());
			if (pieceInventory.isFilterActive()) {
				pieceInventory.applyFilter(false, true);
				btnEdgeFilter.setImageDrawableResource(R.drawable.ic_extension_white_48dp);
			} else {
				if (pieceInventory.getEdgeItemsCount() > 0) {
					pieceInventory.applyFilter(true, true);
					btnEdgeFilter.setImageDrawableResource(R.drawable.ic_extension_edge_white_48dp);
				}
			}
		}
	}
	/**
	 * Removes the ghost image when one is shown, otherwise shows it with the saved alpha and opens
	 * the alpha selector for 5 seconds. Mystery puzzles refuse and reset the menu flag.
	 */
	private void changeGhostImage() {
		try {
			if (mistirypuzle) {
				ghost = false;
				showToast(R.string.option_unavailable_in_mystery_puzzle);
			} else {
				if (puzzleBoardView == null) {
					return;
				}

				if (puzzleBoardView.hasGhostImage()) {
					puzzleBoardView.removeGhostImage(0L);
					return;
				}

				int ghostAlpha = GhostImageAlphaSelectorDialog.loadSavedAlphaByte(this);
				// A lower ghost type is used when isMemoryAvailable(256) reports too little
				// memory.
				int ghostType = !Utility.isMemoryAvailable(256) ? 2 : 3;
				puzzleBoardView.changeGhostImage(ghostAlpha, ghostType);
				new GhostImageAlphaSelectorDialog(this, 5000L, left_handed, new GhostAlphaListener()).show();
			}
		} catch (Exception e) {
			Utility.debugExeption(e);
		}
	}
	/**
	 * Maps the zoom origin and scale to the board area in view, e.g. origin (100,50), scale 2 and
	 * an 800x600 layout give (100,50,500,350). On an exception the empty rectangle is returned.
	 */
	private Rect computeZoomBoundingBox(int zoomLayoutX, int zoomLayoutY, float zoomScale) {
		Rect zoomBoundingBox = new Rect();

		try {
			zoomBoundingBox.set(zoomLayoutX, zoomLayoutY,
                    Math.round(zoomLayoutX + (float) zoomableLayout.getWidth() / zoomScale),
                    Math.round(zoomLayoutY + (float) zoomableLayout.getHeight() / zoomScale));
		} catch (Exception e) {
			Utility.debugExeption(e);
		}

		return zoomBoundingBox;
	}
	// Zoom change listener object for handling ZoomableLayout scale events
	public class ZoomChangeListener implements ZoomableLayout.ScaleChangeListener {

		@Override
		public void onScaleChanged(float scaleFactor, int left, int top, boolean zooming) {
			try {
				onBoardScaleChanged(scaleFactor, left, top, zooming);
			} catch (Exception e) {
				Utility.debugExeption(e);
			}
		}

		@Override
		public void onScaleFinished() {
			try {
				onBoardZoomStarted();
			} catch (Exception e) {
				Utility.debugExeption(e);
			}
		}
	}

	/**
	 * Sets the lock flag at most once per second; the menu then offers to unlock.
	 */
	public void onBoardZoomStarted() {
		if ((new Date().getTime() - lastLockRequestTime) > 1000L) {
			lastLockRequestTime = new Date().getTime();
			lock = true;
		}
	}

	/**
	 * Always passes the scale and limits to the drag layout. With magic zoom on, it restricts the
	 * inventory to pieces in the visible board area and moves the preview frame.
	 */
	public void onBoardScaleChanged(float zoomScale, int scaleLeft, int scaleTop, boolean animating) {
		mainLayout.setScaleAndLimits(zoomScale, scaleLeft, scaleTop);

		if (gameMagicZoom) {
			// Nothing changes when scale and origin equal the last applied values.
			if ((magicZoomScale != zoomScale
                    || magicZoomX != scaleLeft
                    || magicZoomY != scaleTop)) {

				float scaleDiff = Math.abs(magicZoomScale - zoomScale);
				float xDiff = Math.abs(magicZoomX - scaleLeft);
				float yDiff = Math.abs(magicZoomY - scaleTop);

				if (magicZoomMinChange == 0) {
					// 5 dp, or 10 dp on API 24 and 25, turned into pixels once and cached.
					magicZoomMinChange = Utility.dpToPx(this, (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) ? 10 : 5);
				}

				if (zoomFilterIntervalMs == 0) {
					// 500 ms between filter updates, or 1500 ms on API 24 and 25.
					zoomFilterIntervalMs = (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) ? 1500 : 500;
				}

				// A change counts only if x or y moved more than the threshold or the scale
				// changed by more than 0.15. Example: threshold 10 px, last x 100, new x 112
				// passes.
				if (!(xDiff > magicZoomMinChange
                        || yDiff > magicZoomMinChange
                        || scaleDiff > 0.15)) {

				} else {
					Utility.logInfo("PuzzlePlayActivity", "onZoomableLayoutScaleChanged -> " + zoomScale + " " + scaleLeft + " " + scaleTop + " " + animating);
					long currentTime = new Date().getTime();
					// Updates closer than the interval are skipped unless the layout is animating.
					if ((currentTime - lastZoomFilterTime) > zoomFilterIntervalMs || animating) {
						lastZoomFilterTime = currentTime;

						magicZoomScale = zoomScale;
						magicZoomX = scaleLeft;
						magicZoomY = scaleTop;

						if (pieceInventory != null && zoomScale != 0.0f) {

							if (pieceInventory.isFilterActive()) {
								btnEdgeFilter.setImageDrawableResource(R.drawable.ic_extension_edge_white_48dp);
							} else {
								btnEdgeFilter.setImageDrawableResource(R.drawable.ic_extension_white_48dp);
							}

							// Same area as computeZoomBoundingBox but with truncation instead of
							// rounding.
							Rect visibleZoomArea = new Rect();
							visibleZoomArea.set(scaleLeft, scaleTop,
                                    (int) (scaleLeft + zoomableLayout.getWidth() / zoomScale),
                                    (int) (scaleTop + zoomableLayout.getHeight() / zoomScale));

							pieceInventory.setBoundingBoxInventoryFilter(visibleZoomArea);
						}

						lastZoomFilterTime = currentTime;
					} else {

						Utility.logInfo("PuzzlePlayActivity", "Skipped BoundingBoxFilter!!");
					}
				}

				// The preview frame follows every change past the equality check, even when the
				// filter update was skipped.
				if (pnlPreviewHolder != null) {
					pnlPreviewHolder.setZoomBoundingBox(computeZoomBoundingBox(scaleLeft, scaleTop, zoomScale));
				}
			}
		}
	}

	// Board completion listener object for handling puzzle completion events
	// Triggered when user successfully completes the puzzle assembly
	public class BoardCompleteListener implements PuzzleBoardView.CompletionListener {

		@Override
		public void onBoardCompleted() {
			onPuzzleCompleted(0L, true);
		}
	}

	/**
	 * Completion only counts when the inventory is empty; otherwise it checks for a low piece
	 * count and returns false. With the inventory empty it returns true even when the completion
	 * views are not bound.
	 */
	public boolean onPuzzleCompleted(long delay, boolean enableCompletionView) {
		if (pieceInventory.getAllItemsCount() == 0) {
			Utility.DebugInfo("PuzzlePlayActivity", "onPuzzleBoardViewCompleted");

			// Reset zoom and preview window before showing completion view
			if (this.zoomableLayout != null) {
				this.zoomableLayout.reset();
			}

			if (this.pnlPreviewHolder != null) {
				this.pnlPreviewHolder.hide();
			}

			if (this.completionView != null && puzzleBoardView != null
					&& pnlCompletionViewHolder != null && nextPuzzleToPlayView != null) {

				// Initialize ribbon celebration animation on first completion
				try {
					// The ribbon animation is built on the first completion and reused later; its
					// failures only go to Crashlytics.
					if (ribbonAnimation == null) {
						ribbonAnimation = new FrameAnimation(ivRibbon,
                                getShareRibbonIds(), 24, false);
						ribbonAnimation.listener = new FrameAnimation.FrameListener() {

							@Override
							public final void onStart() {
								ivRibbon.setVisibility(View.VISIBLE);
							}

							@Override
							public final void onEnd() {
								ivRibbon.setVisibility(View.GONE);
							}
						};
					}

					ribbonAnimation.resume();
				} catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}

				// Data integrity check: verify piece count consistency
				try {
					if (pieceInventory != null) {
						// Board and inventory inner counts should add up to pieceCount. A mismatch
						// is reported only once, guarded by the drag layout's flag.
						int boardItemCount = this.puzzleBoardView.getItemCount();
						int boardInnerItemCount = this.puzzleBoardView.getItemInnerCount();
						int inventoryItemCount = pieceInventory.getAllItemsCount();
						int inventoryInnerItemCount = pieceInventory.getAllInnerItemsCount();
						String pieceCountInfo = " b:" + boardInnerItemCount + "->" + boardItemCount + " i:"
								+ inventoryInnerItemCount + "->" + inventoryItemCount + " t:" + this.pieceCount;
						Utility.DebugInfo("PuzzlePlayActivity", pieceCountInfo);
						if ((boardInnerItemCount + inventoryInnerItemCount) != this.pieceCount && !mainLayout.unusedFlag) {
							mainLayout.unusedFlag = true;
							logEvent("game_error", "completed_mismatch", "mismatch" + pieceCountInfo);
							Utility.logError("PuzzlePlayActivity", pieceCountInfo, new
                                    Exception("PuzzlePlayActivity -> onPuzzleBoardViewCompleted"));
						}
					}
				} catch (Exception e) {
					Utility.debugExeption(e);
				}

				// A finished board should hold one merged item; more than one is logged.
				if (this.puzzleBoardView.getItemCount() > 1) {
					Utility.DebugInfo("PuzzlePlayActivity", "onPuzzleBoardViewCompleted - > hasMoreThanOnePiece -> " + puzzleBoardView.getItemCount());
					logEvent("game_error", "completed_more_pieces", "cnt: " + puzzleBoardView.getItemCount() + " " + Utility.getDeviceModel() + " t:" + this.pieceCount);
				}

				this.puzzleBoardView.stop();

				// Set completion bitmap for sharing/display
				if (puzzleBoardView.getItemCount() == 1) {
					PuzzlePiece finalPiece = this.puzzleBoardView.getItemAt(0);
					if (finalPiece != null && finalPiece.getBitmap() != null && !finalPiece.getBitmap().isRecycled()) {
						bitmap = finalPiece.getBitmap();
					}
				}

				pnlCompletionViewHolder.setVisibility(View.VISIBLE);
				this.completionView.showCompletionDelayed(this.puzzleImagePath, delay, enableCompletionView,
                        this.puzzleUUID, this.metaDataPath, this.puzzleImagePath, bitmap,
						this.puzzleBoardView.getGamePlayDuration() / 1000L, this.pieceCount, rotationEnabled);

				// Marking the puzzle completed before the saved progress is deleted stops later
				// saves from writing it back.
				logGamePlayFinish();
				showimageifofinish();
				this.puzzleCompleted = true;
				// The next puzzle suggestion shows 2300 ms after the completion delay.
				nextPuzzleToPlayView.loadAndShow(delay + 2300L, this, false, -1L);
				this.deleteActiveHistory(false);
			}
			return true;
		}

		Utility.DebugInfo("PuzzlePlayActivity", "onPuzzleBoardViewCompleted -> itemsLeftInInventory -> " + pieceInventory.getAllItemsCount());
		checkLowPieceCount();
		return false;
	}
	/**
	 * Only a "Positive" answer locks panning and stores whether to ask again; any answer closes
	 * the dialog.
	 */
	public class PanLockListener implements PanLockConfirmationDialog.PanLockConfirmationListener {
		@Override
		public void onResponse(String action, boolean dontShowAgain) {

			if (panLockDialog != null) {
				if (action.equalsIgnoreCase("Positive")) {
					setPanLocked(true);
					lock = true;
					showToast(R.string.board_panning_lock_enabled, 2500L);
					SettingManager.init(PuzzlePlayActivity.this).putString("showPanLockConfirmation",
							String.valueOf(!dontShowAgain));
				}
				panLockDialog.dismiss();
			}
		}

		@Override
		public void onDismissed() {

		}
	}
	// Exit dialog action listener object for handling exit dialog responses
	// Handles user choice between returning to home screen or exiting app
	public class ExitConfirmationListener
			implements RequestUserConfirmationDialog.ResponseListener
	{

		@Override
		public void onResponse(String action) {
			if (exitDialog == null) {
				return;
			}

			if (action.equalsIgnoreCase("Positive")) {
				// User chose to exit the app completely
				// Close all activities and terminate the application
				ActivityCompat.finishAffinity(PuzzlePlayActivity.this);
				exitDialog.setDismissEnabled(false);
				// The process ends 1750 ms later through ExitAppRunnable, posted on the main
				// thread's handler.
				new Handler().postDelayed(new ExitAppRunnable(this), 1750L);
			} else if (action.equalsIgnoreCase("Neutral")) {
				// User chose to return to the home/main screen
				goHome();
				// Dismissal stays disabled while the home screen opens.
				exitDialog.setDismissEnabled(false);
			} else {
				// User cancelled the dialog - close it without action
				exitDialog.dismiss();
			}
		}

		@Override
		public void onDismissed() {
		}

		// Handler for delayed app exit - Runnable object for thread execution
		public class ExitAppRunnable implements Runnable{
			public ExitAppRunnable(ExitConfirmationListener instance){

			}
			@Override
			public void run() {
				System.exit(0);
			}
		}
	}
	// Called when the preview window is closed
	public void onPreviewToggled() {
		// The panel is visible at this point, so showPreviewWindow hides it.
		previw = false;
		showPreviewWindow();
	}
	@SuppressLint("SetTextI18n")
	private void showImageInfo() {
		try
		{
			pnlImageInformation.setVisibility(View.GONE);

			String description = puzzleDescription;
			String artist = artistName;

			if ((description != null) && (description.length() > 10) &&  mistirypuzle == false  ) {

				txtImageDesc.setText(description);

				if ((artist != null) && (artist.length() > 5) ) {
					txtImageArtist.setText("By: " + artist);
				}


				pnlImageInformation.setVisibility(View.VISIBLE);
			}
		} catch (
				Exception ex  ) {
			Utility.debugExeption(ex);
		}


	}
	/**
	 * Calls onLowPieceCount once per session when board items plus inventory items drop to 15 or
	 * fewer.
	 */
	private void checkLowPieceCount() {
		try
		{
			if ((lowPieceWarningShown == false ) && (puzzleBoardView != null) && (pieceInventory != null)) {
				int itemcount = puzzleBoardView.getItemCount() + pieceInventory.getAllItemsCount();
				if (itemcount <= 15) {
					lowPieceWarningShown = true;
					onLowPieceCount();
				}
			}

		} catch (Exception ex) {
			Utility.debugExeption(ex);
		}

	}
	@SuppressLint("SetTextI18n")
	private void showimageifofinish() {
		try
		{
			pnlImageInformationAlt.setVisibility(View.GONE);

			String description = puzzleDescription;

			if ((description != null) && (description.length() > 10)) {

				txtImageDescAlt.setText(puzzleDescription);

				String artist = artistName;
				if ((artist != null) && (artist.length() > 5)) {
					txtImageArtistAlt.setText("By: " + artistName);
				}
				Animation anim = new AlphaAnimation(0.0f, 1.0f);
				anim.setDuration(500L);
				pnlImageInformationAlt.setVisibility(View.VISIBLE);
				pnlImageInformationAlt.startAnimation(anim);

				pnlImageInformationAlt.setOnClickListener( new PuzzlePlayActivity.ImageInfoClickListener() );
			}
		} catch (Exception ex) {
			Utility.debugExeption(ex);
		}

	}
	/**
	 * Plays a click and hides the alternate info panel.
	 */
	public class ImageInfoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			playButtonSound(0L, "button_click");
			pnlImageInformationAlt.setVisibility(View.GONE);
		}
	}

	/**
	 * The thread has no other handle; it can only be stopped through the loading flag.
	 */
	private void buildPuzzlePieces(Rect outerRect, Rect innerRect, ICallback listener) {
		Utility.DebugInfo("PuzzlePlayActivity", "buildPuzzlePieces");

		new Thread(new pieceBuildRunnable(outerRect, innerRect, listener)).start();

	}
	/**
	 * Runs doBuildPuzzlePieces; an exception is passed to the listener on the UI thread as its
	 * result object.
	 */
	public class pieceBuildRunnable implements Runnable{
		public final Rect outerRect;
		public final Rect innerRect;
		public final ICallback listener;
		public pieceBuildRunnable(Rect outerRect, Rect innerRect, ICallback listener){
			this.outerRect = outerRect;
			this.innerRect = innerRect;
			this.listener	 = listener;
		}
		@Override
		public void run() {
			try{
				doBuildPuzzlePieces(this.outerRect, this.innerRect, this.listener);
			} catch (Exception exDoThreaded) {
				if (this.listener != null) {
					PuzzlePlayActivity.this.runOnUiThread(new pieceBuildRunnable.pieceBuildErrorRunnable(exDoThreaded));
				}
			}
		}
		public class pieceBuildErrorRunnable implements Runnable{
			public final Exception e;
			public pieceBuildErrorRunnable(Exception exDoThreaded){
				this.e = exDoThreaded;
			}

			@Override
			public void run() {
				listener.onResult(e);

			}
		}
	}
	/**
	 * An exception result shows the error and returns home. A true result clears loading, and
	 * unless the restored game was already complete it flashes the ghost image, logs the start,
	 * may start the tutorial and schedules the size check.
	 */
	public class PieceBuildCallback implements ICallback {

		@Override
		public void onResult(Object result) {
			if (result instanceof Exception) {
				showToastError(result.toString());
				Utility.debugExeption((Exception)result);
				goHome();

			} else {
				if ((Boolean) result ) {
					Utility.logInfo("PuzzlePlayActivity", "buildPuzzlePieces callback");
					// Hide loading indicator and show puzzle view
					hideLoadingView();
					if (!tryRestoreCompletedPuzzle()) {
						flashGhostImage(1200L);
						logGamePlayStart();
						onPuzzleReady();
						onLowPieceCount();
						scheduleInventorySizeLog();
					}
				}
			}
		}



	}

	/**
	 * Checks the saved inventory and board states against the built pieces
	 * and stores the repaired states when the check passes.
	 */
	private void validateSavedPieces(ArrayList<PuzzlePiece> innerPieces,
                                     Rect zoomArea, boolean rotationEnabled) {
		// isReady false means the checker has nothing to work on, so no checks run.
		try {
			PuzzleHistorySanityChecker sanityChecker = new PuzzleHistorySanityChecker(
                    innerPieces,
                    pieceInventory.getRawPuzzlePiecesFromSavedState(),
                    puzzleBoardView.getRawPuzzlePiecesFromSavedState());

			if (!sanityChecker.isReady()) {
				return;
			}

			// Checks run only when the checker asks for them or verbose logging is on; the outer
			// rectangle's size is used as the move area.
			if (sanityChecker.needsSanityCheck() || Utility.isVerboseLogging()) {
				if (!sanityChecker.checkAfterMove(zoomArea.width(), zoomArea.height(),
                        rotationEnabled)) {
					Utility.DebugInfo("PuzzlePlayActivity", "BAD SanityCheck");
					logEvent("game_error", "SanityCheck", "BAD");
					return;
				}

				Utility.DebugInfo("PuzzlePlayActivity", "GOOD SanityCheck");

				// Verify repaired state can be serialized
				JSONArray repairedInventoryJson = sanityChecker.getPrimaryHistory().toJsonArray();
				JSONArray repairedBoardJson = sanityChecker.getSecondaryHistory().toJsonArray();

				if (repairedInventoryJson == null || repairedBoardJson == null) {
					Utility.DebugInfo("PuzzlePlayActivity", "BAD SanityCheck JSON");
					logEvent("game_error", "SanityCheck", "BAD JSON");
				} else {
					// Save corrected state and continue
					pieceInventory.setFixedPuzzlePiecesAndSaveState(repairedInventoryJson);
					puzzleBoardView.setFixedPuzzlePiecesAndSaveState(repairedBoardJson);
					logEvent("game_error", "SanityCheck", "GOOD");
				}
			}
		} catch (Exception e) {
			Utility.debugExeption(e);
		}
	}
	private void saveActiveHistory(boolean delayedSave) {
		// Saves both states, then records a paused list entry with the percent done. When neither
		// state file exists afterwards, nothing is recorded and, for a delayed save, old history
		// is deleted.
		long startTime = new Date().getTime();
		if (puzzleBoardView != null && pieceInventory != null) {
			pieceInventory.saveState();
			puzzleBoardView.saveCurrentState();

			if (!puzzleBoardView.hasSavedStateOnDisk() && !pieceInventory.hasSavedStateFile()) {
				Utility.DebugInfo("PuzzlePlayActivity", "saveActiveHistory -> deleteActiveHistory -> NoSavedState");
				if (delayedSave) {
					this.deleteActiveHistory(true);
				}

			} else {
				try
				{
					// Example: 200 pieces with 50 left in the inventory gives 150 / 200 = 0.75,
					// stored as 75.
					float placedCount = (float) (pieceCount - pieceInventory.getAllItemsCount());
					double fdone = (placedCount / pieceCount);
					PuzzleListSectionItem puzzleItem = PuzzleListSectionItem.createfullitem(pieceCount, this.puzzleItem, true, rotationEnabled,
                            metaDataPath,(int) (fdone * 100));
					if (puzzleItem != null) {
						PuzzleListDatabase.instance(this).saveToPauseItem(puzzleItem, delayedSave);

					} else {
						Utility.DebugInfo("PuzzlePlayActivity", "saveActiveHistory -> deleteActiveHistory -> NoPuzzleListSectionItem");
						if (delayedSave)
							this.deleteActiveHistory(true);
					}
					// A failed backup request is ignored so the saved entry still stands.
					try {
						BackupAgent.requestBackup(this);
					} catch (Exception ex) {}
				} catch (Exception ex) {
					Utility.debugExeption(ex);
				}

			}
		}
		long endTime = new Date().getTime();
		Utility.logInfo("PuzzlePlayActivity", "saveActiveHistory -> " + (endTime - startTime));
	}

	/**
	 * TutorialDoneListener stores isTutorialSeen on skip or finish, so the tutorial starts again
	 * until one of those happens.
	 */
	public void onPuzzleReady() {
		// The tutorial runs over the first game until it is finished or skipped.
		PuzzleTutorialView tutorialView = findViewById(R.id.tutorialView);
		if (tutorialView != null && !SettingManager.init(this).getBoolean("isTutorialSeen", false)) {
			tutorialView.start(true, rotationEnabled, true, new TutorialDoneListener());
		}
	}
	public class TutorialDoneListener implements PuzzleTutorialView.TutorialListener {
		@Override
		public void onSkip() {
			SettingManager.init(PuzzlePlayActivity.this).putString("isTutorialSeen", "true");
		}

		@Override
		public void onFinish() {
			SettingManager.init(PuzzlePlayActivity.this).putString("isTutorialSeen", "true");
		}
	}
	/**
	 * Marks the preview hint as seen only when no ad was shown and it was not seen before.
	 */
	public void markPreviewHintSeen(boolean adHasShown) {
		try
		{
			boolean previewHinSeen = SettingManager.init(this).getBoolean("isPuzzlePreviewHintSeen", false);
			if (!adHasShown && !previewHinSeen) {
				SettingManager.init(this).putString("isPuzzlePreviewHintSeen", "true");

			}
		} catch (Exception ex) {
			Utility.debugExeption(ex);
		}

	}
	/**
	 * Sets the "rate" preference when preferences loaded, then opens the store page; failures go
	 * to Crashlytics.
	 */
	public void shoRate() {
		try {
			if (pms!= null) {
				pms.edit().putBoolean("rate", true).apply();
			}
			try {
				feed(this);
			} catch (Exception ex) {
				FirebaseCrashlytics.getInstance().recordException(ex);
			}

		} catch (Exception ignored) {
		}
	}
	@Override
	public void onPause() {
		try {
			super.onPause();
			Utility.DebugInfo("PuzzlePlayActivity", "onPause");

			if (puzzleBoardView != null) {
				puzzleBoardView.stop();
				savelocalbase(true);
			}
		} catch (Exception e) {
			Utility.debugExeption(e);
		}
	}

	/**
	 * Saves only after loading, before completion, and while more than one item remains. A board
	 * whose items cannot move, with an empty inventory, is not saved. Each save also records the
	 * puzzle as last loaded and sets Apps.update.
	 */
	public void savelocalbase( boolean  finaldispose) {
		if (puzzleBoardView != null && pieceInventory != null && !loading) {
			if (!puzzleCompleted) {
				int itemsUnlockedCount = puzzleBoardView.getItemCount() + pieceInventory.getAllItemsCount();

				if (itemsUnlockedCount > 1) {
					Utility.DebugInfo("PuzzlePlayActivity", "onPuzzleBoardViewSaveRequest -> " + finaldispose);

					boolean hasUnlockedItem = puzzleBoardView.getItemCount() > 0
							&& pieceInventory.getAllItemsCount() == 0
							&& !puzzleBoardView.hasMovablePieces();

					if (!hasUnlockedItem) {
						saveActiveHistory(finaldispose);
						try {
							if (pms != null) {
								pms.edit().putString("lastloadpic", puzzleUUID).apply();
							}
						} catch (Exception ignored) {}

						Apps.update = true;
					} else {
						Utility.DebugInfo("PuzzlePlayActivity", "saving_state -> hasUnlockedItem -> " + puzzleBoardView.getItemCount());
					}

					checkLowPieceCount();
				} else if (finaldispose) {
					Utility.DebugInfo("PuzzlePlayActivity", "onPuzzleBoardViewSaveRequest -> used to deleteActiveHistory!");
				}
			}
		}
	}
    /**
     * Board-driven saves are not final, so a missing state is not deleted.
     */
    public class BoardSaveListener implements PuzzleBoardView.SaveRequestListener {

		@Override
		public void onSaveRequested() {

			savelocalbase(false);}

	}
	/**
	 * A piece dropped outside any owner returns to its old inventory position unless the board
	 * already holds it, so a piece is never in both places.
	 */
	public class InventoryDragEndListener implements PuzzlePieceInventory.OnItemDragEndListener {

		@Override
		public void onDragEnd(int originalPosition, PuzzlePiece piece, boolean wasLinked, boolean notifyListeners) {
			if (puzzleBoardView != null) {
				if (puzzleBoardView.hasDuplicatePiece(piece)) {
					Utility.DebugInfo("PuzzlePlayActivity", "This item is already available on the board ..");
				} else if (pieceInventory != null) {
					pieceInventory.addPieceAt(originalPosition, piece, wasLinked, notifyListeners);
					Utility.DebugInfo("PuzzlePlayActivity", "setOnItemDragEndWithNoOwnerListener addItem 1");
				}
			} else if (pieceInventory != null) {
				pieceInventory.addPieceAt(originalPosition, piece, wasLinked, notifyListeners);
				Utility.DebugInfo("PuzzlePlayActivity", "setOnItemDragEndWithNoOwnerListener addItem 2");
			}
		}

	}
	/**
	 * Lets the swipe detector find the inventory item under the finger, start its drag, and know
	 * the board's screen rectangle; an empty rectangle is returned before the board exists.
	 */
	public class DragTouchCallbacks implements DragStartViaTouchListener.DragCallbacks {
		@Override
		public InventoryViewHolder findHolder(MotionEvent event) {
			return pieceInventory != null
                    ? pieceInventory.findViewHolderUnder(event.getX(), event.getY())
                    : null;
		}

		@Override
		public void releaseHolder(InventoryViewHolder holder) {
			if (holder != null && pieceInventory != null) {
				holder.startDragFromView(holder.itemView);
			}
		}

		@Override
		public RectF getBounds() {
			if (puzzleBoardView == null) {
				return new RectF();
			} else {
				int[] loc = new int[2];
				puzzleBoardView.getLocationOnScreen(loc);
				return new RectF(
						loc[0],
						loc[1],
						loc[0] + puzzleBoardView.getWidth(),
						loc[1] + puzzleBoardView.getHeight());
			}
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		Utility.DebugInfo("PuzzlePlayActivity", "onResume");
		if (puzzleBoardView != null) {
			puzzleBoardView.startPlaySession();
		}
	}
	@Override
	public void onRestart() {
		super.onRestart();
		Utility.DebugInfo("PuzzlePlayActivity", "onRestart");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Utility.DebugInfo("PuzzlePlayActivity", "onDestroy");

		// Verify that the progress was saved
		runEndGameSanityChecks();

		if (puzzleCompleted && completionView != null) {
			completionView.logVideoUsage("onDestroy");
		}

		loading = false;
		puzzleCompleted = false;

		// Dispose of all view components and background resources
		if (mainLayout != null) {
			mainLayout.cancelDrag();
		}

		if (pnlPreviewHolder != null) {
			pnlPreviewHolder.clearPreview();
		}

		if (puzzleBoardView != null) {
			puzzleBoardView.dispose();
		}

		if (pieceInventory != null) {
			pieceInventory.dispose();
		}

		if (this.musicSettingsDialog != null) {
			this.musicSettingsDialog.disposeDialog();
		}

		if (this.backgroundDialog != null) {
			this.backgroundDialog.disposeDialog();
			this.backgroundDialog.releaseAdapter();
		}

		if (completionView != null) {
			completionView.resetState();
		}

		if (nextPuzzleToPlayView != null) {
			nextPuzzleToPlayView.cancelPendingShow();
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		// Clear view references
		pnlPreviewHolder = null;
		puzzleBoardView = null;
		pieceInventory = null;
		backgroundDialog = null;
		completionView = null;
		nextPuzzleToPlayView = null;
	}

	// Makes sure the progress of an unfinished puzzle is stored,
	// and removes stored progress of a finished one.
	private void runEndGameSanityChecks() {
		try {
			if (puzzleBoardView != null && pieceInventory != null && !loading && !puzzleCompleted) {
				if (puzzleBoardView.getItemCount() > 0 && (puzzleBoardView.getItemCount() + pieceInventory.getAllItemsCount()) > 1) {
					if (PuzzleListDatabase.instance(this).hasDownloadedItem(puzzleUUID, metaDataPath, rotationEnabled)) {
						Utility.logInfo("PuzzlePlayActivity", "We are good! game progress is saved!");
						return;
					}
					Utility.DebugInfo("PuzzlePlayActivity", "Progress is NOT saved! b: " + puzzleBoardView.getItemCount() + ", " + puzzleBoardView.isStateDirty() + " i: " + pieceInventory.getAllItemsCount() + ", " + pieceInventory.isStateChanged());

					if (puzzleBoardView.isStateDirty() || pieceInventory.isStateChanged()) {
						savelocalbase(true);
					}

					// Verify save state
					if (PuzzleListDatabase.instance(this).hasDownloadedItem(puzzleUUID, metaDataPath, rotationEnabled)) {
						Utility.DebugInfo("PuzzlePlayActivity", "Progress data is NOW available");
					} else {
						Utility.DebugInfo("PuzzlePlayActivity", "Progress data is NOT available");
						String sgp = "Progress is NOT saved! b: " + puzzleBoardView.getItemCount() + ", "
                                + puzzleBoardView.isStateDirty() + " i: " + pieceInventory.getAllItemsCount()
                                + ", " + pieceInventory.isStateChanged();
						logEvent("game_error", "doEndGameSanityChecks", sgp);
						Utility.logError("PuzzlePlayActivity", sgp, new Exception("PuzzlePlayActivity -> doEndGameSanityChecks"));
					}

					Utility.DebugInfo("PuzzlePlayActivity", "Progress is NOT saved! b: " + puzzleBoardView.getItemCount() + ", " + puzzleBoardView.isStateDirty() + " i: " + pieceInventory.getAllItemsCount() + ", " + pieceInventory.isStateChanged());
				}
				return;
			}
			// A completed puzzle whose paused entry still exists has it deleted here.
			if (puzzleBoardView != null && pieceInventory != null && !loading && puzzleCompleted && PuzzleListDatabase.instance(this).hasDownloadedItem(puzzleUUID, metaDataPath, rotationEnabled)) {
				// Progress data still exists for a completed puzzle - clean up
				Utility.DebugInfo("PuzzlePlayActivity", "Progress data is still available for a completed puzzle!");
				this.deleteActiveHistory(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the ribbon frames from the share_ribbon array; a missing entry becomes -1. The typed
	 * array is recycled before returning.
	 */
	private int[] getShareRibbonIds() {
		TypedArray ta = getResources().obtainTypedArray(R.array.share_ribbon);
		int[] resIds = new int[ta.length()];
		for (int i = 0; i < resIds.length; i++) {
			resIds[i] = ta.getResourceId(i, -1);
		}
		ta.recycle();
		return resIds;
	}
	/**
	 * Shrinks the layout area by a 2 dp vertical margin and a horizontal margin scaled by width
	 * over height. Example: sizes [1000,800,_,20,40,30,10] with 2 dp = 4 px give a horizontal
	 * margin of 5 and a rectangle of (45,34,1015,806).
	 */
	private Rect buildInnerRect(int[] layoutSizes) {
		int halfPuzzlePiece;
		int verticalPieceMeasurement;
		// With no offsets at index 4 and 5, no margin is added at all.
		if (layoutSizes[4] <= 0 && layoutSizes[5] <= 0) {
			halfPuzzlePiece = 0;
			verticalPieceMeasurement = 0;
		} else {
			// 2dp vertical margin, horizontal margin scaled by the aspect ratio
			float aspectRatio = (float) layoutSizes[0] / layoutSizes[1];

			verticalPieceMeasurement = Utility.dpToPx(this, 2);
			halfPuzzlePiece = Math.round(verticalPieceMeasurement * aspectRatio);
		}

		Rect innerBoundary = new Rect();
		innerBoundary.left = layoutSizes[4] + halfPuzzlePiece;
		innerBoundary.top = layoutSizes[5] + verticalPieceMeasurement;

		innerBoundary.right = layoutSizes[0] + layoutSizes[3] - halfPuzzlePiece;
		innerBoundary.bottom = layoutSizes[1] + layoutSizes[6] - verticalPieceMeasurement;

		return innerBoundary;
	}

	/**
	 * Spans from the origin over the width plus offsets 3 and 4 and the height plus offsets 5 and
	 * 6; the same sizes give (0,0,1060,840).
	 */
	private Rect buildOuterRect(int[] layoutSizes)
	{
		Rect outerBoundary = new Rect();

		outerBoundary.left = 0;
		outerBoundary.top = 0;

		outerBoundary.right = layoutSizes[0] + layoutSizes[3] + layoutSizes[4];
		outerBoundary.bottom = layoutSizes[1] + layoutSizes[5] + layoutSizes[6];

		return outerBoundary;
	}

	/**
	 * Measures the content view only on API 28 or later or with verbose logging; otherwise, or
	 * before layout, it returns {0,0}.
	 */
	private int[] getContentViewSize(){
		int[] adSize = new int[]{0, 0};
		try {
			if(Utility.isVerboseLogging()||Build.VERSION.SDK_INT >= 28) {
				View contentView = findViewById(android.R.id.content);
				if (contentView != null) {
					int width = contentView.getWidth();
					int height = contentView.getHeight();
					adSize[0] = width;
					adSize[1] = height;
				}
			}

		} catch (Exception exc){
			exc.printStackTrace();
		}

		return adSize;
	}
	// Logs the sizes of the first inventory pieces and reports suspiciously small ones
	public class InventorySizeLogRunnable implements Runnable {
        @Override
        public void run() {
			try {
				if (pieceInventory != null) {
					String sizeLog = "";
					int itemCount = pieceInventory.getVisibleItemsCount() - 1;
					if (itemCount >= 0) {
						int limit = 0;
						for (int i = 0; i < itemCount; i++) {
							if (limit >= 10) {
								break;
							}
							PuzzlePiece item = null;
							if (pieceInventory.getAdapter() != null)
								item = (PuzzlePiece) pieceInventory.getAdapter().getPieces().get(i);
							int itemWidth = item != null ? item.getWidth() : 0;
							int bitmapWidth = item != null ? item.getBitmap() != null ? item.getBitmap().getWidth() : -1 : 0;
							RecyclerView.ViewHolder vh = pieceInventory.findViewHolderForAdapterPosition(i);
							if (!(vh instanceof InventoryViewHolder)) {
								continue;
							}
							int viewHolderWidth = ((InventoryViewHolder) vh).getImageView().getWidth();
							if (itemWidth < 20 || bitmapWidth < 20 || viewHolderWidth < 20) {
								if (sizeLog.length() == 0) {
									sizeLog = "i" + itemWidth + " b" + bitmapWidth + " vh" + viewHolderWidth + " l" + itemCount + " " + Utility.getDeviceModel() + " " + Utility.getAndroidVersion();
									Utility.DebugInfo("PuzzlePlayActivity", sizeLog + " id:" + item.getIds());
									logEvent("game_error", "PIECE_SIZE_ERROR", sizeLog);
								} else {
									sizeLog += " i" + itemWidth + " b" + bitmapWidth + " vh" + viewHolderWidth + " l" + itemCount + " " + Utility.getDeviceModel() + " " + Utility.getAndroidVersion();
								}
							}
							if (item != null) {
								Utility.logInfo("PuzzlePlayActivity", "w:" + itemWidth + " bw:" + bitmapWidth + " vhw:" + viewHolderWidth + " l:" + itemCount + " id:" + item.getIds());
							}
							limit++;
						}
					}

					if (sizeLog.length() > 0) {
						Utility.logError("PuzzlePlayActivity", sizeLog, new Exception("PuzzlePlayActivity -> logInventoryPieceSizes"));
					}
				}
			} catch (Exception ex) {
				Utility.debugExeption(ex);
			}
        }
    }

	/**
	 * Runs the board's random moves off the UI thread, using the activity handler for UI work.
	 */
	public class BoardRefreshRunnable implements Runnable {
		@Override
		public void run() {
			try {
				puzzleBoardView.runRandomMoves(handler, false);
			} catch (Exception e) {
				Utility.debugExeption(e);
			}
		}
	}
	/**
	 * Plays the fade sound and removes the ghost image over 900 ms; nothing happens after
	 * destruction.
	 */
	public class GhostFadeOutRunnable implements Runnable {
		@Override
		public void run() {
			try {
				if (puzzleBoardView != null) {
					playButtonSound(0L, "puzzle_background_fade_out");
					puzzleBoardView.removeGhostImage(900L);
				}
			} catch (Exception e) {
				Utility.debugExeption(e);
			}
		}
	}
	/**
	 * Posted 500 ms after applyBackgroundMusic stops playback.
	 */
	public class BoardMusicResumeRunnable implements Runnable {
		@Override
		public void run() {
            puzzleBoardView.turnBackgroundMusicOn();
		}
	}
	/**
	 * When no inventory piece is visible but some are hidden, the edge filter is turned off, with
	 * a half-edge icon if edge pieces remain, and then the zoom box filter if still nothing shows.
	 * Clearing the flag lets the next count change schedule it again.
	 */
	public class InventoryEdgeFilterRunnable implements Runnable {
		@Override
		public void run() {
			if (pieceInventory != null && pieceInventory.getVisibleItemsCount() == 0 && pieceInventory.getHiddenItemsCount() > 0) {
				if (pieceInventory.isFilterActive()) {
					pieceInventory.applyFilter(false, pieceInventory.getEdgeItemsCount() == 0);
					if (pieceInventory.getEdgeItemsCount() == 0) {
						btnEdgeFilter.setImageDrawableResource(R.drawable.ic_extension_white_48dp);
					} else {
						btnEdgeFilter.setImageDrawableResource(R.drawable.ic_extension_half_edge_white_48dp);
					}
				}
				if (pieceInventory.hasBoundingBox() && pieceInventory.getVisibleItemsCount() == 0 && pieceInventory.getHiddenItemsCount() > 0) {
					pieceInventory.setBoundingBoxInventoryFilter(null);
				}
			}
			inventoryCountPending = false;
		}
	}
	/**
	 * Only alphas from 1 to 255 reach the board.
	 */
	public class GhostAlphaListener implements GhostImageAlphaSelectorDialog.GhostAlphaSelectedListener {
		@Override
		public void onAlphaChanged(int selectedAlpha) {
			if (selectedAlpha > 0 && selectedAlpha < 256) {
				if (puzzleBoardView != null) {
					puzzleBoardView.setBackgroundPreviewAlpha(selectedAlpha);
				}
			}
		}
	}
	public class NoPuzzleImageRunnable implements Runnable {
		@Override
		public void run() {
			logEvent("game_error", "NoPuzzleImage", "NoPuzzleImage");
			showToastError("Error Load");
			goHome();
		}
	}
	/**
	 * Only non-null selections are applied.
	 */
	public class BackgroundSelectionListener implements BoardBackgroundSelectionDialog.BackgroundSelectedListener {
		@Override
		public void onBackgroundSelected(BoardBackgroundItem selectedItem) {
            if (selectedItem != null) {
                applyBoardBackground(selectedItem);
            }
		}
	}
	/**
	 * A non-empty music path switches music on; toggling reapplies the stored setting.
	 */
	public class MusicDialogListener implements MusicAndSoundSettingsDialog.MusicSettingsListener {
		@Override
		public void onBackgroundSelected(String musicUrl) {
			if (!TextUtils.isEmpty(musicUrl)) {
				applyBackgroundMusic(musicUrl);
			}
		}

		@Override
		public void onMusicToggled() {
			updateBackgroundMusic();
		}
	}
	/**
	 * Stores the preview size as 100 / selected, e.g. 50 gives 2.0; zero or negative sizes are
	 * ignored.
	 */
	public class PreviewSizeListener implements PreviewImageSizeSelectorDialog.PreviewSizeSelectedListener {
		@Override
		public void onScaleChanged(int selectedSize) {
			if (selectedSize > 0) {
				PuzzlePreviewWindow previewWindow = pnlPreviewHolder;
				if (previewWindow != null) {
					previewWindow.resizeImage(5.0f, 100.0f / selectedSize);
				}
			}
		}
	}
	/**
	 * Any answer closes the dialog, and the callback gets Boolean.TRUE from onDismissed, or
	 * directly when no dialog is held.
	 */
	public class ConfirmationCallback implements RequestUserConfirmationDialog.ResponseListener {
		public final ICallback callback;

		public ConfirmationCallback(ICallback callback) {
			this.callback = callback;
		}

		@Override
		public void onResponse(String result) {
			RequestUserConfirmationDialog dialog = userConfirmationDialog;
			if (dialog != null) {
				dialog.dismiss();
			} else if (callback != null) {
				callback.onResult(Boolean.TRUE);
			}

		}

		@Override
		public void onDismissed() {
			if (callback != null) {
				callback.onResult(Boolean.TRUE);
			}

		}
	}
	/**
	 * Posted by showConfirmation when called off the UI thread.
	 */
	public class ConfirmationRunnable implements Runnable {
		public final String message;
		public final ICallback callback;

		public ConfirmationRunnable(String message, ICallback callback) {
			this.message = message;
			this.callback = callback;
		}

		@Override
		public void run() {
            showUserConfirmation(message, callback);
		}
	}
	/**
	 * Imports a returned piece list into the inventory and, with magic zoom on, limits it to the
	 * current zoom area again; null and other result types are ignored.
	 */
	public class PieceRestoreCallback implements ICallback {
		@Override
		public void onResult(Object result) {
			if (result == null) {
				return;
			}
			if (result instanceof ArrayList) {
				ArrayList<PuzzlePiece> loadedPieces = (ArrayList<PuzzlePiece>) result;
				pieceInventory.importPieces(loadedPieces);
				if (gameMagicZoom) {
					pieceInventory.setBoundingBoxInventoryFilter(zoomableLayout.getArea());
				}
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!canStart()) {
            return;
        }

		try {
        this.pms = PreferenceManager.getDefaultSharedPreferences(this);
			} catch (Exception ignored) {
			}

			// Load handedness preference for UI layout and control placement
			left_handed = SettingManager.init(this).getBoolean("showLeftHandedView", left_handed);

			if(left_handed) {
    setContentView(R.layout.activity_puzzle_play_left_handed);
			Utility.logInfo("PuzzlePlayActivity", "inventory_alignment -> " + "left_handed");
			} else {
    setContentView(R.layout.activity_puzzle_play);
			Utility.logInfo("PuzzlePlayActivity", "inventory_alignment -> " + "right_handed");
			}

			Utility.DebugInfo("PuzzlePlayActivity", "onCreate");

			// Display loading spinner while building puzzle UI
			startviewloading();

			// Build the UI after a short delay
			handler.postDelayed(() -> {
        // Runs on the main thread after 300 ms; the setup reads view sizes, which are only
        // non-zero once layout has run.
        Bundle intentExtras = getIntent().getExtras();
        getExtraIntentandInit(intentExtras);
       }, 300L);

	}
	/**
	 * Toggles on the panel's visibility. The image is loaded once, at a lower resolution when
	 * memory is short, and shown with 100 / saved size as its scale, e.g. 25 gives 4.0. The size
	 * selector is offered for 2.5 seconds.
	 */
	private void showPreviewWindow() {
		try {
			if (mistirypuzle) {
				previw = false;
				showToast(R.string.option_unavailable_in_mystery_puzzle);
				return;
			}

			if (puzzleBoardView == null || pnlPreviewHolder == null) {
				return;
			}

			if (pnlPreviewHolder.getVisibility() == View.GONE) {
				int[] ghostSize = puzzleBoardView.computeGhostSize(5);
				float normalizedScale = 100.0f / PreviewImageSizeSelectorDialog.loadScale(this);

				if (!pnlPreviewHolder.hasImage()) {
					int resolution = !Utility.isMemoryAvailable(256) ? 3 : 4;

					pnlPreviewHolder.showImage(
                            puzzleBoardView.loadGhostBitmap(resolution),
							5.0f,
                            normalizedScale,
                            ghostSize[0],
                            ghostSize[1]);
				}

				pnlPreviewHolder.show();
				// Uses the last applied zoom values, so the frame matches the inventory filter.
				pnlPreviewHolder.setZoomBoundingBox(computeZoomBoundingBox(magicZoomX, magicZoomY, magicZoomScale));
                new PreviewImageSizeSelectorDialog(this, 2500L, left_handed, new PreviewSizeListener()).show();

			} else {
				pnlPreviewHolder.hide();
			}

		} catch (Exception e) {
			Utility.debugExeption(e);
		}
	}
	/**
	 * The dialog is built once and reused, so each call sets its buttons. Menu exit offers exit,
	 * cancel and home; menu-only shows exit alone; back shows cancel and home. With neither flag
	 * the previous setup is kept.
	 */
	public void showExitDialog(boolean messageMode, boolean menuMode) {
		if (exitDialog == null) {
			exitDialog = new RequestUserConfirmationDialog(this, super.isFullScreen(), new ExitConfirmationListener());
		}

		if (menuMode) {
			if (messageMode) {
				exitDialog.configure(R.string.please_confirm, R.string.agree_to_leave_game, R.string.exit, R.drawable.ic_exit_to_app_white_48dp, R.string.cancel, R.drawable.ic_clear_white_48dp, R.string.home, R.drawable.ic_home_gold_48dp);
				exitDialog.showNeutralButton();
				exitDialog.showNegativeButton();
			} else {
				exitDialog.configure(R.string.exit_confirm, R.string.agree_to_exit_app, R.string.exit, R.drawable.ic_exit_to_app_gold_48dp, R.string.cancel, R.drawable.ic_clear_white_48dp, -1, -1);
				exitDialog.hideNeutralButton();
				exitDialog.hideNegativeButton();
			}

		} else {
			if (messageMode) {
				exitDialog.configure(R.string.please_confirm, R.string.agree_to_go_to_home_screen, -1, -1, R.string.cancel, R.drawable.ic_clear_white_48dp, R.string.home, R.drawable.ic_home_gold_48dp);
				exitDialog.showNeutralButton();
				exitDialog.showNegativeButton();
			}

		}

		exitDialog.show();
	}
	public void showToast(int stringResId) {
		String message = getResources().getString(stringResId);
		showToast(message);
	}
	public void showToast(int stringResId, long duration) {
		String message = getResources().getString(stringResId);
		showToast(message, duration);
	}
	/**
	 * Default duration is 4500 ms.
	 */
	public void showToast(String message) {
		this.showToast(message, 4500L);
	}
	/**
	 * Views may only be touched on the UI thread, so other threads post ShowToastRunnable.
	 */
	public void showToast(String message, long duration) {
		if (isMainThread()) {
			showCustomToast(message, duration);
		} else {
			// If not on UI thread, post a runnable to the UI thread
			runOnUiThread(new ShowToastRunnable(message, duration));
		}
	}
	private boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
	public class ShowToastRunnable
			implements Runnable
	{

		public final String message;

		public final long duration;

		public ShowToastRunnable(String toastMessage, long displayDuration) {
			this.message = toastMessage;
			this.duration = displayDuration;
		}

		@Override
		public void run() {
			showCustomToast(this.message, this.duration);
		}
	}
	/**
	 * When the fade-in ends, fades the panel out over the stored duration; ToastFadeOutListener
	 * hides it afterwards.
	 */
	public class ToastAnimationListener implements Animation.AnimationListener{
		public final long duration;
		public ToastAnimationListener(long duration){
			this.duration = duration;
		}
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			Animation fadeOutAnim = new AlphaAnimation(2.5f, 0.0f);
			fadeOutAnim.setDuration(duration);
			pnlCustomToastHolder.startAnimation(fadeOutAnim);
			fadeOutAnim.setAnimationListener(new ToastAnimationListener.ToastFadeOutListener());
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		public class ToastFadeOutListener implements Animation.AnimationListener{

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pnlCustomToastHolder.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		}
	}
	/**
	 * Shows a long system toast centred on screen (gravity 17 is Gravity.CENTER) with white text
	 * on red; styling errors are swallowed so the toast still shows.
	 */
	public void showToastError(String message) {
		Toast errorToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		errorToast.setGravity(17, 0, 0);

		try
		{
			View toastView = errorToast.getView();
			TextView toastMessageTextView = (TextView)toastView.findViewById(android.R.id.message);
			View toastMessageBackground = errorToast.getView();

			if (toastMessageTextView != null && toastMessageBackground != null) {
				toastMessageTextView.setTextColor(Color.WHITE);
				try {
					toastMessageTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				} catch (Exception exSetAlign) {}

				toastMessageBackground.setBackgroundColor(Color.RED);
			}
		} catch (Exception exSetupErrorToast) {}

		errorToast.show();
	}
	public void playButtonSound(long delayMillis, String soundType){
		SoundManager.init(this).playSound(soundType, delayMillis);
	}
	/**
	 * Opens the app's store page through the market scheme and falls back to a web store page when
	 * no app handles it. The flags open it in a separate task that is not kept in history.
	 */
	public static void feed(Activity activity) {
		Uri gpaUri = Uri.parse("market://details?id=ru.dravorio.game");
		Intent goToSomeGPA = new Intent(Intent.ACTION_VIEW, gpaUri);
		int moveToExistStackFlag = Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
		goToSomeGPA.addFlags(moveToExistStackFlag);
		try {
            activity.startActivity(goToSomeGPA);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=ru.dravorio.game")
            ));
        }
	}
	/**
	 * Switches the music setting on, stops playback and restarts it 500 ms later; the path itself
	 * is only logged here.
	 */
	public void applyBackgroundMusic(String musicPath) {
		if (puzzleBoardView != null) {
			SettingManager.init(this).putString("isInGameBackgroundMusicOn", "true");

			puzzleBoardView.stopmediaplay();
			// Restart playback after a short delay
			handler.postDelayed(new BoardMusicResumeRunnable(), 500L);
			logEvent("game_options", "background_music", musicPath);
		}
	}
	/**
	 * The first time the inventory shows nothing while pieces are hidden,
	 * InventoryEdgeFilterRunnable is scheduled one second later; further calls are ignored until
	 * it runs.
	 */
	public void onInventoryCountChanged(int visibleCount, int hiddenCount) {
		if (visibleCount == 0 && hiddenCount > 0 && !inventoryCountPending) {
			Utility.logInfo("PuzzlePlayActivity", "onInventoryItemCountChanged " + visibleCount + " - " + hiddenCount);
			inventoryCountPending = true;
			handler.postDelayed(new InventoryEdgeFilterRunnable(), 1000L);
		}
	}
}
