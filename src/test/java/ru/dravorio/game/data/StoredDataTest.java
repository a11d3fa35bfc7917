/*
 * Exercises the app's stored data through the app's own read and write paths. It covers a cached
 * encrypted puzzle list merged with the bundled one, progress and coins kept by the puzzle
 * database, and the date-driven daily list. It also covers the hosts and device info handed to the
 * remote layer, and the encrypted settings store. Each test clears the settings and database
 * singletons first, so every object built here reads only what the test writes into the fresh
 * Robolectric app directory.
 */
package ru.dravorio.game.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.dravorio.game.utils.httpi.RemoteHttpMethods;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.model.DailyPuzzleList;
import ru.dravorio.game.utils.model.MainPuzzleList;
import ru.dravorio.game.utils.model.PuzzleListDatabase;
import ru.dravorio.game.utils.model.PuzzleListSection;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;

/** The stored data the game's jobs rest on, read and written as the app does. */
@RunWith(RobolectricTestRunner.class)
public class StoredDataTest {
    /**
     * Uuid of the bundled section that the cached list also holds, so the merged section can be
     * found by it.
     */
    private static final String ANIMALS = "6F1C2A57-0B7E-4E0B-9D43-2A6C1F5B8E01";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        SettingManager.instance = null;
        PuzzleListDatabase.sharedInstance = null;
    }

    /** A cached list older than the bundled one keeps its low sections' items, takes the rest from the bundle. */
    @Test
    public void cachedListMergesWithNewerDefault() throws Exception {
        JSONObject animals = new JSONObject().put("index", 6).put("uuid", ANIMALS).put("title", "Old title")
                .put("titleImage", "").put("titleVisibility", true).put("itemsWidthWeight", 2).put("displayLimit", 0)
                .put("items", new JSONArray().put(new JSONObject().put("uuid", "kept-1").put("image", "assets/offline/1.jpg")));
        // A list needs six sections or more; those from index 10 on are replaced by the bundled ones.
        JSONArray userSections = new JSONArray().put(animals);
        // Five copies with indexes 12 to 16 and the uuid GONE bring the list to 1 + 5 = 6
        // sections; since every index is 10 or more, all five must be dropped in the merge.
        for (int i = 0; i < 5; i++) {
            userSections.put(new JSONObject(animals.toString()).put("index", 12 + i).put("uuid", "GONE").put("title", "Gone"));
        }
        // Version 0 makes the cached list older than the bundled one, which is the case that
        // triggers the merge.
        JSONObject cached = new JSONObject().put("version", 0).put("lastUpdateTime", 1).put("httpBaseUrl", "")
                .put("imageBaseUrl", "").put("sections", userSections);
        // The list is written encrypted with the same AES helper the app uses, at the file the
        // list is read from.
        Utility.writeTextToFile(Utility.getDataDirPath(context) + "/PuzzleList.data",
                Utility.encryptAes("ENCRYPTION_KEY_PLACEHOLDER", cached.toString()));

        // Building the list performs the merge; the loop checks that no GONE section survives and
        // picks out the shared section.
        ArrayList<PuzzleListSection> sections = new MainPuzzleList(context).getSections();
        PuzzleListSection merged = null;
        for (PuzzleListSection section : sections) {
            assertFalse(section.getUuid().equals("GONE"));
            if (section.getUuid().equals(ANIMALS)) merged = section;
        }
        assertNotNull(merged);
        // The title comes from the bundle, "Animals" rather than "Old title", while the items stay
        // the cached ones because index 6 is below 10.
        assertEquals("Animals", merged.getTitle());
        assertEquals("kept-1", merged.getItems().get(0).getUuid());
        // The last section is a bundled one, so bundled sections beyond the cached ones are added
        // to the result.
        assertEquals("F415F0A1-1FC6-4BF7-877F-D4D77EBBD810", sections.get(sections.size() - 1).getUuid());
    }

    /** A completion and the coins are saved and load again; a deleted history entry is gone for good. */
    @Test
    public void progressSavesLoadsAndForgetsDeletedHistory() {
        // init builds and registers the shared instance; the plain constructor below reads the
        // files again, so the assertions see only what was persisted.
        PuzzleListDatabase db = PuzzleListDatabase.init(context, null);
        int coins = db.getStarCount();
        // Records a completion of the 7x5 cut, 35 pieces, without rotation and with a play time of
        // 120.
        db.saveProgress("assets/offline/1.jpg", "animals-1", "assets/metaData/7x5.json", 35, false, 120);
        db.setLastPlayed(35, 120);
        // The reloaded database must show the coin count read before plus 50.
        db.addPointsAndSync(50);

        PuzzleListDatabase reloaded = new PuzzleListDatabase(context, null);
        assertEquals(coins + 50, reloaded.getStarCount());
        assertEquals(1, reloaded.getCompletionCount());
        // Nothing here grants ad-free play or a pack.
        assertFalse(reloaded.hasProgress() || reloaded.hasPurchased("animals-1"));
        PuzzleListSectionItem last = reloaded.getItemLast("animals-1");
        assertNotNull(last);
        assertEquals("assets/offline/1.jpg", reloaded.getCompletionHistory().get(0).getUrlimage());

        // deleteHis returns true when an entry was removed; afterwards neither this instance nor a
        // fresh read finds the puzzle, so the removal reached the stored file.
        assertTrue(reloaded.deleteHis("animals-1", "assets/metaData/7x5.json", false, false, true));
        assertNull(reloaded.getItemLast("animals-1"));
        assertNull(reloaded.getCompletionFor("animals-1"));
        assertNull(new PuzzleListDatabase(context, null).getItemLast("animals-1"));
    }

    /** Today's entry leads the daily list, the older dated entries follow it; days outside the list give nothing. */
    @Test
    public void dailyListFollowsTheDate() {
        // GregorianCalendar counts months from 0, so month 6 is July and every date here is the
        // 1st of July.
        DailyPuzzleList daily = new DailyPuzzleList(context, "6B2FBDD1-F331-44BC-8D49-5A797A86E0E1");
        // At noon on 1 July 2026 the entry dated that day must come first.
        ArrayList<PuzzleListSectionItem> today = daily.getPuzzleList(new GregorianCalendar(2026, 6, 1, 12, 0).getTimeInMillis());
        ArrayList<String> uuids = new ArrayList<>();
        for (PuzzleListSectionItem item : today) uuids.add(item.getUuid());
        assertEquals("daily-20260701", uuids.get(0));
        // Earlier dated entries stay in the same list, each tagged OLDER and carrying a non-empty
        // badge.
        for (String older : new String[]{"daily-20260101", "daily-20250601"}) {
            PuzzleListSectionItem item = today.get(uuids.indexOf(older));
            assertEquals("OLDER", item.getDataTag());
            assertFalse(item.getBadge().isEmpty());
        }
        // 2024 and 2041 lie before and after the dated entries, so both lists come back empty.
        for (int year : new int[]{2024, 2041}) {
            assertTrue(new DailyPuzzleList(context, "6B2FBDD1-F331-44BC-8D49-5A797A86E0E1")
                    .getPuzzleList(new GregorianCalendar(year, 6, 1).getTimeInMillis()).isEmpty());
        }
    }

    /** The list's hosts reach the remote layer with the device info, and placeholder-host pictures resolve to them. */
    @Test
    public void listHostsAndDeviceInfoReachRemoteLayer() throws Exception {
        PuzzleListDatabase.init(context, null);
        // init copies the list's API host and the device info into the remote layer's static
        // fields, which these assertions read.
        assertEquals("https://api.game-backend.example/", RemoteHttpMethods.baseUrl);
        assertEquals(Utility.getVersionName(context), RemoteHttpMethods.deviceInfo.toJson().getString("AppVersionName"));
        PuzzleListSectionItem item = PuzzleListSectionItem.fromJson(new JSONObject().put("uuid", "remote-1")
                .put("thumbnail", "http://IMAGE_HOST_BASE_URL/t/remote-1.jpg"));
        assertEquals(RemoteHttpMethods.imageBaseUrl + "t/remote-1.jpg", item.getUrlImage());
        assertTrue(RemoteHttpMethods.imageBaseUrl.startsWith("https://"));
    }

    /** Settings are stored encrypted under any key case, written with first-run defaults, and count launches. */
    @Test
    public void settingsStoreEncryptedWithDefaults() {
        // init on an empty store writes first-run defaults such as the board tile path and counts
        // this as launch 1.
        SettingManager settings = SettingManager.init(context);
        assertEquals("assets/backgroundTiles/board_tile_1.jpg", settings.getString("board_background_image_path", ""));
        assertEquals(1, settings.getInt("appUsageCounter", 0));
        long installed = settings.getLong("firstInstallDate", 0);
        settings.putString("recentPuzzlesPlayed", "7");
        // Keys match whatever their case, and a value stored as the string "7" reads back as the
        // int 7.
        assertEquals(7, settings.getInt("RECENTPUZZLESPLAYED", 0));
        // No key in the backing preferences file contains RECENT in any case, so keys are not
        // stored as written.
        for (String key : context.getSharedPreferences("sittingstemp", 0).getAll().keySet()) {
            assertFalse(key, key.toUpperCase().contains("RECENT"));
        }
        // A second instance counts launch 2 but keeps the first install date unchanged.
        SettingManager again = new SettingManager(context, true);
        assertEquals(2, again.getInt("appUsageCounter", 0));
        assertEquals(installed, again.getLong("firstInstallDate", 0));
        // A damaged stored account does not stop the data from loading.
        settings.putString("AuthenticatedUserInfo", "{}");
        assertFalse(new PuzzleListDatabase(context, null).isUserSignedIn());
    }
}
