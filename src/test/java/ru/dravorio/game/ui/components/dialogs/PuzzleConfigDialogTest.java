/*
 * Robolectric tests for the puzzle setup dialog that MainActivity.gotoPaintActivity opens for a
 * list item. Each test opens the home screen, works the dialog through its fields and checks the
 * result: the intent for PuzzlePlayActivity, the saved game and paused list, or the left-handed
 * setting. After actions, the tests call PuzzlePlayActivityTest.run before asserting. The
 * paused-game test first makes a real save by placing five pieces in PuzzlePlayActivity and then
 * destroying that activity.
 */
package ru.dravorio.game.ui.components.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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

import ru.dravorio.game.MainActivity;
import ru.dravorio.game.R;
import ru.dravorio.game.puzzleEngine.PuzzlePiece;
import ru.dravorio.game.ui.activities.PuzzlePlayActivity;
import ru.dravorio.game.ui.activities.PuzzlePlayActivityTest;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.model.PuzzleListDatabase;
import ru.dravorio.game.utils.model.PuzzleListSection;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;

/**
 * Puzzle setup from the home screen: cut and rotation choice, start, continue and delete.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PuzzleConfigDialogTest {
    /**
     * Key of the paused-games list in PuzzleListDatabase. The second test reads the entry its
     * destroyed game left there, and later expects the list to be empty.
     */
    static final String PAUSED_TAB = "E777052E-BE76-49E8-B994-5A06544D138B";
    Context ctx;
    PuzzleListSectionItem item;

    /**
     * The reset runs both here and in setUp, so singleton state from another test class, or from a
     * failed test, does not reach the next test.
     */
    @After
    public void tearDown() {
        PuzzlePlayActivityTest.resetSingletons();
    }

    @Before
    public void setUp() {
        PuzzlePlayActivityTest.resetSingletons();
        ctx = RuntimeEnvironment.getApplication();
        // The item == null check keeps the first item of the first section that has any items.
        // Later sections are still walked but change nothing.
        for (PuzzleListSection section : PuzzleListDatabase.init(ctx, null).getSections(false)) {
            if (item == null && !section.getItems().isEmpty()) {
                item = section.getItems().get(0);
            }
        }
    }

    MainActivity home() throws Exception {
        // setup() takes MainActivity through create, start and resume. run(500) then lets the home
        // screen settle before a test uses it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PuzzlePlayActivityTest.run(500);
        return main;
    }

    @Test
    public void startNowWithChosenCutAndRotationOpensNewGame() throws Exception {
        MainActivity main = home();
        // Here -1 and null stand where the paused-game test passes row 3 and a listener that is
        // told which row was removed.
        main.gotoPaintActivity(item, -1, null);
        PuzzleConfigDialog dialog = main.puzzleConfigDialog;
        PuzzlePlayActivityTest.run(500);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.startNowButton.getVisibility());
        // The 70-piece label picks the cut whose file is checked below as 10x7.json, since ten by
        // seven is 70 pieces. The rotation button turns on rotationEnabled.
        dialog.pieceCount70Label.performClick();
        dialog.rotatingPiecesButton.performClick();
        assertNotNull(dialog.cutPreviewImage.getDrawable());
        dialog.startNowButton.performClick();
        PuzzlePlayActivityTest.run(1000);

        // Robolectric's shadow records the intent instead of launching the activity, so its target
        // and extras can be read back.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PuzzlePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("assets/metaData/10x7.json", play.getStringExtra("metaDataPath"));
        assertTrue(play.getBooleanExtra("rotationEnabled", false));
        assertFalse(play.getBooleanExtra("fromHistory", true));
        assertEquals(item.getUuid(), play.getStringExtra("puzzleUUID"));
        assertEquals(item.getThumbnailPath(ctx, false), play.getStringExtra("puzzleImagePath"));

        // The style the user picked is offered again for the next puzzle set up.
        dialog.spiralPiecesLabel.performClick();
        main.gotoPaintActivity(item, -1, null);
        PuzzlePlayActivityTest.run(500);
        assertEquals("spiral", main.puzzleConfigDialog.selectedStyle);
    }

    @Test
    public void pausedSpiralGameReopensAsSpiralAndItsSaveCanBeDeleted() throws Exception {
        // The spiral cut path. Later the dialog must recover both the spiral style and this exact
        // path from the save alone.
        String cut = "assets/metaData/spiralx258.json";
        ActivityController<PuzzlePlayActivity> controller = Robolectric.buildActivity(PuzzlePlayActivity.class,
                new Intent(ctx, PuzzlePlayActivity.class)
                        .putExtra("puzzleItem", item.toJsonString())
                        .putExtra("puzzleUUID", item.getUuid())
                        .putExtra("metaDataPath", cut)
                        .putExtra("puzzleImagePath", item.getThumbnailPath(ctx, true)));
        PuzzlePlayActivity play = PuzzlePlayActivityTest.open(controller);
        // The list is copied before any pieces are dropped, so changes to the adapter's own list
        // cannot shift the indices this loop reads.
        List<PuzzlePiece> pieces = new ArrayList<>(play.pieceInventory.getAdapter().getPieces());
        for (int i = 0; i < 5; i++) {
            PuzzlePlayActivityTest.dropInPlace(play, pieces.get(i));
        }
        // Tearing the activity down leaves the five-piece game listed under PAUSED_TAB, and its
        // first entry is then opened.
        controller.pause().stop().destroy();
        PuzzleListSectionItem paused = PuzzleListDatabase.instance(ctx).getArrayList(PAUSED_TAB).get(0);

        MainActivity main = home();
        List<Integer> removedRows = new ArrayList<>();
        // The delete must report row 3 exactly once, which the List.of(3) check below confirms.
        main.gotoPaintActivity(paused, 3, (pos, isDelete) -> removedRows.add(pos));
        PuzzleConfigDialog dialog = main.puzzleConfigDialog;
        PuzzlePlayActivityTest.run(500);
        assertEquals("spiral", dialog.selectedStyle);
        assertEquals(cut, dialog.getSelectedOption().getKey());
        assertEquals(View.VISIBLE, dialog.continueGameButton.getVisibility());

        // Delete asks for confirmation first, and the positive button of that dialog carries it
        // out.
        dialog.btnRemoveGame.performClick();
        dialog.deleteConfirmDialog.positiveButton.performClick();
        PuzzlePlayActivityTest.run(1000);
        // After deletion the save for this cut is gone, the paused list is empty and the dialog
        // shows its start button again.
        assertFalse(PuzzlePlayActivity.isPuzzleSaved(ctx, cut, false, item.getUuid()));
        assertTrue(PuzzleListDatabase.instance(ctx).getArrayList(PAUSED_TAB).isEmpty());
        assertEquals(List.of(3), removedRows);
        assertEquals(View.VISIBLE, dialog.startNowButton.getVisibility());
    }

    @Test
    public void infoZoomAndInventorySideFromTheSetupDialog() throws Exception {
        MainActivity main = home();
        main.gotoPaintActivity(item, -1, null);
        PuzzleConfigDialog dialog = main.puzzleConfigDialog;
        PuzzlePlayActivityTest.run(500);

        dialog.btnPuzzleInfo.performClick();
        assertTrue(dialog.alertDialog.isShowing());
        assertTrue(((TextView) dialog.alertDialog.findViewById(R.id.textViewopisa_new)).getText().toString().contains(item.getArtist()));
        dialog.alertDialog.dismiss();

        // Zoom opens ImageViewerDialog. The test expects a drawable in its preview and its error
        // holder gone, then closes it with the viewer's own button.
        dialog.zoomButton.performClick();
        PuzzlePlayActivityTest.run(1000);
        ImageViewerDialog viewer = dialog.imageViewerDialog;
        assertTrue(viewer.isShowing());
        assertNotNull(viewer.previewImage.getDrawable());
        assertEquals(View.GONE, viewer.errorHolder.getVisibility());
        viewer.closeButton.performClick();
        PuzzlePlayActivityTest.run(1000);
        assertFalse(viewer.isShowing());

        // The one button offered switches the inventory to the other side, and back.
        dialog.inventoryAlignmentButton.performClick();
        // Only the button that moves the inventory to the other side is shown: first neutral,
        // which sets showLeftHandedView, then positive, which clears it. Each getBoolean passes
        // the opposite default, so an unwritten key fails.
        assertEquals(View.GONE, dialog.inventoryAlignmentDialog.positiveButton.getVisibility());
        dialog.inventoryAlignmentDialog.neutralButton.performClick();
        assertTrue(SettingManager.init(ctx).getBoolean("showLeftHandedView", false));
        PuzzlePlayActivityTest.run(1000);
        dialog.inventoryAlignmentButton.performClick();
        assertEquals(View.GONE, dialog.inventoryAlignmentDialog.neutralButton.getVisibility());
        dialog.inventoryAlignmentDialog.positiveButton.performClick();
        assertFalse(SettingManager.init(ctx).getBoolean("showLeftHandedView", true));
    }
}
