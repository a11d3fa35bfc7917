/*
 * Keeps the app's puzzle catalogue in one lazily created shared instance. It holds the
 * remote-backed main list, the daily list, five local lists keyed by fixed section ids, and the
 * user's progress and sign-in state. The constructor builds these in a fixed order, reports steps
 * 1 to 8 to an optional progress callback, and then points RemoteHttpMethods at the base URLs the
 * main list supplies. rebuildSections merges the main list's section layout with the local lists'
 * items into the cached sections list. Most add and remove methods change a local list, save it,
 * rebuild, and then tell the optional ListChangeListener which section index changed. Remote syncs
 * start several asynchronous requests and count the replies in shared fields before calling the
 * caller's callback once.
 */
package ru.dravorio.game.utils.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import ru.dravorio.game.ui.components.ICallback;
import ru.dravorio.game.ui.components.IProgressCallback;
import ru.dravorio.game.utils.httpi.RemoteHttpMethods;
import ru.dravorio.game.utils.info.DeviceInfo;
import ru.dravorio.game.utils.info.UserInfo;
import ru.dravorio.game.utils.info.Utility;

public class PuzzleListDatabase {
    public final Context context;
    /**
     * Null after signOut. isUserSignedIn treats null or unauthenticated as signed out, and setUser
     * only replaces it with an authenticated user.
     */
    public UserInfo userInfo;

    /**
     * Supplies the section layout used by rebuildSections and the base URLs used in the
     * constructor; the lookup helpers return null when it is null.
     */
    public MainPuzzleList mainList;
    public DailyPuzzleList dailyList;
    public final LocalListSection madeByUserList;
    public final LocalListSection pausedList;
    public final LocalListSection downloadedList;
    public final UserPurchasedList purchasedList;
    public final LocalListSection favouriteList;
    public final UserPuzzleProgress progress;

    /**
     * Created by whichever of init or instance runs first. Later calls return it unchanged and
     * ignore their arguments, so a progress callback passed to init after instance has already run
     * never fires.
     */
    public static PuzzleListDatabase sharedInstance;

    /**
     * Cache filled by rebuildSections and null until the first rebuild; indexOfSection,
     * getSectionById and getSections build it on demand. Every index sent to the listener is a
     * position in this list.
     */
    public ArrayList<PuzzleListSection> sections;

    /**
     * Section id shared by the paused list and its section in the main list; getArrayList maps it
     * back to pausedList.
     */
    public final static String TabSaveItem = "E777052E-BE76-49E8-B994-5A06544D138B";

    /**
     * Startup entry point, so the first construction can report progress; returns the existing
     * instance otherwise.
     */
    public static PuzzleListDatabase init(Context ctx, IProgressCallback callback) {
        if (sharedInstance == null) {
            sharedInstance = new PuzzleListDatabase(ctx, callback);
        }
        return sharedInstance;
    }

    public static PuzzleListDatabase instance(Context ctx) {
        if (sharedInstance == null) {
            sharedInstance = new PuzzleListDatabase(ctx, null);
        }
        return sharedInstance;
    }

    /**
     * purchasedList and progress receive this before the constructor finishes, so fields assigned
     * after them (favouriteList, progress itself, dailyList) are still null at that moment.
     */
    public PuzzleListDatabase(Context ctx, IProgressCallback callback) {
        context = ctx;

        // Step 0: Init userinfo
        userInfo = UserInfo.loadFromSettings(context);

        // Step 1: Init our main list
        mainList = new MainPuzzleList(context);
        // Progress values run from 1 to 8 in construction order; the daily list step reports
        // nothing of its own and is covered by step 8.
        if (callback!=null) callback.onProgress(1);

        // Step 2: Init our local lists, made by user, paused, downloaded, purchased, favourite
        madeByUserList = new LocalListSection(context, "82CCB2D9-4828-4D33-AB2A-589EA39C2F4B");
        if (callback!=null) callback.onProgress(2);

        pausedList = new LocalListSection(context, TabSaveItem);
        if (callback!=null) callback.onProgress(3);

        downloadedList = new LocalListSection(context, "C539B220-95C1-4251-9737-4FB1B9D314FD");
        if (callback!=null) callback.onProgress(4);

        purchasedList = new UserPurchasedList(context, "750BF63D-EE94-4505-AA5F-BB6684AC43D4", this);
        if (callback!=null) callback.onProgress(5);

        favouriteList = new LocalListSection(context, "F415F0A1-1FC6-4BF7-877F-D4D77EBBD810");
        if (callback!=null) callback.onProgress(6);

        // Step 3: init progress and the daily list
        progress = new UserPuzzleProgress(context, "3aa1d06a-a2f9-4843-8710-13f9157f6345", this);
        if (callback!=null) callback.onProgress(7);

        dailyList = new DailyPuzzleList(context, "6B2FBDD1-F331-44BC-8D49-5A797A86E0E1");

        // Step 4: initialize our remote connection
        String baseUrl = mainList.getHttpBaseUrl();
        String imageBase = mainList.getImageBaseUrl();

        // A URL is accepted only if it is non-null, non-empty and contains "http" anywhere,
        // ignoring case. Otherwise RemoteHttpMethods keeps the baseUrl and deviceInfo it already
        // held, and deviceInfo is only created together with an accepted base URL.
        if (baseUrl!=null && baseUrl.length() > 0 && baseUrl.toLowerCase().contains("http")) {
            RemoteHttpMethods.baseUrl = baseUrl;
            RemoteHttpMethods.deviceInfo = new DeviceInfo(context);
        }

        if (imageBase!=null && imageBase.length() > 0 && imageBase.toLowerCase().contains("http")) {
            RemoteHttpMethods.imageBaseUrl = imageBase;
        }

        if (callback!=null) callback.onProgress(8);
    }

    /**
     * Returns the position in sections whose id matches UUID ignoring case, or -1. Null entries,
     * null ids and a null argument never match but still advance the counter, so the result stays
     * aligned with sections. Example: for sections [A, null, B], looking up B counts 0, 1, 2 and
     * returns 2.
     */
    public int indexOfSection(String UUID) {
        int index = -1;
        if (sections == null) rebuildSections();
        for (PuzzleListSection section:sections)
        {
            index++;
            if (section != null && section.getUuid() != null && UUID != null) {
                if (section.getUuid().equalsIgnoreCase(UUID)) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Walks the main list's sections in order. A section whose id maps to a local list is added,
     * built from that section plus the local list's items, if either side has items. Any other
     * section is added as is only when it has items. An empty local list behind an empty main
     * section is therefore dropped, which shifts the index of every later section down by one.
     */
    public void rebuildSections() {
        // Clearing keeps the same list object, so a list returned earlier by getSections sees the
        // new contents.
        if (sections == null) sections = new ArrayList<>();
        else sections.clear();

        for(PuzzleListSection section:mainList.getSections())
        {
            // getArrayList calls equalsIgnoreCase on the id, so each main-list section needs a
            // non-null id here.
            if (getArrayList(section.getUuid()) != null) {
                if (getArrayList(section.getUuid()).size()>0 || section.getItems().size()>0) {

                    // The added entry comes from copyWithItems with the local list's items, not
                    // the main list's section object, and it is refreshed before being added.
                    PuzzleListSection pl = PuzzleListSection.copyWithItems(section, getArrayList(section.getUuid()));
                    pl.refreshItems();
                    sections.add(pl);
                }
            } else {
                if (section.getItems().size()>0) {
                    section.refreshItems();
                    sections.add(section);
                }
            }
        }
    }

    /**
     * Deletes <images dir>/<uuid>.jpg only when no paused or made-by-user item has that uuid and
     * no downloaded, favourite or purchased item has it among its sub-items. After a deletion,
     * unless leaveInList is true, the main list's entry for that uuid is refreshed. Any exception
     * is reported to Crashlytics and swallowed, so callers never see a failure.
     */
    public void deleteCachedImageIfUnused(String uuid, boolean leaveInList)
    {
        String file = Utility.getImagesDirPath( this.context) + "/" + uuid + ".jpg";
        try {
            // Nothing happens unless Utility.cheakAssetorFile accepts the path.
            if (Utility.cheakAssetorFile(context,file)) {
                // Check for usage in our other folders
                int count = 0;
                List<PuzzleListSectionItem> items = pausedList.findByUuid( uuid, false);
                count+=items.size();
                // count only grows, so each later list is searched only while no use has been
                // found yet; the first match ends the search.
                if (count==0) {
                    items=madeByUserList.findByUuid(uuid,false);
                    count+=items.size();
                }
                if (count==0) {
                    items=downloadedList.findSubItemsByUuid(uuid,false);
                    count+=items.size();
                }
                if (count==0) {
                    items=favouriteList.findSubItemsByUuid(uuid,false);
                    count+=items.size();
                }
                if (count==0) {
                    items=purchasedList.findSubItemsByUuid(uuid,false);
                    count+=items.size();
                }

                if (count==0) {
                    // We can delete the file
                    Utility.deleteFolderOrFile(file);
                    if (!leaveInList)
                        mainList.refreshItemByUuid(uuid);
                }
            }
        } catch(Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Only the sub-items' images are considered, not the top-level items' own uuids. Each one goes
     * through the usage check above with leaveInList false, so an image still used by another list
     * survives.
     */
    public void deleteChildImages(List<PuzzleListSectionItem> array) {
        if (array != null && array.size()>0) {
            for(PuzzleListSectionItem item:array) {
                List<PuzzleListSectionItem> chldarray = item.getSubItems();
                if (chldarray != null && chldarray.size()>0) {
                    for (PuzzleListSectionItem i : chldarray) {
                        deleteCachedImageIfUnused(i.getUuid(), false);
                    }
                }
            }
        }
    }


    /**
     * Saves the cleared user info before dropping the reference, so the signed-out state persists;
     * afterwards getCurrentUser returns null. Does nothing when no one is signed in.
     */
    public void signOut() {
        if (isUserSignedIn()) {
            userInfo.clear();
            userInfo.save(context);
            userInfo = null;
        }
    }

    public void clearProgressCache() {
        if (progress != null)
            progress.onBannerShown();
    }

    public static PuzzleListDatabase peekInstance() { return sharedInstance; }
    public static boolean isInitialized() { return sharedInstance != null; }

    /**
     * Searches only the first main-list section, because the outer loop returns after one pass. A
     * leaf item whose id matches ignoring case yields that section's items. A group that is
     * paused, started or priced at zero has its sub-items searched and yields the sub-item list.
     * Sub-items of other groups are never found. Returns null on no match or when there are no
     * sections.
     */
    public final List<PuzzleListSectionItem> findSiblingItems(String uuid) {
        if (mainList == null) return null;

        for (PuzzleListSection section:mainList.getSections()) {
            for (PuzzleListSectionItem item:section.getItems()) {
                if (item.getSubItems().size() == 0) {
                    if (item.getUuid().equalsIgnoreCase(uuid))
                        return section.getItems();
                } else if (item.isPaused() || item.isStarted(false) || item.getPrice() == 0) {
                    for (PuzzleListSectionItem subItem:item.getSubItems()) {
                        if (subItem.getUuid().equalsIgnoreCase(uuid)) {
                            return item.getSubItems();
                        }
                    }
                }
            }

            // Just use the first section
            return null;
        }

        return null;
    }

    /**
     * Like findSiblingItems, this only looks at the first main-list section and returns the
     * sub-items of the top-level item whose id matches; null otherwise.
     */
    public final List<PuzzleListSectionItem> getItemChildren(String uuid) {
        if (mainList == null) return null;

        for (PuzzleListSection section:mainList.getSections()) {
            for (PuzzleListSectionItem item:section.getItems()) {
                if (item.getUuid().equalsIgnoreCase(uuid)) return item.getSubItems();
            }

            // Just use the first section
            return null;
        }

        return null;
    }

    /**
     * Unlike the two helpers above, this scans every main-list section; section ids must be
     * non-null.
     */
    public final PuzzleListSection findSection(String uuid) {
        if (mainList == null) return null;

        for (PuzzleListSection section:mainList.getSections()) {
            if (section.getUuid().equalsIgnoreCase(uuid)) return section;
        }

        return null;
    }

    /**
     * Appends to array without clearing it; a null or empty section adds nothing.
     */
    public final void flattenSectionInto(PuzzleListSection section, ArrayList<PuzzleListSectionItem> array) {
        if (section == null || array == null) return;

        if (section.getItems() != null && section.getItems().size() > 0) {
            flattenItemsInto(section.getItems(), array);
        }
    }

    /**
     * Leaf items are appended directly. A group contributes its sub-items only when it is paused,
     * started or priced at zero, and nothing otherwise; sub-items are not flattened further.
     * Example: [leaf A, locked group G{x, y}, free group F{p}] appends A and p.
     */
    public final void flattenItemsInto(List<PuzzleListSectionItem> items, ArrayList<PuzzleListSectionItem> array) {
        if (items == null || array == null) return;

        for (PuzzleListSectionItem item : items) {
            if (item.getSubItems()!=null && item.getSubItems().size() > 0) {
                if (item.isPaused() || item.isStarted(false) || item.getPrice() == 0)
                    array.addAll(item.getSubItems());
            } else array.add(item);
        }
    }

    /**
     * Marks the item deletable, adds and saves it in the made-by-user list, rebuilds, tells the
     * listener the section at its new index was updated, and then calls the progress hook. No
     * notification is sent if the section is missing after the rebuild.
     */
    public void saveitem(PuzzleListSectionItem item) {
        item.setDeletable(true);
        madeByUserList.addItem(item, true);
        madeByUserList.save();

        Utility.DebugInfo(TAG, "addToMadeByUserPuzzlesList");
        rebuildSections();
        int index = indexOfSection("82CCB2D9-4828-4D33-AB2A-589EA39C2F4B");
        if (index!=-1){
            ArrayList<PuzzleListSectionItem> discoverItems = getArrayList("82CCB2D9-4828-4D33-AB2A-589EA39C2F4B");
            if (discoverItems.size()>1) {
                if (listChangeListener!=null) listChangeListener.onItemUpdated(index, sections.size());
            }else {
                if (listChangeListener!=null) listChangeListener.onItemUpdated(index, sections.size());
            }

        }
        if (progress!=null)
            progress.onPuzzleMade();
    }

    /**
     * Candidates are gathered in this order: siblings of the current puzzle, the daily section,
     * favourites, downloaded, purchased, the section looked up by the welcome id, and paused. The
     * first count candidates that pass the filters are returned as clones. The size check runs
     * after each add, so a count of zero or less still yields one item when any candidate passes.
     * An exception ends the scan and returns what has been collected so far.
     */
    public ArrayList<PuzzleListSectionItem> getRecommendedItems(String currentUUID, int count) {
        ArrayList<PuzzleListSectionItem> recommendedItems = new ArrayList<>();
        ArrayList<PuzzleListSectionItem> candidateItems = new ArrayList<>();

        try {
            List<PuzzleListSectionItem> items = findSiblingItems(currentUUID);
            PuzzleListSection dailySection = findSection("6B2FBDD1-F331-44BC-8D49-5A797A86E0E1");
            PuzzleListSection welcomeSection = findSection("E4F0444F-313E-4648-8C85-D2334ED9DA62");

            flattenItemsInto(items, candidateItems);
            flattenSectionInto(dailySection, candidateItems);
            flattenItemsInto(favouriteList.getItems(), candidateItems);
            flattenItemsInto(downloadedList.getItems(), candidateItems);
            flattenItemsInto(purchasedList.getItems(), candidateItems);
            flattenSectionInto(welcomeSection, candidateItems);
            flattenItemsInto(pausedList.getItems(), candidateItems);

            // Only playable, not yet completed puzzles other than the current one
            for (PuzzleListSectionItem item : candidateItems) {
                // Skips the current puzzle, groups, and locked items, using the same paused,
                // started or zero-price rule as flattenItemsInto.
                if (item.getUuid().equalsIgnoreCase(currentUUID)) continue;
                if (item.getSubItems().size() > 0) continue;
                if (!item.isPaused() && !item.isStarted(false) && item.getPrice() != 0) continue;
                // Any puzzle with a completion record is excluded.
                if (progress.getCompletionHistory(item.getUuid()) != null) continue;
                if (recommendedItems.contains(item)) continue;

                // The badge and price-visibility changes are made on the object returned by
                // item.clone(), not on the candidate held in the lists.
                PuzzleListSectionItem clone = item.clone();
                clone.setBadge("");
                // The price is hidden unless revealPlayVideo returns true.
                if (!clone.revealPlayVideo()) {
                    clone.setPriceVisible(false);
                }

                recommendedItems.add(clone);

                if (recommendedItems.size() >= count) return recommendedItems;
            }
        } catch (Exception ex) {
            Utility.debugExeption(ex);
        }

        return recommendedItems;
    }

    public boolean isUserSignedIn() {
        if (userInfo != null && userInfo.isAuthenticated()) {
            return true;
        }
        return false;
    }

    /**
     * A null or unauthenticated user is ignored and the current user is left unchanged; an
     * accepted user is saved immediately.
     */
    public void setUser(UserInfo user) {

        if (user != null && user.isAuthenticated()) {
            userInfo = user;
            userInfo.save(context);
        }
    }

    public UserInfo getCurrentUser() {
        if (isUserSignedIn()) return userInfo;
        return null;
    }

    /**
     * Uses the display name and falls back to the email when the name is null or empty. Returns ""
     * when signed out, and can return null if the email is null.
     */
    public String getUserName() {
        String name = "";

        if (isUserSignedIn()) name = userInfo.getDisplayName();
        if (name == null || name.length() == 0)
        {
            if (isUserSignedIn()) name = userInfo.getEmail();
        }

        return name;
    }

    public int getCompletionCount() {
        if (progress != null) return progress.getCompletionCount();
        return 0;
    }

    public PuzzleCompletionHistory getCompletionFor(String uuid) {
        if (progress != null) return progress.getCompletionHistory(uuid);
        return null;
    }

    /**
     * Returns progress's available coins, or 0 without progress.
     */
    public int getStarCount() {
        if (progress != null) return progress.getAvailableCoins();
        return 0;
    }

    /**
     * Returns progress's available stars, or 0 without progress.
     */
    public int getHintCount() {
        if (progress != null) return progress.getAvailableStars();
        return 0;
    }

    /**
     * Returns the shared cached list itself, rebuilt in place when refresh is true.
     */
    public ArrayList<PuzzleListSection> getSections(boolean refresh) {
        if (refresh || sections == null) rebuildSections();
        return sections;
    }

    /**
     * Searches the merged cached sections, unlike findSection, which searches the main list
     * directly.
     */
    public PuzzleListSection getSectionById(String uuid) {
        if (sections == null) rebuildSections();
        for (PuzzleListSection section : sections) {
            if (section.getUuid().equalsIgnoreCase(uuid)) return section;
        }

        return null;
    }

    /**
     * pendingCount and anySucceeded belong to syncPurchasesWithRemote, and pendingSyncCount to
     * syncWithRemote. Each new call resets them, so only one sync of each kind should be in flight
     * at a time.
     */
    public int pendingCount = 0;
    public boolean anySucceeded = false;
    public int pendingSyncCount = 0;

    /**
     * Every reply decrements pendingCount and ORs its success into anySucceeded; the wrapped
     * callback fires once, when the count reaches zero. Example: with two requests answered false
     * then true, the count goes 2 to 1 to 0 and the callback receives true.
     */
    public class PendingCountCallback implements ICallback {
        public final ICallback callback;

        public PendingCountCallback(ICallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(Object result) {
            // A non-Boolean result counts as a failure.
            boolean success = (result instanceof Boolean) && ((Boolean) result);
            anySucceeded = anySucceeded || success;
            pendingCount--;
            if (callback != null && pendingCount == 0) {
                callback.onResult(anySucceeded);
            }
        }
    }

    /**
     * count is the purchased list size before the restore. After a successful restore, with a
     * listener set, it rebuilds and compares. If there were items before and the size changed, the
     * listener gets an update while items remain and a removal when none do. If there were none
     * before and some now, it gets an insertion. Example: 3 before and 0 after sends
     * onItemRemoved, but only if the rebuilt sections still contain the purchased section. The
     * result is always passed on.
     */
    public class PurchaseSyncCallback implements ICallback {
        public final int count;
        public final ICallback callback;

        public PurchaseSyncCallback(int previousRemoteCount, ICallback callback) {
            this.count = previousRemoteCount;
            this.callback = callback;
        }

        @Override
        public void onResult(Object result) {
            if ((result instanceof Boolean) && ((Boolean) result) && listChangeListener != null) {
                Utility.DebugInfo(TAG, "syncPurchaseAndProgressDataWithRemoteSource-syncDataWithRemoteSource");
                rebuildSections();
                int index = indexOfSection("750BF63D-EE94-4505-AA5F-BB6684AC43D4");
                if (index != -1) {
                    if (count > 0) {
                        if (count != getArrayList("750BF63D-EE94-4505-AA5F-BB6684AC43D4").size()) {
                            if (getArrayList("750BF63D-EE94-4505-AA5F-BB6684AC43D4").size() > 0) {
                                if (listChangeListener != null) listChangeListener.onItemUpdated(index, sections.size());
                            } else {
                                if (listChangeListener != null) listChangeListener.onItemRemoved(index, sections.size());
                            }
                        }
                    } else {
                        if (getArrayList("750BF63D-EE94-4505-AA5F-BB6684AC43D4").size() > 0) {
                            if (listChangeListener != null) listChangeListener.onItemInserted(index, sections.size());
                        }
                    }
                }
            }

            if (callback != null) callback.onResult(result);
        }
    }

    /**
     * Same pattern as PurchaseSyncCallback, but it only ever sends an insertion (when the count
     * before was 0) or an update, never a removal, and only while the purchased list is non-empty.
     */
    public class PurchaseRefreshCallback implements ICallback {
        public final int count;
        public final ICallback callback;

        public PurchaseRefreshCallback(int prevCount, ICallback callback) {
            this.count = prevCount;
            this.callback = callback;
        }

        @Override
        public void onResult(Object result) {
            if ((result instanceof Boolean) && ((Boolean) result)) {
                if (listChangeListener != null) {
                    Utility.DebugInfo(TAG, "refreshAllDataFromRemoteSource-syncDataWithRemoteSource");
                    rebuildSections();

                    int index = indexOfSection("750BF63D-EE94-4505-AA5F-BB6684AC43D4");
                    if (index != -1) {
                        if (getArrayList("750BF63D-EE94-4505-AA5F-BB6684AC43D4").size() > 0) {
                            if (count > 0) listChangeListener.onItemUpdated(index, sections.size());
                            else listChangeListener.onItemInserted(index, sections.size());
                        }
                    }
                }
            }

            if (callback != null) callback.onResult(result);
        }
    }

    /**
     * On success with a non-empty status map and a listener set, it rebuilds and notifies. Up to 4
     * changed ids get individual insert or update calls with count 1. Five or more ids, or any
     * DELETED entry, trigger a full reload, and a DELETED entry stops the loop.
     */
    public class RemoteRefreshCallback implements MainPuzzleList.ResultCallback {

        public final ICallback callback;
        public RemoteRefreshCallback(ICallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(boolean success, long lastModified, HashMap<String, String> statusMap) {
            if(success && statusMap.size() > 0 && listChangeListener!=null) {
                Utility.DebugInfo(TAG, "refreshAllDataFromRemoteSource-updateSectionDataFromRemote");

                rebuildSections();
                if (statusMap.size() < 5) {
                    for (String uuid : statusMap.keySet()) {
                        String action = statusMap.get(uuid);
                        // The index is passed on unchecked, so the listener can receive -1 when an
                        // id is not among the rebuilt sections.
                        int index = indexOfSection(uuid);

                        if (action != null) {
                            if (action.equalsIgnoreCase("ADDED")) {
                                listChangeListener.onItemInserted(index, 1);
                            } else if (action.equalsIgnoreCase("UPDATED")) {
                                listChangeListener.onItemUpdated(index, 1);
                            } else if (action.equalsIgnoreCase("DELETED")) {
                                listChangeListener.onReloadRequired();
                                break;
                            }
                        }
                    }
                } else {
                    listChangeListener.onReloadRequired();
                }
            }

            // Runs whether or not the main-list request succeeded, asking the daily list for
            // puzzles relative to the reported lastModified.
            ArrayList<PuzzleListSectionItem> newDailies = dailyList.getPuzzleList(lastModified);

            if (newDailies != null && newDailies.size() > 0) {
                int index = indexOfSection("6B2FBDD1-F331-44BC-8D49-5A797A86E0E1");
                if (index != -1) {
                    // New dailies replace the daily section's items in the main list, but only
                    // when that section is already present in the cached sections.
                    mainList.updateSectionItems("6B2FBDD1-F331-44BC-8D49-5A797A86E0E1", newDailies, true);
                    if (listChangeListener!=null) {
                        Utility.DebugInfo(TAG, "refreshAllDataFromRemoteSource-getCurrentDailyPuzzles");
                        listChangeListener.onItemUpdated(index, 1);
                    }
                }
            }

            // Only the boolean success is forwarded; the counting callback above it ignores the
            // value.
            if (callback != null) callback.onResult(success);
        }
    }

    /**
     * Sends onProgress(1) for every reply and onProgress(2) once, when pendingSyncCount reaches
     * zero. It then always reports true, whatever the individual results were. Example: signed in,
     * three replies give 1, 1, 1, then 2, then true.
     */
    public class SyncProgressCallback implements ICallback {
        public final IProgressCallback progressCallback;
        public final ICallback callback;

        public SyncProgressCallback(IProgressCallback progressCallback, ICallback callback){
            this.progressCallback = progressCallback;
            this.callback = callback;
        }

        @Override
        public void onResult(Object result) {
            if (progressCallback != null) progressCallback.onProgress(1);
            pendingSyncCount--;
            if (callback != null && pendingSyncCount == 0) {
                if (progressCallback != null) progressCallback.onProgress(2);
                callback.onResult(true);
            }
        }
    }

    // Sync the whole lot and notify the given callback when complete
    public void syncWithRemote(ICallback callback, IProgressCallback progressCallback) {
        // The counter is raised before each request is issued. Signed out, only the main list is
        // requested, so one reply completes the sync; signed in, three are needed.
        try {
            pendingSyncCount = 0;

            SyncProgressCallback pc = new SyncProgressCallback(progressCallback, callback);

            if (isUserSignedIn()) {
                int purchasedCount = purchasedList.getItems().size();
                pendingSyncCount++;
                purchasedList.restorePurchases(new PurchaseRefreshCallback(purchasedCount, pc));
                pendingSyncCount++;
                progress.syncToServer(pc);
            }

            pendingSyncCount++;
            mainList.requestList(new RemoteRefreshCallback(pc));
        } catch (Exception ex) {
            // An exception reports false at once; requests already started may still reply later
            // through pc.
            if (callback != null) callback.onResult(false);
            Utility.logInfo(TAG, ex.getMessage());
        }
    }

    // Sync the purchases and progress, notify callback on completion
    public void syncPurchasesWithRemote(ICallback callback) {
        // Signed out, it reports false immediately. Signed in, it waits for two replies: the
        // purchase restore and the progress upload.
        try {
            pendingCount = 0;
            anySucceeded = false;
            if (isUserSignedIn()) {
                PendingCountCallback pc = new PendingCountCallback(callback);
                // The current purchased list size lets PurchaseSyncCallback tell an insertion from
                // an update or a removal.
                int recommendedCount = getArrayList("750BF63D-EE94-4505-AA5F-BB6684AC43D4").size();
                pendingCount++;
                purchasedList.restorePurchases(new PurchaseSyncCallback(recommendedCount, pc));
                pendingCount++;
                progress.syncToServer(pc);
            } else {
                // No user signed in
                if (callback != null) callback.onResult(false);
            }
        } catch (Exception ex) {
            if (callback != null) callback.onResult(false);
            Utility.logInfo(TAG, ex.getMessage());
        }
    }

    public void resetPurchases() {
        try {
            // The index is read before the reset because clearing can drop the purchased section
            // from sections on rebuild; the listener is told of a removal at the old position.
            // Errors are only logged.
            int index = indexOfSection("750BF63D-EE94-4505-AA5F-BB6684AC43D4");

            // Reset our purchases and progress data to empty
            progress.reset();
            purchasedList.clear();

            Utility.DebugInfo(TAG, "resetPurchaseAndProgressDataToNone");
            rebuildSections();

            if (index != -1){
                if (listChangeListener !=null)
                    listChangeListener.onItemRemoved(index, sections.size());

            }

        } catch (Exception ex) {
            Utility.logInfo(TAG, ex.getMessage());
        }
    }

    // Get a list of all of our completed puzzles so far
    public List<PuzzleCompletionHistoryItem> getCompletionHistory() {
        if (progress != null) return progress.getCompletionHistoryItems();
        return null;
    }

    // Record a completed puzzle in the user's progress
    public void saveProgress(String puzzleUUID, String hash, String base64hash, int puzzleSize, boolean rotating, long timeToComplete) {
        if (progress != null) {
            if (timeToComplete > 0 && hash!= null && hash.length()>0) {
                progress.recordCompletion(puzzleUUID, hash, base64hash, puzzleSize, rotating, timeToComplete);
            }
        }
    }

    /**
     * Returns progress's last achievement date, or 0 without progress.
     */
    public long getProgressTime() {
        if (progress != null) return progress.getLastAchievementDate();
        return 0;
    }

    /**
     * Reports progress.isAdFree(); false without progress.
     */
    public boolean hasProgress() {
        if (progress != null) return progress.isAdFree();
        return false;
    }

    /**
     * Positive amounts go to both the coin and the purchased-coin totals; zero or negative amounts
     * are ignored.
     */
    public void addPointsAndSave(int points) {
        if (progress != null) {
            if (points > 0) {
                progress.addCoins(points);
                progress.addPurchasedCoins(points);
            }
        }
    }

    /**
     * Only the coin total changes here, not purchased coins.
     */
    public void addPointsAndSync(int points) {
        if (progress != null) {
            if (points > 0) {
                progress.addCoins(points);
            }
        }
    }

    /**
     * Passes the positive amount to addCoinsWithAdFree with true and to addPurchasedCoins; no
     * value is negated here.
     */
    public void deductPoints(int points) {
        if (progress != null) {
            if (points > 0) {
                progress.addCoinsWithAdFree(points, true);
                progress.addPurchasedCoins(points);
            }
        }
    }

    public void saveProgressNow() {
        if (progress != null) progress.onInterstitialShown();
    }

    public void flushProgressData() {
        if (progress !=null) progress.onVideoShown();
    }

    /**
     * Passes a positive index to progress.spendCoins; zero or negative values are ignored.
     */
    public void setProgressIndex(int index) {
        if (progress != null) {
            if (index > 0) progress.spendCoins(index);
        }
    }

    /**
     * Returns unlockAchievement's result, or false without progress.
     */
    public boolean recordProgressEvent(int index, String uuid, long time) {
        if (progress != null) return progress.unlockAchievement(index, uuid, time);
        return false;
    }

    public void setLastPlayed(int index, long time) {
        if (progress != null) {
            if (time > 0) progress.onGamePlayed(index, time);
        }
    }

    /**
     * Returns the device clock only when mainList is null; otherwise it returns the main list's
     * last check time.
     */
    public long getServerTime() {
        long time = new Date().getTime();
        if (mainList != null) {
            time = mainList.getLastCheckTime();
        }

        return time;
    }

    /**
     * Requires progress to be non-null. After a history entry is removed, failures in
     * progress.delete are ignored. The cached image is checked for deletion only when
     * isDeleteImage is true, and true is returned either way.
     */
    public boolean deleteHis(String uuid, String hash, boolean rotating, boolean fav, boolean isDeleteImage) {
        if (progress.removeHistoryItem(uuid, hash, rotating,fav)) {
            try{
                progress.delete();
            }catch (Exception ignore){
            }

            if (!isDeleteImage) return true;
            deleteCachedImageIfUnused(uuid, false);

            return true;
        }
        return false;
    }

    /************************
     *  Paused puzzles list
     ************************/

    public void saveToPauseItem(PuzzleListSectionItem item,boolean isStartingSave_status) {
        pausedList.removeByUuidAndMeta(item.getUuid(), item.getGameMetaDat(), item.getRotating(), true);

        pausedList.addItem(item, false);
        pausedList.save();

        if (isStartingSave_status) {
            Utility.DebugInfo(TAG, "addToPausedPuzzlesList");
            rebuildSections();

            int index = indexOfSection(TabSaveItem);
            if (index == -1) return;

            ArrayList<PuzzleListSectionItem> pausedItems = getArrayList(TabSaveItem);
            if (pausedItems.size()>1) {
                if (listChangeListener !=null) listChangeListener.onItemUpdated(index, sections.size());
            }else {
                if (listChangeListener !=null) listChangeListener.onItemInserted(index, sections.size());
            }
        }
    }

    /**
     * Returns null for an empty uuid. A completion-history match, searched in
     * getPositiveDurationItemsSorted order and converted by fromHistoryItem, takes priority over
     * the first paused item with the same uuid ignoring case; the paused item is returned only
     * when no history entry matches.
     */
    public PuzzleListSectionItem getItemLast(String uuid) {
        if (TextUtils.isEmpty(uuid)) return null;

        PuzzleListSectionItem paused = null;
        if (pausedList != null && pausedList.getItems() != null && !pausedList.getItems().isEmpty()) {
            ArrayList<PuzzleListSectionItem> items = new ArrayList<>(pausedList.getItems());

            for (PuzzleListSectionItem item : items) {
                if (TextUtils.isEmpty(item.getUuid())) continue;

                if (uuid.equalsIgnoreCase(item.getUuid())) {
                    paused = item;
                    break;
                }

            }
        }

        if (progress != null && progress.completionHistory != null) {
            List<PuzzleCompletionHistoryItem> historyItems = progress.completionHistory.getPositiveDurationItemsSorted();
            if (historyItems != null) {
                for (PuzzleCompletionHistoryItem item : historyItems) {
                    if (TextUtils.isEmpty(item.getUuid())) continue;

                    if (uuid.equalsIgnoreCase(item.getUuid())) {
                        return PuzzleListSectionItem.fromHistoryItem(item);
                    }
                }
            }
        }

        return paused;
    }

    /**
     * The section index is read before the rebuild, so a removal that empties the list is reported
     * at the position the section held. Nothing is reported if the section was absent beforehand.
     * Returns false when nothing matched.
     */
    public boolean removeFromPaused(String uuid, String hash, boolean rotating,boolean whole, boolean isDeleteImage) {
        if (pausedList.removeByUuidAndMeta(uuid, hash, rotating,whole)) {
            pausedList.save();
            int index = indexOfSection(TabSaveItem);
            if (index != -1){
                Utility.DebugInfo(TAG, "removeFromPausedPuzzlesList");
                rebuildSections();

                ArrayList<PuzzleListSectionItem> items = getArrayList(TabSaveItem);
                if (items.size()>0) {
                    if (listChangeListener!=null) listChangeListener.onItemUpdated(index, sections.size());
                }else {
                    if (listChangeListener!=null) listChangeListener.onItemRemoved(index, sections.size());
                }
            }

            if (!isDeleteImage) return true;
            deleteCachedImageIfUnused(uuid, false);
            return true;
        }
        return false;
    }

    /**
     * Maps the five local section ids, ignoring case, to their lists; any other id, including the
     * daily one, returns null and is treated by rebuildSections as a plain main-list section.
     * tabId must be non-null.
     */
    public ArrayList<PuzzleListSectionItem> getArrayList(String tabId) {
        if (tabId.equalsIgnoreCase("82CCB2D9-4828-4D33-AB2A-589EA39C2F4B")) {
            return madeByUserList.getItems();
        }else if (tabId.equalsIgnoreCase(TabSaveItem)) {
            return pausedList.getItems();
        }else if (tabId.equalsIgnoreCase("C539B220-95C1-4251-9737-4FB1B9D314FD")) {
            return downloadedList.getItems();
        }else if (tabId.equalsIgnoreCase("750BF63D-EE94-4505-AA5F-BB6684AC43D4")) {
            return purchasedList.getItems();
        }else if (tabId.equalsIgnoreCase("F415F0A1-1FC6-4BF7-877F-D4D77EBBD810")) {
            return favouriteList.getItems();
        }

        return null;
    }

    /************************
     *  Downloaded puzzles list
     ************************/
    public boolean hasDownloadedItem(String uuid,String hash ,boolean rotating) {
        for (PuzzleListSectionItem loopItem : pausedList.findByUuid( uuid, false)) {
            if (loopItem.getGameMetaDat().equalsIgnoreCase(hash) && loopItem.getRotating() == rotating)
                return true;
        }
        return false;
    }

    /**
     * Collects the uuids of the matching item's children (first main-list section only, via
     * getItemChildren) and asks progress for their histories; returns null when there are none or
     * there is no progress.
     */
    public List<PuzzleCompletionHistory> getCompletionsForSection(String sectionUuid) {
        if (progress != null) {
            List<PuzzleListSectionItem> items = getItemChildren(sectionUuid);
            if (items != null && items.size() > 0) {
                ArrayList<String> hashes = new ArrayList<>();
                for (PuzzleListSectionItem item : items) hashes.add(item.getUuid());
                return progress.getCompletionHistories(hashes);
            }
        }
        return null;
    }

    /**
     * Without progress it returns an empty list, never null.
     */
    public List<PuzzleCompletionHistoryItem> getHistorySince(long msSinceEpoch) {
        List<PuzzleCompletionHistoryItem> items = new ArrayList<>();
        if (progress != null) {
            return progress.getCompletionItemsSince(msSinceEpoch);
        }

        return items;
    }

    public Bundle getProgressBundle() {
        if (progress != null) {
            return progress.buildAnalyticsBundle();
        }
        return null;
    }

    public String getProgressKey() {
        if (progress!=null) return progress.debugSummary();
        return "";
    }

    /**
     * True when the downloaded list has at least one item found by this uuid.
     */
    public boolean hasDownloaded(String uuid) {
        List<PuzzleListSectionItem> discoverItems = downloadedList.findByUuid(uuid, false);
        return discoverItems.size() > 0;
    }

    /**
     * Marks the item non-deletable, saves it, and notifies: an update when the list already had
     * items, otherwise an insertion for the section that has just appeared.
     */
    public void addToDownloaded(PuzzleListSectionItem item) {
        item.setDeletable(false);
        downloadedList.addItem(item, true);
        downloadedList.save();

        Utility.DebugInfo(TAG, "addToDownloadedPuzzlesList");
        rebuildSections();
        int index = indexOfSection("C539B220-95C1-4251-9737-4FB1B9D314FD");
        if (index!=-1){
            ArrayList<PuzzleListSectionItem> discoverItems = getArrayList("C539B220-95C1-4251-9737-4FB1B9D314FD");
            if (discoverItems.size()>1) {
                if (listChangeListener!=null) listChangeListener.onItemUpdated(index, sections.size());
            }else {
                if (listChangeListener!=null) listChangeListener.onItemInserted(index, sections.size());
            }

        }

        if (progress!=null)
            progress.onPuzzleDownloaded();
    }

    public boolean removeFromDownloaded(String uuid) {
        // Matches are captured before removal so their child images can be cleaned up afterwards.
        List<PuzzleListSectionItem> items = downloadedList.findByUuid(uuid, false);
        if (!downloadedList.removeByUuid(uuid, true)) return false;

        downloadedList.save();

        // The index is read before the rebuild so a section emptied by this removal is reported at
        // its old position.
        int index = indexOfSection("C539B220-95C1-4251-9737-4FB1B9D314FD");
        if (index!=-1){
            Utility.DebugInfo(TAG, "removeFromDownloadedPuzzlesList");
            rebuildSections();

            ArrayList<PuzzleListSectionItem> discoverItems = getArrayList("C539B220-95C1-4251-9737-4FB1B9D314FD");
            if (discoverItems.size()>0) {
                if (listChangeListener!=null) listChangeListener.onItemUpdated(index, sections.size());
            }else {
                if (listChangeListener!=null) listChangeListener.onItemRemoved(index, sections.size());
            }

        }

        deleteChildImages(items);
        return true;
    }

    /************************
     *  Purchased puzzles list
     ************************/

    public int getPurchasedCount() {
        return purchasedList.getItems().size();
    }

    public boolean hasPurchased(String uuid) {
        List<PuzzleListSectionItem> purchaseItems = purchasedList.findByUuid( uuid, false);
        return purchaseItems.size() > 0;
    }

    /**
     * Marks the item non-deletable and notifies an update, or an insertion when this is the first
     * purchased item; then calls the progress hook.
     */
    public void addToPurchased(PuzzleListSectionItem item) {
        item.setDeletable(false);
        purchasedList.addItem(item);
        Utility.DebugInfo(TAG, "addToPurchasedPuzzlesList");
        rebuildSections();
        int index = indexOfSection("750BF63D-EE94-4505-AA5F-BB6684AC43D4");
        if (index!=-1){
            List<PuzzleListSectionItem> purchaseItems = getArrayList("750BF63D-EE94-4505-AA5F-BB6684AC43D4");
            if (purchaseItems.size()>1) {
                if (listChangeListener!=null) listChangeListener.onItemUpdated(index, sections.size());
            }else {
                if (listChangeListener!=null) listChangeListener.onItemInserted(index, sections.size());
            }

        }
        if (progress!=null)
            progress.onPuzzlePurchased();
    }

    /**
     * The matching items are captured before checkPurchase runs, so PurchasedRemoveCallback can
     * clean their child images once the check reports true.
     */
    public void removeFromPurchased(String uuid, ICallback callback) {
        purchasedList.checkPurchase(uuid, true, new PurchasedRemoveCallback(purchasedList.findByUuid(uuid, false), callback ));
    }

    /**
     * Acts only on a Boolean true result: it notifies the listener, deletes unused child images,
     * and reports true. Any other result reports false with no changes made.
     */
    public class PurchasedRemoveCallback implements ICallback {
        public final List<PuzzleListSectionItem> items;
        public final ICallback callback;

        public PurchasedRemoveCallback(List<PuzzleListSectionItem> puzzles, ICallback nextCallback) {
            items = puzzles;
            callback = nextCallback;
        }

        @Override
        public void onResult(Object result) {
            if ((result instanceof Boolean) && (Boolean) result) {
                int index = indexOfSection("750BF63D-EE94-4505-AA5F-BB6684AC43D4");

                if (index!=-1){
                    Utility.DebugInfo(TAG, "removeFromPurchasedPuzzlesList");
                    rebuildSections();

                    ArrayList<PuzzleListSectionItem> discoverItems = getArrayList("750BF63D-EE94-4505-AA5F-BB6684AC43D4");
                    if (discoverItems.size()>0) {
                        if (listChangeListener!=null) listChangeListener.onItemUpdated(index, sections.size());
                    }else {
                        if (listChangeListener!=null) listChangeListener.onItemRemoved(index, sections.size());
                    }

                }

                deleteChildImages(items);
                if (callback != null) callback.onResult(true);
            } else {
                if (callback != null) callback.onResult(false);
            }
        }
    }

    /************************
     *  Made by user list
     ************************/

    public boolean removeFromMadeByUser(String uuid) {
        if (!madeByUserList.removeByUuid(uuid, true)) return false;
        madeByUserList.save();

        int index = indexOfSection("82CCB2D9-4828-4D33-AB2A-589EA39C2F4B");
        if (index!=-1){
            Utility.DebugInfo(TAG, "removeFromMadeByUserPuzzlesList");
            rebuildSections();

            ArrayList<PuzzleListSectionItem> discoverItems = getArrayList("82CCB2D9-4828-4D33-AB2A-589EA39C2F4B");
            if (discoverItems.size()>0) {
                if (listChangeListener!=null) listChangeListener.onItemUpdated(index, sections.size());
            }else {
                if (listChangeListener!=null) listChangeListener.onItemUpdated(index, sections.size());
            }

        }

        deleteCachedImageIfUnused(uuid, false);

        return true;
    }

    /************************
     *  Favourite puzzles list
     ************************/
    public boolean hasFavourite(String uuid) {
        List<PuzzleListSectionItem> favItems = favouriteList.findByUuid(uuid, false);
        return favItems.size() > 0;
    }

    /**
     * Same flow as addToDownloaded, for the favourite list, ending with the favourite progress
     * hook.
     */
    public void addToFavourites(PuzzleListSectionItem item) {
        item.setDeletable(false);
        favouriteList.addItem(item, true);
        favouriteList.save();

        Utility.DebugInfo(TAG, "addToFavouritePuzzlesList");
        rebuildSections();
        int index = indexOfSection("F415F0A1-1FC6-4BF7-877F-D4D77EBBD810");
        if (index!=-1){
            ArrayList<PuzzleListSectionItem> discoverItems = getArrayList("F415F0A1-1FC6-4BF7-877F-D4D77EBBD810");
            if (discoverItems.size()>1) {
                if (listChangeListener!=null) listChangeListener.onItemUpdated(index, sections.size());
            }else {
                if (listChangeListener!=null) listChangeListener.onItemInserted(index, sections.size());
            }

        }
        if (progress!=null)
            progress.onPuzzleFavorited();
    }

    /**
     * Mirrors removeFromDownloaded: it captures matches first, saves, reports an update or removal
     * at the pre-rebuild index, and then cleans child images.
     */
    public boolean removeFromFavourites(String uuid)  {
        List<PuzzleListSectionItem> items = favouriteList.findByUuid(uuid, false);
        if (!favouriteList.removeByUuid(uuid, true)) return false;

        favouriteList.save();

        int index = indexOfSection("F415F0A1-1FC6-4BF7-877F-D4D77EBBD810");
        if (index != -1) {
            Utility.DebugInfo(TAG, "removeFromFavouritePuzzlesList");
            rebuildSections();

            ArrayList<PuzzleListSectionItem> discoverItems = getArrayList("F415F0A1-1FC6-4BF7-877F-D4D77EBBD810");
            if (discoverItems.size()>0) {
                if (listChangeListener!=null) listChangeListener.onItemUpdated(index, sections.size());
            }else {
                if (listChangeListener!=null) listChangeListener.onItemRemoved(index, sections.size());
            }

        }
        deleteChildImages(items);
        return true;
    }

    /**
     * Stops at the first list that removes something. Example: an item in both the made-by-user
     * and downloaded lists is removed only from made-by-user, and the result is true.
     */
    public boolean removeFromAllLists(String uuid) {
        boolean result = false;
        result = removeFromMadeByUser(uuid);
        if (!result) result = removeFromDownloaded(uuid);
        if (!result) result = removeFromFavourites(uuid);
        return result;
    }

    private static final String TAG = "PuzzleListDatabase";

    /**
     * index is a position in the cached sections. sectionCount is sections.size() after the
     * rebuild, except in RemoteRefreshCallback, which passes 1.
     */
    public interface ListChangeListener {
        void onItemUpdated(int index, int sectionCount);
        void onItemInserted(int index, int sectionCount);
        void onItemRemoved(int index, int sectionCount);
        void onReloadRequired();
    }
    /**
     * Optional; while it is null no notifications are sent, and the purchase and remote callbacks
     * also skip their rebuild.
     */
    public ListChangeListener listChangeListener;
    public void setListChangeListener(ListChangeListener listener) {
        listChangeListener=listener;
    }
}
