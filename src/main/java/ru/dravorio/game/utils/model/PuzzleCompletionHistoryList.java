/*
 * Keeps puzzle completion histories, one PuzzleCompletionHistory per puzzle uuid matched
 * case-insensitively, loaded from and written back to a "completedPuzzles" JSON array. New
 * completions arrive through addCompletion and server items through mergeItem, and both route to
 * an existing history or create one. Syncing is a two-step cycle that must run in order.
 * collectUnsyncedJson gathers items whose serverTimestamp is 0 and remembers them in
 * uploadedItems; mergeFromJson then applies the server reply and stamps its timestamp onto those
 * items. lastServerTimestamp caches the highest server timestamp seen, with -1 meaning not yet
 * computed.
 */
package ru.dravorio.game.utils.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.dravorio.game.utils.info.Utility;

public class PuzzleCompletionHistoryList {
    public final List<PuzzleCompletionHistory> histories;
    /**
     * -1 means unknown; getLatestServerTimestamp computes it lazily, and clear resets it to -1.
     */
    public long lastServerTimestamp = -1L;
    /**
     * Tracks items by reference rather than by equals, so only the exact objects sent in the last
     * collectUnsyncedJson are stamped by mergeFromJson.
     */
    private final Set<PuzzleCompletionHistoryItem> uploadedItems = Collections.newSetFromMap(new IdentityHashMap<PuzzleCompletionHistoryItem, Boolean>());

    /**
     * Elements that are not objects are skipped. An exception stops parsing but keeps the
     * histories added so far.
     */
    public PuzzleCompletionHistoryList(JSONObject json) {
        this.histories = new ArrayList<>();

        if (json != null) {
            try {
                if (json.has("completedPuzzles")) {
                    JSONArray array = json.optJSONArray("completedPuzzles");

                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            Object value = array.get(i);
                            if (value instanceof JSONObject) {
                                this.histories.add(new PuzzleCompletionHistory(array.getJSONObject(i)));
                            }
                        }
                    }
                }
            }
            catch (Exception error) {
                Utility.debugExeption(error);
            }
        }

    }

    public PuzzleCompletionHistoryList() {
        this.histories = new ArrayList<>();
    }

    /**
     * Returns null, not an empty list, when uuids is null or empty or nothing matches. A history
     * is added once per matching entry, so passing "a" and "A" adds it twice.
     */
    public final List<PuzzleCompletionHistory> findByUuids(List<String> uuids) {
        List<PuzzleCompletionHistory> result = null;

        if (uuids != null && uuids.size() > 0) {
            for (String uuid : uuids) {
                if (uuid != null && uuid.length() > 0) {
                    for (PuzzleCompletionHistory history : this.histories) {
                        if (history.getPuzzleUuid().equalsIgnoreCase(uuid)) {
                            if (result == null) {
                                result = new ArrayList<>();
                            }

                            result.add(history);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the first history whose uuid matches ignoring case, or null for a null or empty
     * uuid.
     */
    public final PuzzleCompletionHistory findByUuid(String uuid) {
        if (uuid != null && uuid.length() > 0) {
            for (PuzzleCompletionHistory history : this.histories) {
                if (history.getPuzzleUuid().equalsIgnoreCase(uuid)) {
                    return history;
                }
            }
        }

        return null;
    }

    /**
     * Completions with completedAt of 0 or less, or with an empty uuid, are silently dropped;
     * otherwise the completion either starts a new history or is appended to the existing one
     * through addNewItem.
     */
    public void addCompletion(String meta,String uuid,String urlimage,int pieceCount,boolean type,long completedAt) {
        try {
            long completedDateTime = completedAt;

            if (completedDateTime > 0) {
                if (uuid != null && uuid.length() > 0) {
                    PuzzleCompletionHistory existing = this.findByUuid(uuid);

                    if (existing == null) {
                        try {
                            this.histories.add(new PuzzleCompletionHistory(meta, uuid,urlimage,pieceCount,type,completedAt));
                        }
                        catch (Exception error) {
                            Utility.debugExeption(error);
                        }
                    }
                    else {
                        existing.addNewItem(meta,uuid,urlimage,pieceCount,type,completedAt);
                    }
                }
            }
        }
        catch (Exception error) {
            Utility.debugExeption(error);
        }
    }

    /**
     * An empty uuid is ignored; a failure, including a null uuid, is logged and nothing is added.
     */
    public void mergeItem(PuzzleCompletionHistoryItem item) {
        try {
            if (item != null && item.getUuid().length() > 0) {
                PuzzleCompletionHistory existing = this.findByUuid(item.getUuid());
                if (existing == null) {
                    this.histories.add(new PuzzleCompletionHistory(item));
                }
                else {
                    existing.mergeItem(item);
                }
            }

        }
        catch (Exception error) {
            Utility.debugExeption(error);
        }
    }

    public void clear() {
        this.lastServerTimestamp = -1L;
        this.histories.clear();
    }

    public int size() {
        return this.histories != null ? this.histories.size() : 0;
    }

    /**
     * Sorts newest first: with times 5 and 9, compare returns 1, so 9 comes first; equal times
     * give 0.
     */
    public static class CompletionTimeDescComparator implements Comparator<PuzzleCompletionHistoryItem> {
        @Override
        public int compare(PuzzleCompletionHistoryItem left, PuzzleCompletionHistoryItem right) {
            if (left.completedata() < right.completedata()) {
                return 1;
            }
            else {
                return left.completedata() > right.completedata() ? -1 : 0;
            }
        }
    }

    /**
     * Flattens all histories, keeps only items with a duration above 0 and orders them by
     * completion time, newest first.
     */
    public List<PuzzleCompletionHistoryItem> getPositiveDurationItemsSorted() {
        List<PuzzleCompletionHistoryItem> items = new ArrayList<>();

        for (PuzzleCompletionHistory history : this.histories) {
            for (PuzzleCompletionHistoryItem item : history.getItems()) {
                if (item.getDuration() > 0) {
                    items.add(item);
                }
            }
        }

        Collections.sort(items, new CompletionTimeDescComparator());
        return items;
    }


    /**
     * The window is inclusive at both ends and measured against the current clock. With
     * optTimestampMillis 1000 and now 5000, items at 1000 and 5000 are kept and an item at 5001 is
     * not. A negative or future start returns an empty list.
     */
    public List<PuzzleCompletionHistoryItem> getItemsCompletedUntilNow(long optTimestampMillis) {
        List<PuzzleCompletionHistoryItem> items = new ArrayList<>();
        long nowTimestampMillis = (new Date()).getTime();

        if (optTimestampMillis >= 0L && optTimestampMillis <= nowTimestampMillis) {
            for (PuzzleCompletionHistory history : this.histories) {
                for (PuzzleCompletionHistoryItem item : history.getItems()) {
                    if (item.completedata() >= optTimestampMillis && item.completedata() <= nowTimestampMillis) {
                        items.add(item);
                    }
                }
            }

        }

        return items;
    }



    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();

        try {
            for (PuzzleCompletionHistory history : this.histories) {
                // Histories that serialize to null are skipped rather than stored as null entries.
                JSONObject json = history.toJsonObject();
                if (json != null) {
                    array.put(json);
                }
            }
        }
        catch (Exception error) {
            Utility.debugExeption(error);
        }

        return array;
    }

    /**
     * Scans all items only while the cache is -1; after that the cached value is returned until
     * clear runs, while collectUnsyncedJson and mergeFromJson may raise it.
     */
    public long getLatestServerTimestamp() {
        if (this.lastServerTimestamp == -1L) {
            try {
                for (PuzzleCompletionHistory history : this.histories) {
                    for (PuzzleCompletionHistoryItem item : history.getItems()) {
                        if (item.getServerTimestamp() > this.lastServerTimestamp) {
                            this.lastServerTimestamp = item.getServerTimestamp();
                        }
                    }
                }

                // Turns "no synced items" into 0, so the result is never -1 and the next call does
                // not rescan.
                this.lastServerTimestamp = this.lastServerTimestamp == -1L ? 0L : this.lastServerTimestamp;
            }
            catch (Exception error) {
                Utility.debugExeption(error);
            }
        }

        return this.lastServerTimestamp;
    }

    public JSONArray collectUnsyncedJson() {
        JSONArray array = new JSONArray();
        // Cleared first so that only this batch is stamped later; a second call before
        // mergeFromJson replaces the remembered batch.
        this.uploadedItems.clear();

        try {
            for (PuzzleCompletionHistory history : this.histories) {
                for (PuzzleCompletionHistoryItem item : history.getItems()) {
                    if (item.getServerTimestamp() == 0L) {
                        JSONObject json = item.toJson();
                        if (json != null) {
                            array.put(json);
                            this.uploadedItems.add(item);
                        }
                    } else if (item.getServerTimestamp() > this.lastServerTimestamp) {
                        this.lastServerTimestamp = item.getServerTimestamp();
                    }
                }
            }
        }
        catch (Exception error) {
            Utility.debugExeption(error);
        }

        return array;
    }

    public void mergeFromJson(JSONObject json) {
        try {
            if (json != null && json.has("completedPuzzles")) {
                JSONArray array = json.optJSONArray("completedPuzzles");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        Object value = array.get(i);
                        if (value instanceof JSONObject) {
                            // Each server element becomes one item and is routed to its puzzle's
                            // history by uuid.
                            PuzzleCompletionHistoryItem item = new PuzzleCompletionHistoryItem(array.getJSONObject(i));
                            this.mergeItem(item);
                        }
                    }
                }
            }
        }
        catch (Exception error) {
            Utility.debugExeption(error);
            // Returning here skips the stamping, so the uploaded items keep serverTimestamp 0 and
            // are sent again by the next collectUnsyncedJson.
            return;
        }

        // A positive server timestamp is applied to synced items below it and to items that were
        // just uploaded. This marks them synced, so collectUnsyncedJson stops sending them.
        if (json != null && json.has("serverTimestamp")) {
            long timestamp = json.optLong("serverTimestamp", 0L);
            if (timestamp > 0L) {
                for (PuzzleCompletionHistory history : this.histories) {
                    for (PuzzleCompletionHistoryItem item : history.getItems()) {
                        // With a timestamp of 500, an item at 300 becomes 500 and an uploaded item
                        // at 0 becomes 500. An item at 0 added after the collect stays 0, and an
                        // item at 700 is left as it is.
                        if (item.getServerTimestamp() < timestamp
                                && (item.getServerTimestamp() != 0L || this.uploadedItems.contains(item))) {
                            item.setServerTimestamp(timestamp);
                        }
                    }
                }
                this.uploadedItems.clear();

                // Keeps the cache at the highest value seen, so a late reply with an older
                // timestamp cannot lower it.
                if (timestamp > this.lastServerTimestamp) {
                    this.lastServerTimestamp = timestamp;
                }
            }
        }

    }

    /**
     * Same lookup as findByUuid: case-insensitive, or null when there is no match.
     */
    public  PuzzleCompletionHistory getHistory(String uuid) {
        return findByUuid(uuid);
    }

    public void delete(String uuid, String type, boolean deleteDesignerContent, boolean deleteDataStore) {
    }

    /**
     * Same as findByUuids, including its null result when nothing matches.
     */
    public List<PuzzleCompletionHistory> getHistories(List<String> puzzleUuids) {
        return findByUuids(puzzleUuids);
    }
}
