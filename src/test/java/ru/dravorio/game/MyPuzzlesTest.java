/*
 * Tests the second tab of the home screen, using games that pause writes straight into
 * PuzzleListDatabase before the activity starts. myPuzzles switches the ViewPager to that tab and
 * returns its list. rowOf maps a uuid to its laid-out row through the adapter's item list. choose
 * opens a row's popup menu and fires one entry. Each test starts from a reset process and uses
 * waitFor for results that appear some time after the action.
 */
package ru.dravorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.dravorio.game.AppRun.latestDialog;
import static ru.dravorio.game.AppRun.start;
import static ru.dravorio.game.AppRun.waitFor;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import ru.dravorio.game.main.LocalPaintAdapter;
import ru.dravorio.game.ui.components.dialogs.RequestUserConfirmationDialog;
import ru.dravorio.game.ui.view.CircleProgress;
import ru.dravorio.game.utils.model.PuzzleListDatabase;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;

/** The "My puzzles" tab: list, resume, delete, per-puzzle menu and the launcher shortcuts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyPuzzlesTest {
    /**
     * Running in both Before and After means no saved games or preferences carry from one test
     * into the next.
     */
    @Before
    @After
    public void freshProcess() {
        AppRun.freshProcess();
    }

    private static final String IMAGE = "file:///android_asset/offline/tumblr_nhtsurcC3S1u60tx6o1_r1_1280.jpg";

    /** A paused game as the play screen stores it when the player leaves. */
    private static String pause(int pieces, boolean rotating, int progress) {
        // A random uuid keeps every saved game apart. createfullitem wraps the item's JSON with
        // the piece count, rotation flag, a "10x7" grid and the progress value.
        String uuid = UUID.randomUUID().toString();
        PuzzleListSectionItem item = PuzzleListSectionItem.createtemitem("1 Jan 2024", uuid, IMAGE, true);
        PuzzleListDatabase.instance(RuntimeEnvironment.getApplication()).saveToPauseItem(
                PuzzleListSectionItem.createfullitem(pieces, item.toJsonString(), true, rotating, "10x7", progress), false);
        return uuid;
    }

    private static RecyclerView myPuzzles(MainActivity home) {
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(1);
        return home.findViewById(R.id.userpaintlist);
    }

    private static View rowOf(RecyclerView list, String uuid) {
        // The item index is used as a child index, which matches only while no row above it is
        // scrolled off. The result is null when the uuid is not in the list yet.
        List<PuzzleListSectionItem> items = ((LocalPaintAdapter) list.getAdapter()).localImageListBean;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUuid().equals(uuid)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void tabListsPausedGamesResumesOneAndReloadsAfterPlay() throws Exception {
        // 70 pieces, rotating, at 40 progress: the row must show "70", a progress of 40 and a
        // rotation icon.
        String uuid = pause(70, true, 40);
        ActivityController<MainActivity> controller = start(new Intent(Intent.ACTION_MAIN));
        MainActivity home = controller.get();
        RecyclerView list = myPuzzles(home);
        assertTrue(waitFor(() -> rowOf(list, uuid) != null));
        View row = rowOf(list, uuid);
        assertEquals("70", ((TextView) row.findViewById(R.id.lblPuzzleSizeAlt)).getText().toString());
        assertEquals(40, ((CircleProgress) row.findViewById(R.id.size)).getProgress());
        assertNotNull(((ImageView) row.findViewById(R.id.imgPieceRotationAlt)).getDrawable());
        ImageView thumbnail = row.findViewById(R.id.image);
        // sameAs needs equal size and pixels, so the thumbnail must be the stored asset picture
        // unscaled.
        Bitmap picture = BitmapFactory.decodeStream(home.getAssets().open(IMAGE.substring(IMAGE.indexOf("offline/"))));
        assertTrue(waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().sameAs(picture)));

        // Tapping the row resumes the game through the setup dialog.
        row.findViewById(R.id.realyim).performClick();
        assertTrue(waitFor(() -> home.puzzleConfigDialog.isShowing()));
        home.puzzleConfigDialog.dismiss();

        // A game played meanwhile: the tab reloads when the home screen comes back.
        String played = pause(35, false, 10);
        // Setting Apps.update before pause and resume tells the home screen to reload. The test
        // expects the new row to appear and the flag to be cleared.
        Apps.update = true;
        controller.pause().resume();
        assertTrue(waitFor(() -> rowOf(list, played) != null));
        assertFalse(Apps.update);
    }

    @Test
    public void deleteAsksThenRemovesTheSavedRotatingGame() throws Exception {
        String uuid = pause(70, true, 40);
        MainActivity home = start(new Intent(Intent.ACTION_MAIN)).get();
        RecyclerView list = myPuzzles(home);
        assertTrue(waitFor(() -> rowOf(list, uuid) != null));

        rowOf(list, uuid).findViewById(R.id.imageButtonDelete).performClick();
        // The latest dialog can change between polls, so both its type and its showing state are
        // checked in one predicate.
        assertTrue(waitFor(() -> latestDialog() instanceof RequestUserConfirmationDialog && latestDialog().isShowing()));
        Dialog confirm = latestDialog();
        assertEquals(home.getString(R.string.agree_to_delete_game_history),
                ((TextView) confirm.findViewById(R.id.txtDialogQuestion)).getText().toString());
        // Confirming must remove the row and drop the uuid from the saved TabSaveItem list.
        confirm.findViewById(R.id.btnPositiveResponse).performClick();

        assertTrue(waitFor(() -> rowOf(list, uuid) == null));
        for (PuzzleListSectionItem item : PuzzleListDatabase.instance(home).getArrayList(PuzzleListDatabase.TabSaveItem)) {
            assertFalse(uuid.equals(item.getUuid()));
        }
    }

    private static void choose(View row, int menuItem) {
        // The row's menu button opens a PopupMenu. The entry must be visible, and
        // performIdentifierAction runs its click handling.
        row.findViewById(R.id.imageButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().findItem(menuItem).isVisible());
        menu.getMenu().performIdentifierAction(menuItem, 0);
    }

    @Test
    public void menuSharesSetsAsAndSetsWallpapersWithTheWrittenImage() throws Exception {
        String uuid = pause(70, false, 40);
        MainActivity home = start(new Intent(Intent.ACTION_MAIN)).get();
        RecyclerView list = myPuzzles(home);
        assertTrue(waitFor(() -> rowOf(list, uuid) != null));
        View row = rowOf(list, uuid);
        // Share and set-as must both offer this written file through the app's FileProvider
        // authority.
        File written = new File(home.getFilesDir(), "puzzleImages/999.jpg");

        choose(row, R.id.action_share);
        // peek waits without taking the intent off the queue, and get then takes it. The started
        // intent is a chooser that carries the real one in EXTRA_INTENT.
        assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(FileProvider.getUriForFile(home, "ru.dravorio.game.provider", written), stream);
        assertTrue(written.length() > 0);

        choose(row, R.id.action_setas);
        assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent attach = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Set-as must hand over the same content URI that share used.
        assertEquals(stream, attach.getData());

        WallpaperManager wallpapers = WallpaperManager.getInstance(home);
        choose(row, R.id.action_wallpaper);
        // The shadow keeps one bitmap per flag, so the system and lock screen wallpapers are
        // checked apart.
        assertTrue(waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null));
        choose(row, R.id.action_lockscreen);
        assertTrue(waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK) != null));
    }

    @Test
    public void pinnedShortcutReopensItsPuzzle() throws Exception {
        String uuid = pause(70, false, 40);
        MainActivity home = start(new Intent(Intent.ACTION_MAIN)).get();
        RecyclerView list = myPuzzles(home);
        assertTrue(waitFor(() -> rowOf(list, uuid) != null));
        ShortcutManager shortcuts = home.getSystemService(ShortcutManager.class);
        // Counting the pinned shortcuts first makes the check work whatever was pinned before. The
        // new one is expected at index before, the end of the list.
        int before = shortcuts.getPinnedShortcuts().size();

        choose(rowOf(list, uuid), R.id.action_shortcut);
        assertTrue(waitFor(() -> shortcuts.getPinnedShortcuts().size() == before + 1));
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(before);
        assertNotNull(pinned.getIcon());

        // Launching the shortcut's own intent must open the setup dialog for that same puzzle.
        MainActivity reopened = start(pinned.getIntent()).get();
        assertTrue(waitFor(() -> reopened.puzzleConfigDialog.isShowing()));
        assertEquals(uuid, reopened.puzzleConfigDialog.puzzleItem.getUuid());
    }

    @Test
    public void launcherShortcutsReopenTheLastPuzzleAndOpenMyPuzzles() throws Exception {
        String uuid = pause(70, false, 40);
        // apply updates the in-memory preferences at once, so the activity started next reads the
        // uuid.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("lastloadpic", uuid).apply();
        // This launcher shortcut action opens the setup dialog for the uuid stored under
        // "lastloadpic".
        MainActivity last = start(new Intent("ru.dravorio.game.last")).get();
        assertTrue(waitFor(() -> last.puzzleConfigDialog.isShowing()));
        assertEquals(uuid, last.puzzleConfigDialog.puzzleItem.getUuid());

        MainActivity history = start(new Intent("ru.dravorio.game.history")).get();
        // The history action must open page 1 and show no setup dialog.
        assertEquals(1, ((ViewPager) history.findViewById(R.id.viewpager)).getCurrentItem());
        assertFalse(history.puzzleConfigDialog.isShowing());
    }
}
