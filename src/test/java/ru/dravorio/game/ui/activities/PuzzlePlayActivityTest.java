/*
 * Drives the real play screen under Robolectric with native graphics, on the first item of the
 * bundled list cut by the bundled 7x5 mask file into 35 pieces. Every test opens the screen
 * through open, which waits for the worker-thread cutting and for the loading view to go. Tests
 * then act through real touch events, direct calls on the board and inventory, or menu taps, and
 * check board, inventory, dialogs, saved progress and started activities. The settings and
 * database singletons are cleared both before and after each test.
 */
package ru.dravorio.game.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.backup.BackupManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.dravorio.game.MainActivity;
import ru.dravorio.game.R;
import ru.dravorio.game.puzzleEngine.NextPuzzleToPlayView;
import ru.dravorio.game.puzzleEngine.PuzzleBoardView;
import ru.dravorio.game.puzzleEngine.PuzzleCompletionView;
import ru.dravorio.game.puzzleEngine.PuzzlePiece;
import ru.dravorio.game.puzzleEngine.PuzzleTutorialView;
import ru.dravorio.game.ui.components.DragContainer;
import ru.dravorio.game.ui.components.dialogs.BoardBackgroundSelectionDialog;
import ru.dravorio.game.ui.components.dialogs.GhostImageAlphaSelectorDialog;
import ru.dravorio.game.ui.components.dialogs.MusicAndSoundSettingsDialog;
import ru.dravorio.game.ui.components.dialogs.PanLockConfirmationDialog;
import ru.dravorio.game.ui.components.dialogs.PreviewImageSizeSelectorDialog;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.model.PuzzleCompletionHistoryItem;
import ru.dravorio.game.utils.model.PuzzleListDatabase;
import ru.dravorio.game.utils.model.PuzzleListSection;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;

/**
 * The play screen on the bundled data: a bundled offline image cut by the bundled 7x5 masks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
/** The play screen is landscape only (manifest), so it runs on a landscape phone. */
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class PuzzlePlayActivityTest {
    /**
     * The 7x5 mask file gives the 35 pieces counted throughout these tests.
     */
    static final String CUT = "assets/metaData/7x5.json";
    Context ctx;
    /**
     * The first item of the first non-empty section, chosen in setUp and used by playIntent.
     */
    PuzzleListSectionItem item;

    @After
    public void tearDown() {
        // Clearing after each test too keeps the next test or class from reusing this test's data.
        resetSingletons();
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        ctx = RuntimeEnvironment.getApplication();
        // The null check keeps only the first item found, so later sections cannot replace it.
        for (PuzzleListSection section : PuzzleListDatabase.init(ctx, null).getSections(false)) {
            if (item == null && !section.getItems().isEmpty()) {
                item = section.getItems().get(0);
            }
        }
    }

    /** The app keeps its data and settings in static singletons, which outlive a test's files. */
    public static void resetSingletons() {
        PuzzleListDatabase.sharedInstance = null;
        SettingManager.instance = null;
    }

    /**
     * Each step sleeps 5 ms of real time, so worker threads can post their results, then runs 50
     * ms of looper time; run(500) makes 10 steps, 50 ms of real sleep and 500 ms of looper time.
     */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * The cut path is a parameter so a test can pass an empty one; rotation and history start off,
     * and a test may override an extra afterwards.
     */
    Intent playIntent(String cut) throws Exception {
        return new Intent(ctx, PuzzlePlayActivity.class)
                .putExtra("puzzleItem", item.toJsonString())
                .putExtra("fromHistory", false)
                .putExtra("rotationEnabled", false)
                .putExtra("puzzleUUID", item.getUuid())
                .putExtra("metaDataPath", cut)
                .putExtra("puzzleImagePath", item.getThumbnailPath(ctx, true));
    }

    public static PuzzlePlayActivity open(ActivityController<PuzzlePlayActivity> controller) throws Exception {
        PuzzlePlayActivity activity = controller.setup().get();
        // The pieces are cut on a worker thread; the screen waits for them, then settles.
        run(500);
        // Up to 300 more rounds of 100 ms of looper time, 30 s, for the loading view to leave,
        // then 1500 ms more for the screen to settle.
        for (int i = 0; i < 300 && activity.findViewById(R.id.loadingView).getVisibility() == View.VISIBLE; i++) {
            run(100);
        }
        run(1500);
        return activity;
    }

    /** Drops an inventory piece on the board at its solved place. */
    public static void dropInPlace(PuzzlePlayActivity a, PuzzlePiece piece) {
        // The origin coordinates are the piece's solved position on the board.
        dropAt(a, piece, piece.getOriginLeft(), piece.getOriginTop());
    }

    static void dropAt(PuzzlePlayActivity a, PuzzlePiece piece, int left, int top) {
        // The piece leaves the inventory adapter at its current index before reaching the board,
        // as when it is lifted out of the list.
        a.pieceInventory.getAdapter().removeItem(a.pieceInventory.getAdapter().getPieces().indexOf(piece), true);
        piece.setLeft(left);
        piece.setTop(top);
        // The drag starts at the same point as the new left and top, so the drop happens with no
        // movement; handlePieceDrop must report true.
        piece.startDrag(left, top);
        assertTrue(a.puzzleBoardView.handlePieceDrop(piece));
    }

    static List<PuzzlePiece> inventory(PuzzlePlayActivity a) {
        // A copy, so later removals from the adapter leave the list a test iterates unchanged.
        return new ArrayList<>(a.pieceInventory.getAdapter().getPieces());
    }

    @Test
    public void transientScreenHandsItsExtrasToThePlayScreen() throws Exception {
        // The same extras as the play screen gets, sent to the transient screen instead.
        Intent intent = playIntent(CUT).setClass(ctx, TransientPuzzlePlayActivity.class);
        TransientPuzzlePlayActivity transient_ = Robolectric.buildActivity(TransientPuzzlePlayActivity.class, intent)
                .setup().get();
        // After 400 ms of looper time the transient screen has started the play screen and is
        // finishing.
        run(400);
        Intent next = shadowOf(transient_).getNextStartedActivity();
        assertEquals(PuzzlePlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CUT, next.getStringExtra("metaDataPath"));
        assertEquals(item.getUuid(), next.getStringExtra("puzzleUUID"));
        assertTrue(transient_.isFinishing());
    }

    @Test
    public void imageIsCutIntoInventoryPiecesAndEdgeFilterShowsEdges() throws Exception {
        PuzzlePlayActivity a = open(Robolectric.buildActivity(PuzzlePlayActivity.class, playIntent(CUT)));
        assertEquals(View.GONE, a.findViewById(R.id.loadingView).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mainLayout).getVisibility());
        // No piece is on the board at the start; all 35 are in the inventory, each with its own
        // id.
        assertEquals(0, a.puzzleBoardView.getItemCount());
        Set<String> ids = new HashSet<>();
        int edges = 0;
        for (PuzzlePiece p : inventory(a)) {
            ids.add(p.getIds());
            edges += p.isEdge() ? 1 : 0;
        }
        assertEquals(35, ids.size());
        // A 7x5 grid has 7 + 7 + 3 + 3 = 20 pieces on its outer ring, which are the edges.
        assertEquals(20, edges);

        // The filter is a toggle: the first tap leaves only the 20 edges visible, the second
        // brings back all 35.
        a.btnEdgeFilter.performClick();
        run(1500);
        assertEquals(20, a.pieceInventory.getVisibleItemsCount());
        for (PuzzlePiece p : inventory(a)) {
            assertTrue(p.getIds(), p.isEdge());
        }
        a.btnEdgeFilter.performClick();
        run(1500);
        assertEquals(35, a.pieceInventory.getVisibleItemsCount());
    }

    @Test
    public void tutorialStepsThenPieceDraggedFromInventoryStaysWhereDropped() throws Exception {
        PuzzlePlayActivity a = open(Robolectric.buildActivity(PuzzlePlayActivity.class, playIntent(CUT)));
        PuzzleTutorialView tutorial = a.findViewById(R.id.tutorialView);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        tutorial.nextButton.performClick();
        run(500);
        // One tap on next moves the tutorial from step 1 to step 2 of 6.
        assertEquals("2 of 6", tutorial.stepLabel.getText().toString());
        tutorial.skipButton.performClick();
        run(1500);
        assertEquals(View.GONE, tutorial.getVisibility());

        // The drag starts at the centre of the first inventory cell in window coordinates, where a
        // finger would press it.
        View cell = a.pieceInventory.getChildAt(0);
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        float x = at[0] + cell.getWidth() / 2f;
        float y = at[1] + cell.getHeight() / 2f;
        // Moving 300 px left and 200 px down takes the piece out of the inventory and onto the
        // board.
        drag(a, x, y, x - 300, y + 200);
        assertEquals(34, a.pieceInventory.getAllItemsCount());
        assertEquals(1, a.puzzleBoardView.getItemCount());
        PuzzlePiece dropped = a.puzzleBoardView.getItemAt(0);
        int left = dropped.getLeft();
        int top = dropped.getTop();
        // Two more seconds of looper time must not move the dropped piece.
        run(2000);
        assertEquals(left, a.puzzleBoardView.getItemAt(0).getLeft());
        assertEquals(top, a.puzzleBoardView.getItemAt(0).getTop());

        // Dragged from the board back onto the inventory, the piece goes back into it.
        a.puzzleBoardView.getLocationInWindow(at);
        View inventory = a.pieceInventory;
        int[] to = new int[2];
        inventory.getLocationInWindow(to);
        // Piece bounds are relative to the board, so the board's window offset is added to get the
        // window point where the drag starts.
        drag(a, at[0] + dropped.getBounds().exactCenterX(), at[1] + dropped.getBounds().exactCenterY(),
                to[0] + inventory.getWidth() / 2f, to[1] + inventory.getHeight() / 2f);
        assertEquals(35, a.pieceInventory.getAllItemsCount());
        assertEquals(0, a.puzzleBoardView.getItemCount());
    }

    /** A finger drag across the screen, with a frame drawn at each step as on a device. */
    static void drag(PuzzlePlayActivity a, float x, float y, float toX, float toY) throws Exception {
        // Events go to the decor view, so the window's own dispatch decides which view takes them.
        View root = a.getWindow().getDecorView();
        // A bitmap the size of the window, drawn into after each move so that work done while
        // drawing sees frames as on a device.
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            // Ten moves 20 ms apart along a straight line; at k = 5 the finger is halfway, at x +
            // (toX - x) / 2.
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x + (toX - x) * k / 10, y + (toY - y) * k / 10, 0));
            run(50);
            root.draw(frame);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, toX, toY, 0));
        // 500 ms of looper time after the lift lets the drop finish before the caller checks.
        run(500);
    }

    @Test
    public void fittingPiecesMergeAndTheWholePuzzleCompletes() throws Exception {
        PuzzlePlayActivity a = open(Robolectric.buildActivity(PuzzlePlayActivity.class, playIntent(CUT)));
        List<PuzzlePiece> pieces = inventory(a);
        PuzzleBoardView board = a.puzzleBoardView;
        // Two neighbours merge into one group; a far piece stays apart.
        PuzzlePiece first = pieceWithId(pieces, "1");
        dropInPlace(a, first);
        // Pieces 1 and 2 are neighbours, so placing both joins them into one board item whose ids
        // read "2|1", the later piece first.
        dropInPlace(a, pieceWithId(pieces, "2"));
        assertEquals(1, board.getItemCount());
        assertEquals("2|1", board.getItemAt(0).getIds());
        // The merged group keeps the board width of its pieces.
        assertEquals(first.getBoardWidth(), board.getItemAt(0).getBoardWidth());

        // Every other piece goes to the board; the inventory empties while pieces lie apart.
        board.setupPieces(a.pieceInventory.drainVisibleItems(), a.zoomableLayout.getArea(), false);
        run(1500);
        assertEquals(0, a.pieceInventory.getAllItemsCount());
        int loose = board.getItemCount();
        assertTrue(loose > 2);
        // The first fit after that merges one more piece but does not complete the puzzle.
        PuzzlePiece third = pieceWithIdOnBoard(board, "3");
        // moveItemTo takes the board index of that very item, found by identity, and moves it to
        // its solved place.
        board.moveItemTo(indexOf(board, third), third.getOriginLeft(), third.getOriginTop());
        run(500);
        // Placing piece 3 lowers the count of loose items by one as it joins a neighbour, while
        // the completion panel stays hidden.
        assertEquals(loose - 1, board.getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.pnlCompletionViewHolder).getVisibility());

        // The completion records the play time in whole seconds of real time.
        Thread.sleep(1100);
        for (int id = 4; id <= 35; id++) {
            PuzzlePiece p = pieceWithIdOnBoard(board, String.valueOf(id));
            // Pieces already locked into a placed group are skipped, since they need no move.
            if (!p.isLocked()) {
                board.moveItemTo(indexOf(board, p), p.getOriginLeft(), p.getOriginTop());
            }
        }
        // With all 35 placed, the board holds one locked item.
        assertEquals(1, board.getItemCount());
        assertTrue(board.getItemAt(0).isLocked());
        run(4000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pnlCompletionViewHolder).getVisibility());
        assertNotEquals("", ((TextView) a.findViewById(R.id.lblGameDuration)).getText().toString());
        boolean recorded = false;
        for (PuzzleCompletionHistoryItem h : PuzzleListDatabase.instance(ctx).progress.getCompletionHistoryItems()) {
            recorded |= item.getUuid().equals(h.getUuid());
        }
        assertTrue(recorded);
        // Once completed, the puzzle no longer counts as a saved game in progress.
        assertFalse(PuzzlePlayActivity.isPuzzleSaved(ctx, CUT, false, item.getUuid()));
        // The next-puzzle bar may appear after the panel, so up to 20 waits of 500 ms are allowed.
        for (int i = 0; i < 20 && a.findViewById(R.id.nextPuzzleToPlayView).getVisibility() != View.VISIBLE; i++) {
            run(500);
        }
        NextPuzzleToPlayView next = a.findViewById(R.id.nextPuzzleToPlayView);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertTrue(next.puzzlesList.getAdapter().getItemCount() > 0);
        // A next puzzle is set up and started from the bar.
        next.puzzlesList.getChildAt(0).findViewById(R.id.gridImage).performClick();
        run(500);
        next.configDialog.startNowButton.performClick();
        run(1500);
        // A next puzzle starts through the transient screen, and this screen finishes.
        assertEquals(TransientPuzzlePlayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void completionPanelSavesAndSharesThePicture() throws Exception {
        // A Facebook app that takes shared text is installed; Instagram is not.
        ResolveInfo facebook = new ResolveInfo();
        // Registered as a handler for text/plain sends, so this package is the only text share
        // target found; the other social share button finds none and stays hidden.
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.katana.ShareHandler";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        PuzzlePlayActivity a = open(Robolectric.buildActivity(PuzzlePlayActivity.class, playIntent(CUT)));
        // All pieces go to the board and are moved to their places, which opens the completion
        // panel.
        a.puzzleBoardView.setupPieces(a.pieceInventory.drainVisibleItems(), a.zoomableLayout.getArea(), false);
        run(1500);
        for (int id = 1; id <= 35; id++) {
            PuzzlePiece p = pieceWithIdOnBoard(a.puzzleBoardView, String.valueOf(id));
            if (!p.isLocked()) {
                a.puzzleBoardView.moveItemTo(indexOf(a.puzzleBoardView, p), p.getOriginLeft(), p.getOriginTop());
            }
        }
        run(2000);
        PuzzleCompletionView panel = a.findViewById(R.id.completionView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, panel.btnShareOnFb.getVisibility());
        assertEquals(View.GONE, panel.btnShareOnInst.getVisibility());

        panel.btnSave.performClick();
        whileSaving(panel);
        // The save result shows in the screen's own toast label, not a system toast.
        assertEquals(a.getString(R.string.successfully_saved), ((TextView) a.findViewById(R.id.lblToastMessage)).getText().toString());

        panel.btnShareUs.performClick();
        // Sharing first asks for confirmation in the share dialog; the picture is saved and sent
        // only after the positive button.
        panel.shareDialog.positiveButton.performClick();
        whileSaving(panel);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        // The share carries the saved JPEG as a stream extra.
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        panel.btnShareOnFb.performClick();
        whileSaving(panel);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The targeted share is wrapped in a chooser; the inner intent names the registered
        // package and carries the same saved picture uri.
        Intent toFacebook = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", toFacebook.getPackage());
        assertEquals(panel.savedPhotoUri, toFacebook.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The picture is drawn and written to the gallery on a worker thread. */
    static void whileSaving(PuzzleCompletionView panel) throws Exception {
        // Waits for the saving flag to clear, polling up to 50 times at 100 ms, with 300 ms before
        // and after for posted results.
        run(300);
        for (int i = 0; i < 50 && panel.isSaving; i++) {
            run(100);
        }
        run(300);
    }

    @Test
    public void backKeyOffersTheWayHome() throws Exception {
        PuzzlePlayActivity a = open(Robolectric.buildActivity(PuzzlePlayActivity.class, playIntent(CUT)));
        // Back opens the exit dialog instead of leaving; the negative button closes it and keeps
        // the screen, the neutral one goes home.
        a.onBackPressed();
        run(800);
        assertTrue(a.exitDialog.isShowing());
        a.exitDialog.negativeButton.performClick();
        run(800);
        assertFalse(a.exitDialog.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        run(800);
        a.exitDialog.neutralButton.performClick();
        run(800);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void puzzleWithoutCutGoesHomeWithAnErrorToast() throws Exception {
        // Built with setup, not open, because no loading view needs to clear; an empty cut path
        // gives the Error Load toast and a start of the home screen.
        PuzzlePlayActivity a = Robolectric.buildActivity(PuzzlePlayActivity.class, playIntent("")).setup().get();
        run(2000);
        assertEquals("Error Load", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappedPieceTurnsAQuarterInARotatingGame() throws Exception {
        PuzzlePlayActivity a = open(Robolectric.buildActivity(PuzzlePlayActivity.class,
                playIntent(CUT).putExtra("rotationEnabled", true)));
        // The piece is dropped at 200, 200, so it sits on the board away from its solved place.
        dropAt(a, inventory(a).get(0), 200, 200);
        PuzzlePiece onBoard = a.puzzleBoardView.getItemAt(0);
        int angle = onBoard.getAngle();
        float x = onBoard.getBounds().exactCenterX();
        float y = onBoard.getBounds().exactCenterY();
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the piece centre count as a tap, which turns it 90
        // degrees; from 270 the modulo wraps to 0.
        a.puzzleBoardView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.puzzleBoardView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(500);
        assertEquals((angle + 90) % 360, a.puzzleBoardView.getItemAt(0).getAngle());
    }

    @Test
    public void pinchZoomsTheBoard() throws Exception {
        PuzzlePlayActivity a = open(Robolectric.buildActivity(PuzzlePlayActivity.class, playIntent(CUT)));
        View zoom = a.zoomableLayout;
        float cx = zoom.getWidth() / 2f;
        float cy = zoom.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The spread starts at 40 px each side and grows by 15 per move to 190, so the fingers end
        // 380 px apart instead of 80 and the scale must pass 1.05.
        zoom.dispatchTouchEvent(pinch(t, t, MotionEvent.ACTION_DOWN, 1, cx, cy, 0));
        // The second finger's pointer index goes into the action's index bits.
        zoom.dispatchTouchEvent(pinch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, 40));
        for (int k = 1; k <= 10; k++) {
            zoom.dispatchTouchEvent(pinch(t, t + 10 + k * 20, MotionEvent.ACTION_MOVE, 2, cx, cy, 40 + k * 15));
        }
        zoom.dispatchTouchEvent(pinch(t, t + 250, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, 190));
        zoom.dispatchTouchEvent(pinch(t, t + 260, MotionEvent.ACTION_UP, 1, cx, cy, 190));
        run(500);
        assertTrue(a.zoomableLayout.scale > 1.05f);
        DragContainer drag = a.findViewById(R.id.mainLayout);
        // The drag container must follow the board's scale within 0.01.
        assertEquals(a.zoomableLayout.scale, drag.getScaleFactor(), 0.01f);

        // When the first of two fingers lifts, the second one goes on panning the zoomed board.
        float panned = a.zoomableLayout.translateX;
        t = SystemClock.uptimeMillis();
        zoom.dispatchTouchEvent(pinch(t, t, MotionEvent.ACTION_DOWN, 1, cx, cy, 0));
        zoom.dispatchTouchEvent(pinch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, 40));
        // ACTION_POINTER_UP with no index bits lifts pointer index 0, the first finger, and leaves
        // pointer id 1 down.
        zoom.dispatchTouchEvent(pinch(t, t + 20, MotionEvent.ACTION_POINTER_UP, 2, cx, cy, 40));
        MotionEvent.PointerProperties second = new MotionEvent.PointerProperties();
        second.id = 1;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = cx - 60;
        at.y = cy;
        // A move carrying only pointer id 1, 60 px left of the centre, must change the horizontal
        // pan by more than 0.5.
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[]{second}, new MotionEvent.PointerCoords[]{at}, 0, 0, 1, 1, 0, 0, 0, 0));
        assertNotEquals(panned, a.zoomableLayout.translateX, 0.5f);
    }

    /** Two fingers spread apart by the given distance around (cx, cy). */
    static MotionEvent pinch(long down, long time, int action, int fingers, float cx, float cy, float spread) {
        // Finger 0 sits left of the centre by spread and finger 1 right of it at the same height,
        // so they are twice the spread apart.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -spread : spread);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Meta and button state 0, precision 1 on both axes, and device, edge flags, source and
        // flags all 0.
        return MotionEvent.obtain(down, time, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pausingSavesAndReopeningResumes() throws Exception {
        ActivityController<PuzzlePlayActivity> controller = Robolectric.buildActivity(PuzzlePlayActivity.class, playIntent(CUT));
        PuzzlePlayActivity a = open(controller);
        List<PuzzlePiece> pieces = inventory(a);
        // A loose group away from its place, and a single piece.
        PuzzlePiece p8 = pieceWithId(pieces, "8");
        PuzzlePiece p15 = pieceWithId(pieces, "15");
        // Pieces 8 and 15 get the same offset of 300 right and 100 down; in a grid 7 wide, 15 lies
        // right below 8 (8 + 7 = 15), so they join away from their places while 35 goes to its
        // place.
        dropAt(a, p8, p8.getOriginLeft() + 300, p8.getOriginTop() + 100);
        dropAt(a, p15, p15.getOriginLeft() + 300, p15.getOriginTop() + 100);
        dropInPlace(a, pieceWithId(pieces, "35"));
        // Pausing must save the game, mark the item as downloaded for this cut and report changed
        // data to the backup manager.
        controller.pause();
        assertTrue(PuzzlePlayActivity.isPuzzleSaved(ctx, CUT, false, item.getUuid()));
        assertTrue(PuzzleListDatabase.instance(ctx).hasDownloadedItem(item.getUuid(), CUT, false));
        assertTrue(shadowOf(new BackupManager(ctx)).isDataChanged());
        controller.stop().destroy();

        PuzzlePlayActivity resumed = open(Robolectric.buildActivity(PuzzlePlayActivity.class, playIntent(CUT)));
        // 35 - 3 = 32 pieces come back in the inventory.
        assertEquals(32, resumed.pieceInventory.getAllItemsCount());
        Set<String> onBoard = new HashSet<>();
        for (int i = 0; i < resumed.puzzleBoardView.getItemCount(); i++) {
            for (String id : resumed.puzzleBoardView.getItemAt(i).getIds().split("\\|")) {
                onBoard.add(id);
            }
        }
        assertEquals(Set.of("8", "15", "35"), onBoard);
        // The loose group comes back whole, where it was left.
        assertEquals(2, resumed.puzzleBoardView.getItemCount());
        PuzzlePiece group = pieceWithIdOnBoard(resumed.puzzleBoardView, "8");
        assertEquals(2, group.countIds());
        // The group reloads at the same offset of 300 and 100 from its origin.
        assertEquals(group.getOriginLeft() + 300, group.getLeft());
        assertEquals(group.getOriginTop() + 100, group.getTop());
    }

    /** Opens the options menu and taps the entry with the given text. */
    static void menu(PuzzlePlayActivity a, int text) throws Exception {
        // Scrolls to each adapter position in turn because only laid-out rows are children; the
        // first row whose label matches is clicked, and an entry never found fails with its label
        // text.
        a.findViewById(R.id.btnOptionsMenu).performClick();
        run(300);
        RecyclerView list = a.menuDialog.findViewById(R.id.inner_menu_holder);
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            run(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (a.getString(text).equals(((TextView) row.findViewById(R.id.txtMenuItemLabel)).getText().toString())) {
                    row.findViewById(R.id.menuItemHolder).performClick();
                    run(500);
                    return;
                }
            }
        }
        throw new AssertionError(a.getString(text));
    }

    @Test
    public void backgroundAndSoundDialogsApplyTheirChoiceAndCloseAfterTheirAnimation() throws Exception {
        PuzzlePlayActivity a = open(Robolectric.buildActivity(PuzzlePlayActivity.class, playIntent(CUT)));
        Drawable before = a.puzzleBoardView.getBackground();
        menu(a, R.string.select_puzzle_board_background);
        Dialog backgrounds = ShadowDialog.getLatestDialog();
        assertTrue(backgrounds instanceof BoardBackgroundSelectionDialog);
        ViewGroup list = backgrounds.findViewById(R.id.backgroundSelectionList);
        // Choosing the fourth tile must store a path other than the default tile and give the
        // board a new background drawable.
        list.getChildAt(3).findViewById(R.id.imageView).performClick();
        assertNotEquals("assets/backgroundTiles/board_tile_1.jpg",
                SettingManager.init(a).getString("board_background_image_path", ""));
        assertNotSame(before, a.puzzleBoardView.getBackground());
        // The dialog is only checked as closed after 1000 ms of looper time, once its closing
        // animation has run.
        backgrounds.dismiss();
        run(1000);
        assertFalse(backgrounds.isShowing());

        menu(a, R.string.music_and_sounds);
        Dialog sounds = ShadowDialog.getLatestDialog();
        assertTrue(sounds instanceof MusicAndSoundSettingsDialog);
        sounds.findViewById(R.id.btnSoundEffectsOn).performClick();
        assertTrue(SettingManager.init(a).getBoolean("isInGameSoundEffectsOn", false));
        sounds.findViewById(R.id.btnClose).performClick();
        run(1000);
        assertFalse(sounds.isShowing());
    }

    @Test
    public void ghostImageAndPreviewWindowShowWithTheirSliders() throws Exception {
        PuzzlePlayActivity a = open(Robolectric.buildActivity(PuzzlePlayActivity.class, playIntent(CUT)));
        // The start's ghost flash fades out in real time and ends on the next frame of the board.
        Thread.sleep(1000);
        // Drawing one frame into a small bitmap lets the board end the faded ghost flash.
        a.puzzleBoardView.draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertFalse(a.puzzleBoardView.hasGhostImage());
        // The entry labelled as off turns the ghost image on and opens the alpha slider.
        menu(a, R.string.ghost_image_off);
        assertTrue(a.puzzleBoardView.hasGhostImage());
        Dialog alpha = ShadowDialog.getLatestDialog();
        assertTrue(alpha instanceof GhostImageAlphaSelectorDialog);
        ((SeekBar) alpha.findViewById(R.id.alphaSelectorSlider)).setProgress(100);
        // The expected alpha is whatever toAlphaByte gives for 47, so the check follows that
        // mapping rather than a fixed byte.
        assertEquals(GhostImageAlphaSelectorDialog.toAlphaByte(47), a.puzzleBoardView.ghostPaint.getAlpha());
        alpha.cancel();
        run(1000);
        assertFalse(alpha.isShowing());

        menu(a, R.string.preview_window_off);
        assertEquals(View.VISIBLE, a.pnlPreviewHolder.getVisibility());
        assertTrue(a.pnlPreviewHolder.hasImage());
        Dialog size = ShadowDialog.getLatestDialog();
        assertTrue(size instanceof PreviewImageSizeSelectorDialog);
        // The size dialog closes on its own within 3.5 s of looper time.
        run(3500);
        assertFalse(size.isShowing());
    }

    @Test
    public void scatterCleanBoardAndPanLockFromTheMenu() throws Exception {
        PuzzlePlayActivity a = open(Robolectric.buildActivity(PuzzlePlayActivity.class, playIntent(CUT)));
        // Scatter moves every piece out of the inventory onto the board.
        menu(a, R.string.scatter_pieces);
        run(1500);
        assertEquals(0, a.pieceInventory.getAllItemsCount());
        assertTrue(a.puzzleBoardView.getItemCount() > 20);

        // Clean board leaves only edge pieces on the board and puts the others back in the
        // inventory.
        menu(a, R.string.clean_board);
        run(1500);
        for (int i = 0; i < a.puzzleBoardView.getItemCount(); i++) {
            assertTrue(a.puzzleBoardView.getItemAt(i).isEdge());
        }
        assertTrue(a.pieceInventory.getAllItemsCount() > 0);

        // Lock asks for confirmation first; the positive button turns the pan lock on.
        menu(a, R.string.lock);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof PanLockConfirmationDialog);
        confirm.findViewById(R.id.btnPositiveResponse).performClick();
        run(1000);
        assertTrue(a.zoomableLayout.getPanLockState());
    }

    /**
     * Matches an exact id such as "8"; a merged group whose ids read "2|1" does not match.
     */
    static PuzzlePiece pieceWithId(List<PuzzlePiece> pieces, String id) {
        for (PuzzlePiece p : pieces) {
            if (p.getIds().equals(id)) {
                return p;
            }
        }
        throw new AssertionError(id);
    }

    static PuzzlePiece pieceWithIdOnBoard(PuzzleBoardView board, String id) {
        for (int i = 0; i < board.getItemCount(); i++) {
            // Splitting on | finds a piece inside a merged group too.
            if (List.of(board.getItemAt(i).getIds().split("\\|")).contains(id)) {
                return board.getItemAt(i);
            }
        }
        throw new AssertionError(id);
    }

    static int indexOf(PuzzleBoardView board, PuzzlePiece piece) {
        for (int i = 0; i < board.getItemCount(); i++) {
            // Compared by reference, so the very item on the board is found; -1 when it is not
            // there.
            if (board.getItemAt(i) == piece) {
                return i;
            }
        }
        return -1;
    }
}
