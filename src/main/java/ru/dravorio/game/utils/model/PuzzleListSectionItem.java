/*
 * Models one entry of a puzzle list, either a single puzzle or a section holding sub-entries, and
 * converts it to and from a JSON object. Items are built by fromJson or by small factory methods.
 * toJson writes only fields that differ from the defaults fromJson assumes, so the two must keep
 * the same keys and defaults, and clone relies on that round trip. Status questions such as
 * started, saved, bookmarked or completed are answered from the PuzzleListDatabase singleton and
 * cached in per-item fields until a refresh argument or resetState clears them. Image getters
 * choose a bundled asset, a local file or a remote URL and cache the choice, while
 * applyMavpSubItems rewrites sub-entry badges, flags and the section price once per instance.
 */
package ru.dravorio.game.utils.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.dravorio.game.utils.httpi.RemoteHttpMethods;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.info.Utility;

public class PuzzleListSectionItem {

    public final String uuid;
    public final String name;
    public final boolean nameVisible;

    public final boolean visible;
    public boolean complete = false;

    public String webpage;
    public boolean highlighted = false;
    public final boolean paused;
    public final boolean rotating;
    public final int progress;
    public final String gameCut;

    public boolean hidePrice;
    public final String thumbnail;
    public final String recommendedCut;
    public final String image;
    public final String assetImage;
    public boolean deletable;
    public String badge;
    public boolean locked = false;
    public long lastPlayTime = 0L;
    public int index;
    public int price;
    /**
     * Read from the animateThumbnail key; isLongAnimation treats values above 500 as long.
     */
    public final int animateThumbnail;
    public long serverTimestamp;
    public final String artist;
    public final String desc;
    public String keyWords;
    /**
     * -1 means the appUsageCounter setting has not been read yet. shouldShowUsagePrompt loads it
     * once and then keeps that value for the life of this instance.
     */
    public int usageCounter = -1;
    public String dataTag;
    public boolean mystery;
    public String callToAction;
    /**
     * Set by applyMavpSubItems after its first call, whatever the outcome, so the sub-entry
     * rewrite happens at most once per instance. toJson does not write it, so a clone starts with
     * false again.
     */
    public boolean subItemsApplied = false;
    /**
     * A non-empty list makes this item a section, which changes how completion history, asset
     * thumbnails and usage prompts behave. The constructor stores the list reference it is given.
     */
    public final List<PuzzleListSectionItem> subItems;
    /**
     * Path caches filled by getCachedFullImage, getThumbnailPath, getDisplayImage and
     * getThumbnailAsset. An empty or null value means not yet resolved, and clearCachedPaths
     * empties all four.
     */
    public String cachedFullImage;
    public String cachedThumbnail;
    public String cachedDisplayImage;
    public String cachedAssetThumbnail;
    public int pieceCount;
    public boolean enabled = true;
    /**
     * Cached results of getCompletionHistory for leaf items and getCompletionHistoryList for
     * sections. resetState sets both back to null.
     */
    public PuzzleCompletionHistory completionHistory = null;
    public List<PuzzleCompletionHistory> completionHistoryList = null;
    /**
     * Set by markNeedsRefresh, for example on each sub-entry once isStarted finds the parent
     * purchased. revealPlayVideo uses it to drop the video offer, and resetState clears it.
     */
    public boolean needsRefresh = false;
    /**
     * Tri-state caches for isStarted, isBookmarked and isSaved: -1 unknown, 0 false, 1 true. They
     * stay -1 while the database is not initialized, so those calls answer false and query again
     * the next time.
     */
    public int cachedStarted = -1;
    public int cachedBookmarked = -1;
    public int cachedSaved = -1;
    public boolean playVideo;
    public boolean limitHistory;

    /**
     * Either empty or two UUIDs joined by a comma, as built by setDependencies and read by
     * hasDependencyMissing.
     */
    public String dependantUuids;

    /**
     * Defaults shared by fromJson and toJson. toJson omits a flag equal to its default, and
     * fromJson restores that default when the key is absent, so changing one of these also changes
     * how stored JSON without the key is read.
     */
    public static final boolean DEFAULT_DELETABLE = false;
    public static final boolean DEFAULT_MYSTERY = false;
    public static final boolean DEFAULT_PLAY_VIDEO = false;
    public static final boolean DEFAULT_LIMIT_HISTORY = false;


    /**
     * Builds an item from a JSON string passed in name and overrides the game state and display
     * keys: the name is blanked, the price is hidden and set to zero, visibility is forced on and
     * the piece count comes from pcount; the object then goes through fromJson. Returns null for a
     * null or empty string. It also returns null, after logging through Utility.debugExeption, for
     * text that does not parse.
     */
    public static PuzzleListSectionItem createfullitem(int pcount, String name, boolean paused, boolean rotating, String cut, int progress) {
        try {
            if (name == null) {
                return null;
            }

            if (name.length() <= 0) {
                return null;
            }

            JSONObject job = new JSONObject(name);

            job.put("gamePaused", paused);
            job.put("gameRotation", rotating);
            job.put("gameCut", cut);
            job.put("gameProgress", progress);

            job.put("name", "");
            job.put("recommendedCut", "");
            job.put("nameVisibility", false);
            job.put("visibility", true);
            job.put("badge", "");
            job.put("hidePrice", true);
            job.put("price", 0);
            job.put("pieceCount", pcount);
            job.put("animateThumbnail", 0);
            job.put("deletable", false);
            job.put("serverTimestamp", 0);


            return PuzzleListSectionItem.fromJson(job);

        } catch (Exception ignored) {
            Utility.debugExeption(ignored);
        }

        return null;
    }

    /**
     * Builds a leaf item for an image without any JSON. A null uuid, or a null or empty cut or
     * imageurl, gives null. The image URL fills both the thumbnail and image slots, the asset
     * image stays empty, removal becomes the deletable flag, and showname is set only when uuid is
     * non-empty.
     */
    public static PuzzleListSectionItem createtemitem(String uuid, String cut, String imageurl, boolean removal) {
        try {
            if (uuid == null) {
                return null;
            }

            if (cut == null) {
                return null;
            }

            if (cut.length() <= 0) {
                return null;
            }

            if (imageurl == null) {
                return null;
            }

            if (imageurl.length() <= 0) {
                return null;
            }
            return new PuzzleListSectionItem(0, cut, uuid, uuid.length() > 0, true, false, false, 0, "", true, imageurl, 0, imageurl, "", "", "", 0, "", removal, 0, 0, "", "", "", "", false, false, false, "", new ArrayList<>());
        } catch (Exception e) {
            Utility.debugExeption(e);
        }

        return null;

    }

    /**
     * Applies the same checks as createtemitem. When checkfileexists is set, imageurl is also
     * treated as a local file path, and null is returned if no file exists there. thumburl goes to
     * the thumbnail slot while imageurl fills both image and assetImage, so getThumbnailPath tries
     * imageurl as an asset or file first; artist and desc are stored as given.
     */
    public static PuzzleListSectionItem createtemitemImage(boolean checkfileexists, String uuid, String cut, String imageurl, String thumburl, String artist, String desc, boolean removal) {
        try {
            if (uuid == null) {
                return null;
            }

            if (cut == null) {
                return null;
            }

            if (cut.length() <= 0) {
                return null;
            }

            if (imageurl == null) {
                return null;
            }

            if (imageurl.length() <= 0) {
                return null;
            }

            if (checkfileexists) {
                File imgfile = new File(imageurl);
                if (!imgfile.exists()) {
                    return null;
                }
            }

            return new PuzzleListSectionItem(0, cut, uuid, uuid.length() > 0, true, false, false, 0, "", true, thumburl, 0, imageurl, imageurl, "", "", 0, "", removal, 0, 0, artist, desc, "", "", false, false, false, "", new ArrayList<PuzzleListSectionItem>());
        } catch (Exception e) {
            Utility.debugExeption(e);
        }

        return null;

    }

    /**
     * Reads every known key through optX with a default, so a missing key never fails; the tag key
     * is dataTAG and the dependency key is dependantUUIDS, matching toJson. Sub-entries are parsed
     * recursively, and any one that fails makes the whole item null. For example, if the second of
     * three entries is not an object, getJSONObject throws, the exception is logged and null is
     * returned.
     */
    public static PuzzleListSectionItem fromJson(JSONObject job) {
        try {
            if (job == null)
                return null;

            final String uuid = job.optString("uuid", "");
            final String name = job.optString("name", "");
            final boolean visibility = job.optBoolean("nameVisibility", false);
            final boolean isvisible = job.optBoolean("visibility", true);
            final boolean paused = job.optBoolean("gamePaused", false);
            final boolean rotating = job.optBoolean("gameRotation", false);
            final int progress = job.optInt("gameProgress", 0);
            final String cut = job.optString("gameCut", "");
            final boolean hide = job.optBoolean("hidePrice", false);

            final int pieceCount = job.optInt("pieceCount", 0);

            final String thumbnail = job.optString("thumbnail", "");
            final int animateThumbnail = job.optInt("animateThumbnail", 0);

            final String image = job.optString("image", "");
            final String assetImage = job.optString("assetImage", "");
            final String badge = job.optString("badge", "");
            final String recommendedCut = job.optString("recommendedCut", "");
            final String callToAction = job.optString("callToAction", "");
            final boolean deletable = job.optBoolean("deletable", DEFAULT_DELETABLE);
            final long serverTimestamp = job.optLong("serverTimestamp", 0);
            final int index = job.optInt("index", 0);
            final String artist = job.optString("artist", "");
            final String desc = job.optString("desc", "");
            final String keyWords = job.optString("keyWords", "");
            final int price = job.optInt("price", 0);
            final String dataTag = job.optString("dataTAG", "");
            final boolean mystery = job.optBoolean("isMystery", DEFAULT_MYSTERY);
            final boolean playVideo = job.optBoolean("playVideo", DEFAULT_PLAY_VIDEO);
            final boolean limitHistory = job.optBoolean("limitHistory", DEFAULT_LIMIT_HISTORY);
            final String dependantUUIDS = job.optString("dependantUUIDS", "");

            final List<PuzzleListSectionItem> subitems = new ArrayList<>();


            // An absent subItems value, or one that is not an array, becomes an empty array and
            // yields a leaf item.
            JSONArray sub = job.optJSONArray("subItems");
            if (sub == null) {
                sub = new JSONArray();
            }

            for (int i = 0; i < sub.length(); i++) {
                PuzzleListSectionItem subItem = PuzzleListSectionItem.fromJson(sub.getJSONObject(i));
                if (subItem != null) {
                    subitems.add(subItem);
                } else {
                    break;
                }

            }

            // Equal sizes mean every sub-entry parsed. A null sub-result breaks the loop above and
            // leaves the list short, so the parent is rejected as well.
            if (sub.length() == subitems.size()) {
                return new PuzzleListSectionItem(pieceCount, uuid, name, visibility, isvisible, paused, rotating, progress, cut, hide, thumbnail, animateThumbnail, image, assetImage, badge, recommendedCut, price, callToAction, deletable, serverTimestamp, index, artist, desc, keyWords, dataTag, mystery, playVideo, limitHistory, dependantUUIDS, subitems);
            } else {
                return null;
            }
        } catch (Exception e) {
            Utility.debugExeption(e);
        }

        return null;
    }

    /**
     * Recreates a leaf item from a completion record. The record's image URL, or an empty string
     * when that URL is null or empty, is used as thumbnail, image and asset image. The record's
     * meta becomes the game cut and its rotation flag is kept; the price is hidden and every other
     * field takes the plain constructor default.
     */
    public static PuzzleListSectionItem fromHistoryItem(PuzzleCompletionHistoryItem historyItem) {
        if (historyItem == null) {
            return null;
        }
        try {

            String imageUrl = "";
            String urlimage = historyItem.getUrlimage();
            if (urlimage != null && urlimage.length() > 0) {
                imageUrl = urlimage;
            }

            return new PuzzleListSectionItem(historyItem.getPieceCount(), historyItem.getUuid(), "", false, true, false, historyItem.getRotating(), 0, historyItem.getMeta(), true, imageUrl, 0, imageUrl, imageUrl, "", "", 0, "", false, 0, 0, "", "", "", "", false, false, false, "", new ArrayList<>());
        } catch (Exception e) {
            Utility.debugExeption(e);
        }

        return null;
    }

    /**
     * Writes the key only when the value differs from check, which toJson passes as the default
     * fromJson uses, keeping the JSON small. A null job, or a null or empty key, writes nothing.
     */
    public final void putIfInt(JSONObject job, String key, int value, int check) throws JSONException {
        if (job != null && key != null && key.length() > 0) {
            if (value != check) {
                job.put(key, value);
            }
        }
    }

    public final void putIfLong(JSONObject job, String key, long value, long check) throws JSONException {
        if (job != null && key != null && key.length() > 0) {
            if (value != check) {
                job.put(key, value);
            }
        }
    }

    /**
     * Skips null values and values that match check ignoring case. With the empty check toJson
     * uses, null and empty strings are both left out and read back as empty by fromJson.
     */
    public final void putIfString(JSONObject job, String key, String value, String check) throws JSONException {
        if (job != null && key != null && key.length() > 0) {
            if (value != null && check != null && !value.equalsIgnoreCase(check)) {
                job.put(key, value);
            }
        }
    }

    public final void putIfBoolean(JSONObject job, String key, boolean value, boolean check) throws JSONException {
        if (job != null && key != null && key.length() > 0) {
            if (value != check) {
                job.put(key, value);
            }
        }
    }

    /**
     * Assigns each argument to its field without validation. The argument order differs from the
     * field order (pieceCount first, subItems last), and every factory method depends on this
     * exact positional order.
     */
    public PuzzleListSectionItem(int pieceCount, String uuid, String name, boolean showname, boolean isvisible, boolean isPause, boolean isRotating, int progres, String cutString, boolean hidecost, String thumburl, int animatethumbnail, String imageUrl, String assetImage, String badge, String recommendedCut, int price, String callToAction, boolean isdeletable, long serverTM, int itemIndex, String artist, String desc, String keyWords, String dataTag, boolean mystery, boolean playVideo, boolean limitHistory, String dependantUuids, List<PuzzleListSectionItem> subItems) {
        this.uuid = uuid;
        this.name = name;
        this.nameVisible = showname;
        this.visible = isvisible;
        this.paused = isPause;
        this.rotating = isRotating;
        this.progress = progres;
        this.gameCut = cutString;
        this.hidePrice = hidecost;
        this.thumbnail = thumburl;
        this.animateThumbnail = animatethumbnail;
        this.image = imageUrl;
        this.assetImage = assetImage;
        this.badge = badge;
        this.recommendedCut = recommendedCut;
        this.price = price;
        this.callToAction = callToAction;
        this.deletable = isdeletable;
        this.serverTimestamp = serverTM;
        this.index = itemIndex;
        this.artist = artist;
        this.desc = desc;
        this.keyWords = keyWords;
        this.dataTag = dataTag;
        this.mystery = mystery;
        this.playVideo = playVideo;
        this.limitHistory = limitHistory;
        this.dependantUuids = dependantUuids;
        this.subItems = subItems;
        this.pieceCount = pieceCount;
    }

    /**
     * Emits only non-default fields through the putIf helpers and always adds a subItems array,
     * which is empty for a leaf. pieceCount goes through putIfLong, widening the int, and fromJson
     * reads it back with optInt. complete, highlighted, locked, enabled, lastPlayTime, webpage and
     * the cached paths are not written. Returns null after logging if any put or nested call
     * throws.
     */
    public JSONObject toJson() {
        try {
            JSONObject job = new JSONObject();
            putIfString(job, "uuid", uuid, "");
            putIfString(job, "name", name, "");
            putIfBoolean(job, "nameVisibility", nameVisible, false);
            putIfBoolean(job, "visibility", visible, true);
            putIfBoolean(job, "gamePaused", paused, false);
            putIfBoolean(job, "gameRotation", rotating, false);
            putIfInt(job, "gameProgress", progress, 0);
            putIfString(job, "gameCut", gameCut, "");
            putIfBoolean(job, "hidePrice", hidePrice, false);
            putIfString(job, "thumbnail", thumbnail, "");
            putIfInt(job, "animateThumbnail", animateThumbnail, 0);
            putIfString(job, "image", image, "");
            putIfString(job, "assetImage", assetImage, "");
            putIfString(job, "badge", badge, "");
            putIfString(job, "recommendedCut", recommendedCut, "");
            putIfInt(job, "price", price, 0);
            putIfString(job, "callToAction", callToAction, "");
            putIfBoolean(job, "deletable", deletable, DEFAULT_DELETABLE);
            putIfInt(job, "index", index, 0);
            putIfString(job, "artist", artist, "");
            putIfString(job, "desc", desc, "");
            putIfLong(job, "pieceCount", pieceCount, 0);
            putIfString(job, "keyWords", keyWords, "");
            putIfLong(job, "serverTimestamp", serverTimestamp, 0);
            putIfString(job, "dataTAG", dataTag, "");
            putIfBoolean(job, "isMystery", mystery, DEFAULT_MYSTERY);
            putIfBoolean(job, "playVideo", playVideo, DEFAULT_PLAY_VIDEO);
            putIfBoolean(job, "limitHistory", limitHistory, DEFAULT_LIMIT_HISTORY);
            putIfString(job, "dependantUUIDS", dependantUuids, "");

            JSONArray sub = new JSONArray();
            // A sub-entry whose own toJson returned null is dropped rather than aborting the
            // parent.
            for (int i = 0; i < subItems.size(); i++) {
                JSONObject subItemJson = subItems.get(i).toJson();
                if (subItemJson != null) {
                    sub.put(subItemJson);
                }
            }


            job.put("subItems", sub);

            return job;
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return null;
    }

    /**
     * Only leaf items have a single history; a section gets null. The cache reloads when it is
     * empty, when refresh is set, or on every call while limitHistory is on. With limitHistory, a
     * history with no entries in the last 30 days is replaced by null. If the database is not
     * initialized, the previously cached value is returned unchanged.
     */
    public PuzzleCompletionHistory getCompletionHistory(boolean refresh) {
        if (getSubItemCount() != 0) {
            return null;
        }
        if (completionHistory == null || refresh || limitHistory) {

            if (PuzzleListDatabase.isInitialized()) {
                completionHistory = PuzzleListDatabase.peekInstance().getCompletionFor(getUuid());
                if (completionHistory != null) {
                    if (limitHistory) {
                        if (!completionHistory.hasItemsWithinDays(30)) {
                            completionHistory = null;
                        }
                    }
                }
            }

        }

        return completionHistory;
    }

    /**
     * Section counterpart of getCompletionHistory. Items with no sub-entries get null, while
     * sections load and cache every completion recorded under their UUID, reloading only when the
     * cache is empty or refresh is set.
     */
    public List<PuzzleCompletionHistory> getCompletionHistoryList(boolean refresh) {
        if (getSubItemCount() <= 0) {
            return null;
        }

        if (completionHistoryList == null || refresh) {
            if (PuzzleListDatabase.isInitialized()) {
                completionHistoryList = PuzzleListDatabase.peekInstance().getCompletionsForSection(getUuid());
            }
        }

        return completionHistoryList;
    }

    /**
     * Joins UUID, game cut and rotation into one string and widens its int hash to a long. For
     * example, uuid abc, cut 4x4 and rotation false hash the string abc4x4false. A null game cut
     * becomes NA.
     */
    public long hashKey() {
        return (((getUuid() != null) ? getUuid() : "NOT CORRECT") + ((getGameMetaDat() != null) ? getGameMetaDat() : "NA") + getRotating()).hashCode();
    }

    public int getSubItemCount() {
        if (subItems != null) {
            return subItems.size();
        }

        return 0;
    }

    /**
     * A null or empty tag comes back as NA, so callers can compare tags without null checks.
     */
    public String getDataTag() {
        if (dataTag == null || dataTag.length() == 0) {
            return "NA";
        }

        return dataTag;
    }

    /**
     * True only when dependantUuids holds exactly two non-empty comma-separated UUIDs, the
     * database is initialized, this item has no completion yet, and at least one of the two has no
     * completion. For example, a,b with a completed and b not gives true. a,b,c splits into three
     * parts and gives false, as does any case where this item is already completed.
     */
    public boolean hasDependencyMissing() {
        boolean missdep = false;
        if (dependantUuids != null && dependantUuids.length() > 0) {

            final String[] parts = this.dependantUuids.split(",");
            if (parts != null) {
                if (parts.length == 2) {
                    if (PuzzleListDatabase.isInitialized()) {
                        if (parts[0].length() > 0 && parts[1].length() > 0) {
                            if (PuzzleListDatabase.peekInstance().getCompletionFor(getUuid()) == null) {
                                if (PuzzleListDatabase.peekInstance().getCompletionFor(parts[0]) == null || PuzzleListDatabase.peekInstance().getCompletionFor(parts[1]) == null) {
                                    missdep = true;
                                }

                            }

                        }
                    }
                }
            }
        }

        return missdep;
    }

    /**
     * True when the leaf history from getCompletionHistory has an entry older than age days.
     * Sections get no history there, so they always answer false.
     */
    public boolean isCompletedAt(int age) {
        final PuzzleCompletionHistory history = getCompletionHistory(false);
        if (history != null) {
            if (history.hasItemsOlderThanDays(age)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Answered by the database's hasDownloaded for this UUID and cached in cachedBookmarked until
     * refresh is passed or resetState runs.
     */
    public boolean isBookmarked(boolean refresh) {
        if (cachedBookmarked == -1 || refresh) {
            if (PuzzleListDatabase.isInitialized()) {
                if (PuzzleListDatabase.peekInstance().hasDownloaded(getUuid())) {
                    cachedBookmarked = 1;
                } else {
                    cachedBookmarked = 0;
                }
            }
        }
        return cachedBookmarked == 1;
    }

    /**
     * Same caching scheme as isBookmarked, but the answer comes from hasFavourite.
     */
    public boolean isSaved(boolean refresh) {
        if (cachedSaved == -1 || refresh) {
            if (PuzzleListDatabase.isInitialized()) {
                if (PuzzleListDatabase.peekInstance().hasFavourite(getUuid())) {
                    cachedSaved = 1;
                } else {
                    cachedSaved = 0;
                }
            }
        }
        return cachedSaved == 1;
    }

    /**
     * Once a mystery item has a completion history, clears the mystery flag and badge and empties
     * the cached image paths so they resolve again on the next call. Returns whether the item is
     * still a mystery.
     */
    public boolean revealMystery() {
        if (mystery && getCompletionHistory(false) != null) {
            badge = "";
            mystery = false;
            clearCachedPaths();
        }

        return mystery;
    }

    /**
     * Answered by hasPurchased for this UUID. Each time a query finds the item purchased, every
     * sub-entry is marked as needing refresh, which lets its revealPlayVideo drop the free-video
     * offer. The result is cached in cachedStarted.
     */
    public boolean isStarted(boolean refresh) {
        if (cachedStarted == -1 || refresh) {
            if (PuzzleListDatabase.isInitialized()) {
                if (PuzzleListDatabase.peekInstance().hasPurchased(getUuid())) {
                    cachedStarted = 1;

                    if (subItems != null && subItems.size() > 0) {
                        for (int i = 0; i < subItems.size(); i++) {
                            subItems.get(i).markNeedsRefresh();
                        }
                    }

                } else {
                    cachedStarted = 0;
                }
            }
        }
        return cachedStarted == 1;
    }

    /**
     * Drops the video offer on an item flagged for refresh: the badge is cleared, the price hidden
     * and playVideo reset. Returns the remaining playVideo flag, so true means the offer still
     * stands.
     */
    public boolean revealPlayVideo() {
        if (playVideo && needsRefresh) {
            badge = "";
            hidePrice = true;
            playVideo = DEFAULT_PLAY_VIDEO;
        }

        return playVideo;
    }

    /**
     * Compares UUID, name, index, visibility flags, animation value, image strings, badge, price
     * and sub-entry count, ignoring case for strings. The contents of sub-entries are not
     * compared, and equals uses the UUID alone.
     */
    public boolean isSameAs(PuzzleListSectionItem other) {
        return uuid.equalsIgnoreCase(other.uuid) &&
                name.equalsIgnoreCase(other.name) &&
                index == other.index &&
                nameVisible == other.nameVisible &&
                visible == other.visible &&
                animateThumbnail == other.animateThumbnail &&
                thumbnail.equalsIgnoreCase(other.thumbnail) &&
                image.equalsIgnoreCase(other.image) &&
                assetImage.equalsIgnoreCase(other.assetImage) &&
                badge.equalsIgnoreCase(other.badge) &&
                price == other.price &&
                getSubItemCount() == other.getSubItemCount();
    }

    /**
     * True only for a leaf item whose video offer survives revealPlayVideo, with both singletons
     * initialized, no progress reported by the database and a stored appUsageCounter of at least
     * 3. Because revealPlayVideo runs first, this check can itself clear the offer when
     * needsRefresh is set. The counter is read once into usageCounter, so later changes to the
     * setting are not seen by this instance.
     */
    public boolean shouldShowUsagePrompt() {
        boolean show = false;

        if (revealPlayVideo()) {
            if (PuzzleListDatabase.isInitialized() && SettingManager.isInitialized()) {
                if (getSubItemCount() == 0 && !needsRefresh) {
                    if (!PuzzleListDatabase.peekInstance().hasProgress()) {
                        if (usageCounter == -1) {
                            SettingManager manager = SettingManager.init(null);
                            usageCounter = manager.getInt("appUsageCounter", 0);
                        }

                        if (usageCounter >= 3) {
                            show = true;
                        }
                    }
                }
            }
        }

        return show;
    }

    /**
     * Empties the four path caches so each image getter resolves again on its next call. Status
     * caches are untouched; resetState handles those.
     */
    public void clearCachedPaths() {
        cachedFullImage = "";
        cachedThumbnail = "";
        cachedDisplayImage = "";
        cachedAssetThumbnail = "";
    }

    /**
     * Clears the status caches and the refresh mark on this item and on every sub-entry,
     * recursively. Image path caches are kept.
     */
    public void resetState() {
        needsRefresh = false;
        cachedStarted = -1;
        cachedSaved = -1;
        cachedBookmarked = -1;
        completionHistory = null;
        completionHistoryList = null;
        if (subItems != null && subItems.size() > 0) {
            for (int i = 0; i < subItems.size(); i++) {
                subItems.get(i).resetState();
            }
        }
    }

    /**
     * Only sections whose thumbnail carries the IMAGE_HOST_BASE_URL prefix get a bundled
     * thumbnail. The file name after the last slash, when a .jpg extension in any case follows it,
     * is looked up as assets/thumbnails/<name> and, if found, returned in android_asset URL form;
     * a thumbnail ending in /cat.JPG yields the android_asset URL for thumbnails/cat.JPG.
     * Otherwise an empty string is returned and the lookup runs again on the next call.
     */
    public final String getThumbnailAsset(Context context, boolean refresh) {
        if (cachedAssetThumbnail == null || cachedAssetThumbnail.length() == 0 || refresh) {
            cachedAssetThumbnail = "";

            if (thumbnail != null && thumbnail.length() > 0) {
                if (thumbnail.contains("http://IMAGE_HOST_BASE_URL/")) {
                    if (getSubItemCount() > 0) {

                        int index = thumbnail.lastIndexOf("/");
                        if (index > -1) {
                            int size = thumbnail.toLowerCase().indexOf(".jpg", index);
                            if (size > -1) {

                                String temppath = "assets/thumbnails/" + thumbnail.substring(index + 1);
                                try {
                                    if (Utility.cheakAssetorFile(context, temppath)) {
                                        cachedAssetThumbnail = temppath.replace("assets/", "file:///android_asset/");
                                    }
                                } catch (Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }

                            }
                        }
                    }
                }

            }
        }

        return cachedAssetThumbnail;
    }

    /**
     * Two items are equal when their UUIDs match ignoring case, whatever their other fields hold.
     * getUuid maps a null UUID to an empty string.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PuzzleListSectionItem) {
            PuzzleListSectionItem puzzleListSectionItem = (PuzzleListSectionItem) obj;

            return puzzleListSectionItem.getUuid().equalsIgnoreCase(this.getUuid());
        }
        return false;
    }

    /**
     * Prefers the local asset or file found by getThumbnailPath and falls back to the resolved
     * remote image URL. The second getThumbnailPath call passes false, so it only reads back the
     * path the first call cached. Exceptions from the path lookup propagate to the caller.
     */
    public String getCachedFullImage(Context c, boolean refresh) throws Exception {
        if (cachedFullImage == null || cachedFullImage.length() == 0 || refresh) {
            cachedFullImage = "";
            if (getThumbnailPath(c, refresh).length() > 0) {
                cachedFullImage = getThumbnailPath(c, false);
            } else if (getFullImageUrl().length() > 0) {
                cachedFullImage = getFullImageUrl();
            }
        }
        return cachedFullImage;
    }

    /**
     * Returns the raw image string, else the raw thumbnail, else an empty string. Unlike
     * getFullImageUrl, it does not replace the host prefix.
     */
    public String getFullImage() {
        if (!TextUtils.isEmpty(image)) {
            return image;
        }

        if (!TextUtils.isEmpty(thumbnail)) {
            return thumbnail;
        }
        return "";
    }

    /**
     * Replaces the IMAGE_HOST_BASE_URL prefix with RemoteHttpMethods.imageBaseUrl when that base
     * is set and contains http. Otherwise the image string is returned unchanged, including an
     * empty or null value.
     */
    public String getFullImageUrl() {
        String url = "";

        if (image != null && image.length() > 0) {
            if (image.contains("http://IMAGE_HOST_BASE_URL/")) {
                if (RemoteHttpMethods.imageBaseUrl != null && RemoteHttpMethods.imageBaseUrl.contains("http")) {
                    url = image.replace("http://IMAGE_HOST_BASE_URL/", RemoteHttpMethods.imageBaseUrl);
                } else {
                    url = image;
                }
            } else {
                url = image;
            }
        } else {
            url = image;
        }

        return url;
    }

    /**
     * Applies the same prefix replacement as getFullImageUrl, but to the thumbnail.
     */
    public String getUrlImage() {
        String url = "";

        if (thumbnail != null && thumbnail.length() > 0) {
            if (thumbnail.contains("http://IMAGE_HOST_BASE_URL/")) {
                if (RemoteHttpMethods.imageBaseUrl != null && RemoteHttpMethods.imageBaseUrl.contains("http")) {
                    url = thumbnail.replace("http://IMAGE_HOST_BASE_URL/", RemoteHttpMethods.imageBaseUrl);
                } else {
                    url = thumbnail;
                }
            } else {
                url = thumbnail;
            }
        } else {
            url = thumbnail;
        }

        return url;
    }

    /**
     * Looks first for the asset image, returned in android_asset form when Utility finds it, then
     * for a file named after the UUID with .jpg in the images directory. If neither exists, the
     * cache stays empty and the search runs again on the next call. Errors raised by Utility
     * propagate.
     */
    public String getThumbnailPath(Context c, boolean refresh) throws Exception {
        if (cachedThumbnail == null || cachedThumbnail.length() == 0 || refresh) {
            cachedThumbnail = "";

            if (getAssetImage().length() > 0) {
                if (Utility.cheakAssetorFile(c, getAssetImage())) {

                    cachedThumbnail = getAssetImage().replace("assets/", "file:///android_asset/");
                    return cachedThumbnail;
                }
            }

            if (getUuid().length() > 0) {

                String path = Utility.getImagesDirPath(c) + "/" + getUuid() + ".jpg";
                File imgFile = new File(path);
                if (imgFile.exists()) {

                    cachedThumbnail = path;
                    return cachedThumbnail;
                }
            }
        }

        return cachedThumbnail;
    }

    /**
     * Uses the first non-empty candidate in this order: bundled section thumbnail, local asset or
     * file, remote thumbnail URL, full image. The refresh flag goes only to the first lookup of
     * each kind; the follow-up calls pass false and read back the value just cached. A failure in
     * the fallbacks is reported to Crashlytics and leaves the cache empty, so the next call
     * retries.
     */
    public String getDisplayImage(Context c, boolean refresh) {
        if (cachedDisplayImage == null || cachedDisplayImage.length() == 0 || refresh) {
            cachedDisplayImage = "";

            if (getThumbnailAsset(c, refresh).length() > 0) {
                cachedDisplayImage = getThumbnailAsset(c, false);
            } else {
                try {
                    if (getThumbnailPath(c, refresh).length() > 0) {
                        cachedDisplayImage = getThumbnailPath(c, false);
                    } else if (getUrlImage().length() > 0) {
                        cachedDisplayImage = getUrlImage();
                    } else if (getFullImageUrl().length() > 0) {
                        cachedDisplayImage = getCachedFullImage(c, refresh);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        return cachedDisplayImage;
    }

    /**
     * Rewrites the sub-entries of a section that has at least 10 of them, provided the
     * allowMAVPSubItems setting is on. Video slots are count-2 and 5 when the price is at least
     * 600, plus 9 when count is 15 or more. Mystery slots are 3, count-4 and, from 15 up, 9, or
     * every slot if the section itself is a mystery. Example: 15 entries at price 700 give videos
     * 13, 5 and 9 and mysteries 3, 11 and 9, so entry 9 becomes MYSTERY_VIDEO_SUB.
     */
    public void applyMavpSubItems() {
        try {
            if (!subItemsApplied) {
                if (SettingManager.isInitialized()) {
                    int count = getSubItemCount();
                    if (count >= 10) {

                        SettingManager manager = SettingManager.init(null);
                        boolean shoulShowDemos = manager.getBoolean("allowMAVPSubItems", false);

                        if (shoulShowDemos) {


                            List<Integer> videoIndex = new ArrayList<>();
                            if (getPrice() >= 600) {

                                videoIndex.add((count - 2));
                                videoIndex.add(5);
                            }


                            List<Integer> forceMystery = new ArrayList<>();
                            forceMystery.add(3);
                            forceMystery.add(count - 4);

                            if (count >= 15) {

                                if (videoIndex.size() > 0) {
                                    videoIndex.add(9);
                                }

                                forceMystery.add(9);
                            }


                            if (mystery) {
                                forceMystery.clear();
                                for (int i = 0; i < count; i++) {
                                    forceMystery.add(i);
                                }
                            }

                            int videoCount = 0;
                            // Every sub-entry is reassigned or reset here, so badges, tags and
                            // flags set on them earlier are overwritten.
                            for (int i = 0; i < subItems.size(); i++) {
                                PuzzleListSectionItem subItem = subItems.get(i);
                                if (videoIndex.contains(i)) {
                                    subItem.badge = "free";
                                    subItem.hidePrice = false;
                                    subItem.playVideo = true;
                                    subItem.mystery = false;
                                    subItem.dataTag = "PLAY_VIDEO";
                                    videoCount++;

                                    if (forceMystery.contains(i)) {
                                        subItem.mystery = true;
                                        subItem.dataTag = "MYSTERY_VIDEO_SUB";
                                    }

                                } else if (forceMystery.contains(i)) {
                                    subItem.badge = "";
                                    subItem.hidePrice = true;
                                    subItem.playVideo = DEFAULT_PLAY_VIDEO;
                                    subItem.mystery = true;
                                    subItem.dataTag = "MYSTERY_SUB";
                                } else {
                                    subItem.badge = "";
                                    subItem.hidePrice = true;
                                    subItem.playVideo = DEFAULT_PLAY_VIDEO;
                                    subItem.mystery = DEFAULT_MYSTERY;
                                    subItem.dataTag = "";
                                }
                            }

                            int pri = getPrice();
                            // The price is recomputed only strictly above 600, so a section priced
                            // exactly 600 gets video slots but keeps its price. Each non-video
                            // entry counts 140; with 15 entries and 3 videos at price 700, the new
                            // price is 12 times 140, which is 1680.
                            if (pri > 600) {
                                if (videoCount > 0) {
                                    setPrice((getSubItemCount() - videoCount) * 140);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Utility.debugExeption(e);
        }

        // Set even when a condition above failed or an exception was logged. A section first seen
        // before SettingManager was initialized is therefore never rewritten on this instance.
        subItemsApplied = true;
    }

    /**
     * Replaces a null call-to-action with an empty string and stores it, so later direct reads of
     * the field also see the empty string.
     */
    public String getCallToAction() {
        if (callToAction == null) {
            callToAction = "";
        }
        return callToAction;
    }

    /**
     * Stores the pair in the comma-joined form hasDependencyMissing expects. If either UUID is
     * empty, the previous value is kept.
     */
    public void setDependencies(String uuid1, String uuid2) {
        if (uuid1.length() > 0 && uuid2.length() > 0) {
            this.dependantUuids = uuid1 + "," + uuid2;
        }
    }

    /**
     * Returns an empty string when toJson fails.
     */
    public String toJsonString() {
        JSONObject job = toJson();
        return job != null ? job.toString() : "";
    }

    /**
     * Copies through toJson and fromJson, so only serialized fields survive. Caches, complete,
     * highlighted, locked, enabled, lastPlayTime, webpage and subItemsApplied start fresh, while
     * sub-entry badges and flags set by applyMavpSubItems are carried over. If an exception
     * reaches this method, the same instance is returned.
     */
    @Override
    @NonNull
    public PuzzleListSectionItem clone() {
        try {
            JSONObject inp = toJson();

            return PuzzleListSectionItem.fromJson(inp);

        } catch (Exception e) {
            Utility.debugExeption(e);
        }


        return this;
    }

    public String getArtist() {
        return artist;
    }

    public String getDesk() {
        return desc;
    }

    public String getGameMetaDat() {
        return gameCut;
    }

    public int getPieceCount() {
        return pieceCount;
    }

    public int getProgres() {
        return progress;
    }

    public boolean getRotating() {
        return rotating;
    }


    /**
     * Never returns null; equals and the database lookups call methods on the result directly.
     */
    public String getUuid() {
        if (uuid == null) {
            return "";
        }
        return uuid;
    }

    public String getWebpgae() {
        return webpage;
    }

    public boolean isComplete() {
        return complete;
    }

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public String getName() {
        if (name == null) {
            return "";
        }
        return name;
    }

    public boolean isNameVisible() {
        return nameVisible;
    }

    public int getPrice() {
        return price;
    }

    public boolean isPriceVisible() {
        return !hidePrice;
    }

    public String getRecommendedCut() {
        return recommendedCut;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public List<PuzzleListSectionItem> getSubItems() {
        return subItems;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDeletable() {
        return deletable;
    }

    /**
     * Forces a fresh getThumbnailPath lookup, which also updates its cache, and reports whether a
     * local asset or file was found.
     */
    public Boolean hasThumbnail(Context context) throws Exception {
        return getThumbnailPath(context, true).length() > 0;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isLongAnimation() {
        return animateThumbnail > 500;
    }

    public int getAnimateThumbnail() {
        return animateThumbnail;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAssetImage() {
        return assetImage;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getBadge() {
        if (badge == null) {
            return "";
        }
        return badge;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public void setLimitHistory(boolean limitHistory) {
        this.limitHistory = limitHistory;
    }

    public void setMystery(boolean mystery) {
        this.mystery = mystery;
    }

    public void markNeedsRefresh() {
        this.needsRefresh = true;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setPrice(int cost) {
        this.price = cost;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Stored inverted in hidePrice, which is the field toJson writes.
     */
    public void setPriceVisible(boolean visible) {
        hidePrice = !visible;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public void setDataTag(String dataTag) {
        this.dataTag = dataTag;
    }

    public void setPlayVideo(boolean playVideo) {
        this.playVideo = playVideo;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getIndex() {
        return index;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
