/*
 * Tests the app's BackupAgent in both directions. The first test resets two singletons, saves a
 * game through PuzzleListDatabase and checks that a backup was requested. It then reads the
 * agent's helper map and file lists by reflection, compares the keys and checks that each named
 * file exists. The second test builds a restore stream by hand and checks that the bytes land in
 * the right files, including one in a subfolder.
 */
package ru.dravorio.game.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupHelper;
import android.app.backup.BackupHelperDispatcher;
import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;

import ru.dravorio.game.BackupAgent;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.model.PuzzleListDatabase;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;

/**
 * After a game the backup is requested, and the agent backs up every puzzle file under its own key;
 * on a fresh install the agent restores them.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Test
    @SuppressWarnings("unchecked")
    public void puzzleFilesAreBackedUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing these statics makes init build a new database for this context instead of
        // reusing one from another test.
        SettingManager.instance = null;
        PuzzleListDatabase.sharedInstance = null;
        PuzzleListDatabase db = PuzzleListDatabase.init(context, null);
        db.saveitem(PuzzleListSectionItem.createtemitem("2026-07-01", "import-1", "assets/offline/1.jpg", true));
        db.saveProgress("assets/offline/1.jpg", "import-1", "assets/metaData/7x5.json", 35, false, 60);
        db.setLastPlayed(35, 60);
        // The request must reach BackupManager, which the shadow reports as data changed.
        BackupAgent.requestBackup(context);
        assertTrue(shadowOf(new BackupManager(context)).isDataChanged());

        BackupAgent agent = Robolectric.buildBackupAgent(BackupAgent.class).create().get();
        // mHelpers is a private field of the dispatcher. Reflection reads its key-to-helper map,
        // and the assertion expects exactly these keys in this order.
        Field helpers = BackupHelperDispatcher.class.getDeclaredField("mHelpers");
        helpers.setAccessible(true);
        Map<String, BackupHelper> byKey = (Map<String, BackupHelper>) helpers.get(agent.getDispatcher());
        assertEquals(Arrays.asList("prefs", "puzzleData", "puzzleHistory", "puzzleImages", "puzzleUserData"),
                new ArrayList<>(byKey.keySet()));
        Field files = FileBackupHelper.class.getDeclaredField("mFiles");
        files.setAccessible(true);
        List<String> named = new ArrayList<>();
        // Only FileBackupHelper entries count. Their private mFiles array holds paths relative to
        // filesDir.
        for (BackupHelper helper : byKey.values()) {
            if (helper instanceof FileBackupHelper) named.addAll(Arrays.asList((String[]) files.get(helper)));
        }
        assertTrue(named.toString(), named.contains("puzzleData/82CCB2D9-4828-4D33-AB2A-589EA39C2F4B.data"));
        assertTrue(named.toString(), named.contains("puzzleUserData/3aa1d06a-a2f9-4843-8710-13f9157f6345.data"));
        // Every named file must exist as a regular file. Otherwise the helper would be backing up
        // paths that are not there.
        for (String name : named) assertTrue(name, new File(context.getFilesDir(), name).isFile());
    }

    @Test
    public void restoreOnFreshInstallWritesThePuzzleFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File data = new File(context.getFilesDir(), "puzzleData/82CCB2D9-4828-4D33-AB2A-589EA39C2F4B.data");
        File history = new File(context.getFilesDir(), "puzzleHistory/sub/history.data");
        // Both files must be absent first, so the restore has to create them, along with the sub
        // folder.
        assertFalse(data.exists() || history.exists());
        byte[] dataBytes = "progress".getBytes(StandardCharsets.UTF_8);
        // A 20000-byte entity shows that larger payloads come back whole, byte for byte.
        byte[] historyBytes = new byte[20000];
        Arrays.fill(historyBytes, (byte) 7);

        BackupAgent agent = Robolectric.buildBackupAgent(BackupAgent.class).create().get();
        File newState = new File(context.getCacheDir(), "newState");
        try (ParcelFileDescriptor state = ParcelFileDescriptor.open(newState,
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE)) {
            // Each key is a helper key, a colon, then a path under filesDir. The restore uses app
            // version 1, and the new state goes to a file in the cache directory.
            agent.onRestore(BackupDataInputBuilder.newBuilder()
                    .addEntity(BackupDataEntity.create("puzzleData:puzzleData/" + data.getName(), dataBytes))
                    .addEntity(BackupDataEntity.create("puzzleHistory:puzzleHistory/sub/history.data", historyBytes))
                    .build(), 1, state);
        }
        assertArrayEquals(dataBytes, Files.readAllBytes(data.toPath()));
        assertArrayEquals(historyBytes, Files.readAllBytes(history.toPath()));
    }
}
