/*
 * Builds the in-memory puzzle catalogue of sections from a JSON list taken from one of three
 * sources: a debug asset, an encrypted user copy in the data directory, or a bundled default
 * asset. The constructor computes the layout sizes first, because loadSections passes them into
 * every PuzzleListSection.fromJson. loadSections then gets the JSON from loadList, copies the
 * top-level fields, keeps the sections visible for the stored usage count and sorts them by index.
 * loadList uses the debug list under verbose logging; otherwise it uses the user file merged with
 * the default through mergeWithDefault, and falls back to the default list when the user file is
 * unusable. save and updateSectionItems write the current state back to the same encrypted file,
 * which the next start reads as the user copy.
 */
package ru.dravorio.game.utils.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.dravorio.game.FileUtils;
import ru.dravorio.game.R;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.info.Utility;

public class MainPuzzleList {
    //region constants
    public final String defaultListAssetPath = "assets/lists/DefaultPuzzleList.json";
    public final String debugListAssetPath = "assets/lists/DebugPuzzleList.json";
    //endregion

    //region variables
    public final Context context;
    /**
     * Set when the object is created and again on each requestList.
     */
    public long lastCheckTime;
    public String filePath = "";
    public ArrayList<PuzzleListSection> sections;
    public int version;
    public long lastUpdateTime;
    public String httpBaseUrl;
    public String imageBaseUrl;
    public int screenWidth;
    public int itemSpacing;
    public boolean isTablet;
    public int sectionHeight;
    public float maskAspectRatio;
    /**
     * Read once in the constructor and used by loadSections to filter sections; mergeWithDefault
     * reads the same setting again on its own.
     */
    public final int appUsageCount;
    //endregion

    //region Constructors
    {
        // The instance initializer runs before the constructor body, so these are the values
        // loadSections keeps when the JSON lacks a key.
        version = 0;
        lastUpdateTime = 0;
        lastCheckTime = 0;
        httpBaseUrl = "https://api.game-backend.example/";
        imageBaseUrl = "https://s3-eu-west-1.amazonaws.com/game-images-bucket/";
        sections = new ArrayList<>();
    }

    public MainPuzzleList(Context context) {
        this.context = context;
        lastCheckTime = new Date().getTime();
        // The counter is 0 when the setting has never been stored.
        appUsageCount = SettingManager.init(context).getInt("appUsageCounter", 0);
        filePath = Utility.getDataDirPath(context) + "/PuzzleList.data";
        // Must run before loadSections, which builds each section from screenWidth, itemSpacing,
        // maskAspectRatio, isTablet and sectionHeight.
        computeLayoutSizes();
        loadSections();
    }
    //endregion

    //region Private Methods
    public final void computeLayoutSizes() {
        int[] screenSize = Utility.getScreenSize(context);
        screenWidth = screenSize[0];
        Resources resources = context.getResources();
        // getDimension returns pixels, and the int cast drops the fraction.
        itemSpacing = (int) resources.getDimension(R.dimen.puzzle_list_item_padding_dp);
        maskAspectRatio = resources.getDimension(R.dimen.puzzle_mask_aspect_ratio);
        isTablet = Utility.isTabletDevice(context);
        int buttonTop = (int) context.getResources().getDimension(isTablet ? R.dimen.title_bar_custom_button_height_dp_tablet : R.dimen.title_bar_custom_button_height_dp_phone);
        // 65 percent of the screen height left after the title bar button: a screen height of 1920
        // with a 120 button gives (1920 - 120) * 0.65 = 1170.
        sectionHeight = (int) (((screenSize[1] - buttonTop) * 0.65));
        // Doubles the padding read above, so 8 px becomes 16.
        itemSpacing = (int) (itemSpacing * 2.0);
    }

    public final JSONArray sectionsToJsonArray() throws JSONException {
        JSONArray sectionsArray = new JSONArray();
        for (int index = 0; index < sections.size(); index++) {
            PuzzleListSection section = sections.get(index);
            // Sections whose JSON is null are left out of the array.
            JSONObject sectionJson = section.toJson(true);
            if (sectionJson != null) {
                sectionsArray.put(sectionJson);
            }
        }
        return sectionsArray;
    }

    /**
     * Writes the same keys that loadSections reads back.
     */
    public final JSONObject toJsonObject() throws JSONException {
        JSONObject listDataObject = new JSONObject();
        listDataObject.put("version", version);
        listDataObject.put("lastUpdateTime", lastUpdateTime);
        listDataObject.put("httpBaseUrl", httpBaseUrl);
        listDataObject.put("imageBaseUrl", imageBaseUrl);
        listDataObject.put("sections", sectionsToJsonArray());
        return listDataObject;
    }

    /**
     * Returns null when the file is missing, decrypts or parses to nothing valid, or has five or
     * fewer sections. An existing file whose content is empty also returns null, because
     * listContent stays null.
     */
    public final JSONObject loadListFile(String assetPath, boolean decrypt) {
        try {
            JSONObject listContent = null;
            if (Utility.cheakAssetorFile(context, assetPath)) {
                String fileContent = Utility.readAssetText(context, assetPath);
                if (fileContent != null && fileContent.length() > 0) {
                    if (decrypt) {
                        // The same fixed key literal is used by save, loadDebugList and
                        // loadDefaultList.
                        fileContent = Utility.decryptAes("ENCRYPTION_KEY_PLACEHOLDER", fileContent);
                    }
                    if (fileContent != null && fileContent.length() > 0) {
                        if(!TextUtils.isEmpty(fileContent)) {
                            // Whichever assetPath was read, its plain content is written to a path
                            // derived from filePath, before the section count is checked.
                            FileUtils.saveString(new File(filePath.replace(".data","json")),fileContent);
                        }
                        listContent = new JSONObject(fileContent);
                        JSONArray sectionsArray = listContent.getJSONArray("sections");
                        // A list needs at least six sections; with five or fewer the method
                        // returns null and the caller falls back.
                        if (sectionsArray != null && sectionsArray.length() > 5) {
                            Utility.logInfo("MainPuzzleList","we have a valid list");
                        } else {
                            Utility.logError("MainPuzzleList","we have an invalid list!!", new Exception("MainPuzzleList -> getJSONObjectFromFile"));
                            return null;
                        }
                    }
                }
            }
            return listContent;
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return null;
    }

    public final JSONObject loadList() {
        JSONObject listContent;
        try {
            // The debug list is used only when verbose logging is on and the asset exists. If it
            // loads as null, the method falls through to the user file.
            if (Utility.isVerboseLogging() && Utility.cheakAssetorFile(context, debugListAssetPath)) {
                listContent = loadDebugList();
                if (listContent != null) {
                    return listContent;
                }
            }
        } catch (Exception e) {
            // A failure here is reported to Crashlytics and loading continues with the user file.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        listContent = loadListFile(filePath, true);

        if (listContent == null) {
            // Also reached when no user file exists; loadDefaultList then recreates the user file
            // from the default.
            return loadDefaultList();
        }

        // Merge with Default list
        JSONObject checkedList = mergeWithDefault(listContent);
        // mergeWithDefault returns null both when nothing changed and on error, and in either case
        // the unmerged user list is kept.
        if (checkedList != null) {
            listContent = checkedList;
        }

        return listContent;
    }

    public final void sortSections() {
        if (sections.size() > 0) {
            // Ascending by getIndex, through SectionOrderComparator.
            Collections.sort(sections, new SectionOrderComparator());
        }
    }

    public final void loadSections() {
        try {
            JSONObject listContent = loadList();
            if (listContent != null) {
                // Keys missing from the JSON keep the current field values.
                version = listContent.optInt("version", version);
                lastUpdateTime = listContent.optLong("lastUpdateTime", lastUpdateTime);
                httpBaseUrl = listContent.optString("httpBaseUrl", httpBaseUrl);
                imageBaseUrl = listContent.optString("imageBaseUrl", imageBaseUrl);
                JSONArray sectionsArray = listContent.getJSONArray("sections");
                if (sectionsArray != null) {
                    for (int i = 0; i < sectionsArray.length(); i++) {
                        PuzzleListSection section = PuzzleListSection.fromJson(
                                sectionsArray.getJSONObject(i),
                                screenWidth,
                                itemSpacing,
                                maskAspectRatio,
                                isTablet,
                                sectionHeight,
                                true);

                        // Null sections and sections hidden for this usage count are dropped. Each
                        // kept section has its items sorted by index and renumbered before it is
                        // added.
                        if (section != null && section.isVisibleForUsage(appUsageCount)) {
                            section.sortByIndex();
                            section.renumberItems();
                            sections.add(section);
                        }
                    }
                    //sort sections
                    sortSections();
                }
            }
        } catch (Exception e) {
            // An exception stops the loop; sections added before it stay in the list but are not
            // sorted.
            Utility.debugExeption(e);
        }
    }
    //endregion

    //region Public Methods
    public void updateSectionItems(String sectionId, List<PuzzleListSectionItem> items, boolean saveInStorage) {
        // Does nothing for a null or empty section id or item list.
        if (sectionId == null || items == null || items.size() <= 0 || sectionId.length() <= 0) {
            return;
        }
        boolean isSaveNeeded = false;
        for (int sectionIndex = 0; sectionIndex < sections.size(); sectionIndex++) {
            PuzzleListSection section = sections.get(sectionIndex);
            // Only the first section whose uuid matches, ignoring case, gets the new items. The
            // file is saved only when such a section exists and saveInStorage is true.
            if (section != null && section.getUuid().equalsIgnoreCase(sectionId)) {
                section.setItems(items);
                isSaveNeeded = true;
                break;
            }
        }
        if (saveInStorage && isSaveNeeded) {
            save();
        }
    }

    public final void deliverList(long cachedLastUpdate, ListCallback callback) {

    }

    public final JSONObject loadDebugList() {
        try {
            JSONObject listObject = loadListFile(debugListAssetPath, false);

            if (listObject == null) {
                return listObject;
            }

            // The user file is deleted and rewritten with the encrypted debug list, so the debug
            // content becomes the stored user list.
            Utility.deleteFolderOrFile(filePath);
            String fileContent = Utility.encryptAes("ENCRYPTION_KEY_PLACEHOLDER", listObject.toString());
            Utility.writeTextToFile(filePath, fileContent);

            return listObject;

        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return null;
    }

    public final JSONObject loadDefaultList() {
        try {
            // The user file is deleted before the default is read, so if the default fails, null
            // is returned and no user file remains.
            Utility.deleteFolderOrFile(filePath);
            JSONObject defaultListObject = loadListFile(defaultListAssetPath, true);

            if (defaultListObject == null) {
                return defaultListObject;
            }

            String fileContent = Utility.encryptAes("ENCRYPTION_KEY_PLACEHOLDER", defaultListObject.toString());
            Utility.writeTextToFile(filePath, fileContent);

            return defaultListObject;
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return null;
    }

    /**
     * Sections filtered out by usage count in loadSections are not in sections, so this save
     * leaves them out of the file.
     */
    public boolean save() {
        try {
            JSONObject listDataObject = toJsonObject();
            if (listDataObject == null) {
                return false;
            }
            String jsonString = Utility.encryptAes("ENCRYPTION_KEY_PLACEHOLDER", listDataObject.toString());
            Utility.writeTextToFile(filePath, jsonString);
            return true;
        } catch (Exception e) {
            Utility.debugExeption(e);
            return false;
        }
    }

    public interface ListCallback {
    }

    public interface ResultCallback {
        void onResult(boolean success, long lastUpdateTime, HashMap<String, String> gameScreenShots);
    }

    /**
     * Wraps a ResultCallback so it can be passed where deliverList expects a ListCallback.
     */
    public class ResultCallbackHolder implements ListCallback {
        public final ResultCallback callback;

        public ResultCallbackHolder(ResultCallback callback) {
            this.callback = callback;
        }
    }

    public void requestList(ResultCallback callback) {
        lastCheckTime = new Date().getTime();
        deliverList(getLastUpdateTime(), new ResultCallbackHolder(callback));
    }

    public void refreshItemByUuid(String itemUuid) {
        for (int vIndex = 0; vIndex < this.sections.size(); vIndex++) {
            // Walks every section and does not stop at the first hit, so every item with this uuid
            // has its cached paths cleared.
            for (int vItemIndex = 0; vItemIndex < this.sections.get(vIndex).getItems().size(); vItemIndex++) {
                if (this.sections.get(vIndex).getItems().get(vItemIndex).getUuid().equalsIgnoreCase(itemUuid)) {
                    this.sections.get(vIndex).getItems().get(vItemIndex).clearCachedPaths();
                }
            }
        }
    }
    //endregion

    //region Internal Class
    public class SectionOrderComparator implements Comparator<PuzzleListSection> {
        @Override
        public int compare(PuzzleListSection section1, PuzzleListSection section2) {
            // A negative difference puts section1 first, so sections run from lowest to highest
            // index.
            return section1.getIndex() - section2.getIndex();
        }
    }
    //endregion

    //region Getters and Setters

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public String getHttpBaseUrl() {
        return httpBaseUrl;
    }

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public ArrayList<PuzzleListSection> getSections() {
        return sections;
    }

    /**
     * Gabungkan list user dengan DefaultPuzzleList.json dari assets.
     * Kalau versi default lebih baru: metadata section dengan index < 10 diambil dari default,
     * section dengan index >= 10 diganti semuanya dengan section dari default.
     * Kalau tidak: tambahkan section Recently Added / Trending yang hilang dari list user.
     */
    public final JSONObject mergeWithDefault(JSONObject currentUserList) {
        try {
            // Load list default dari assets (terenkripsi)
            JSONObject defaultList = loadListFile(defaultListAssetPath, true);
            // If the default asset cannot be loaded, null tells loadList to keep the user list
            // unchanged.
            if (defaultList == null) return null;

            int currentVersion = currentUserList.getInt("version");
            int newVersion     = defaultList.getInt("version");

            // User version 3 against default 4 rebuilds the list; an equal or lower default
            // version takes the else branch.
            if (newVersion > currentVersion) {
                Utility.logInfo("MainPuzzleList", "updateCurrentList -> old:" + currentVersion + " new:" + newVersion);

                JSONObject updatedList = new JSONObject();
                updatedList.put("version",        defaultList.getInt("version"));
                updatedList.put("httpBaseUrl",    defaultList.getString("httpBaseUrl"));
                updatedList.put("imageBaseUrl",   defaultList.getString("imageBaseUrl"));
                long userTime = currentUserList.getLong("lastUpdateTime");

                long defaultTime = defaultList.getLong("lastUpdateTime");

                // pakai waktu terbaru
                long newestTime = Math.max(userTime, defaultTime);

                // The newer timestamp wins: user 1000 and default 900 give 1000.
                updatedList.put("lastUpdateTime", newestTime);

                JSONArray userSections    = currentUserList.getJSONArray("sections");
                JSONArray defaultSections = defaultList.getJSONArray("sections");
                JSONArray updatedSections = new JSONArray();

                // index < 10: section dari user tetap dipakai,
                //    metadata (title, visibility, limit) di-update dari default
                for (int i = 0; i < userSections.length(); i++) {
                    // A section without an integer index throws; the catch then returns null and
                    // the user list is kept.
                    JSONObject userSection = (JSONObject) userSections.get(i);
                    int sectionIndex = userSection.getInt("index");

                    // User sections with index 10 or above are not copied. User sections below 10
                    // with no matching default index keep their own metadata. Default sections
                    // below 10 that the user lacks are not added.
                    if (sectionIndex < 10) {
                        // update metadata dari default, items tidak disentuh
                        for (int j = 0; j < defaultSections.length(); j++) {
                            JSONObject defaultSection = (JSONObject) defaultSections.get(j);
                            // The first default section with the same index supplies the five
                            // fields; the user section's items stay as they were.
                            if (defaultSection.getInt("index") == sectionIndex) {
                                String sectionTitle = defaultSection.getString("title");
                                String titleImage = defaultSection.getString("titleImage");
                                boolean titleVisibility = defaultSection.getBoolean("titleVisibility");
                                int itemsWidthWeight = defaultSection.getInt("itemsWidthWeight");
                                int displayLimit = defaultSection.getInt("displayLimit");
                                userSection.put("title", sectionTitle);
                                userSection.put("titleImage", titleImage);
                                userSection.put("titleVisibility", titleVisibility);
                                userSection.put("itemsWidthWeight", itemsWidthWeight);
                                userSection.put("displayLimit", displayLimit);
                                break;
                            }
                        }
                        updatedSections.put(userSection);
                    }
                }

                // Ambil semua section dari default dengan index >= 10
                for (int i = 0; i < defaultSections.length(); i++) {
                    JSONObject defaultSection = (JSONObject) defaultSections.get(i);

                    // These default sections replace all user sections at index 10 and above.
                    if (defaultSection.getInt("index") >= 10) {
                        updatedSections.put(defaultSection);
                    }
                }

                updatedList.put("sections", updatedSections);
                return updatedList;
            } else {
                // cek section Recently Added dan Trending yang hilang
                int appUsageCount = SettingManager.init(context).getInt("appUsageCounter", 0);
                // Repairs are attempted only after more than three app uses; otherwise the method
                // returns null.
                if (appUsageCount > 3) {
                    JSONArray userSections    = currentUserList.getJSONArray("sections");
                    JSONArray defaultSections = defaultList.getJSONArray("sections");

                    if (userSections != null && defaultSections != null) {
                        // jumlah section sama dengan default berarti tidak ada yang hilang
                        if (userSections.length() == defaultSections.length()) {
                            return null; // normal, tidak ada yang hilang
                        }

                        Utility.DebugInfo("MainPuzzleList", "updateCurrentList -> potentially missing sections, current: " + userSections.length() + " vs " + defaultSections.length());

                        // cek apakah Recently Added dan Trending ada di user
                        boolean missingRecentlyAdded = true;
                        boolean missingTrending      = true;

                        for (int i = 0; i < userSections.length(); i++) {
                            JSONObject s = (JSONObject) userSections.get(i);
                            String uuid = s.getString("uuid");
                            // Checks for the two section uuids the code logs as Recently Added and
                            // Trending, ignoring case.
                            if (uuid.equalsIgnoreCase("38EF3D7D-15EB-469E-AC97-9529BB836538")) { missingRecentlyAdded = false; }
                            if (uuid.equalsIgnoreCase("463A187A-030A-461E-AC81-04654C980685")) { missingTrending      = false; }
                        }

                        if (missingRecentlyAdded || missingTrending) {
                            // tambahkan section yang hilang dari default
                            for (int i = 0; i < defaultSections.length(); i++) {
                                JSONObject defaultSection = (JSONObject) defaultSections.get(i);
                                String uuid = defaultSection.getString("uuid");

                                if (uuid.equalsIgnoreCase("38EF3D7D-15EB-469E-AC97-9529BB836538") && missingRecentlyAdded) {
                                    // Appends to the user array itself, so currentUserList is
                                    // changed in place. The order within the array is fixed later
                                    // by sortSections.
                                    userSections.put(defaultSection);
                                    Utility.DebugInfo("MainPuzzleList", "updateCurrentList -> missing Recently Added added");
                                } else if (uuid.equalsIgnoreCase("463A187A-030A-461E-AC81-04654C980685") && missingTrending) {
                                    userSections.put(defaultSection);
                                    Utility.DebugInfo("MainPuzzleList", "updateCurrentList -> missing Trending added");
                                }
                            }
                            // The returned object is the same one that was passed in, now carrying
                            // the appended sections.
                            JSONObject fixedList = currentUserList;
                            return fixedList;
                        }
                    }
                }
                return null;
            }
        } catch (Exception e) {
            Utility.debugExeption(e);
            return null;
        }
    }

    //endregion
}
