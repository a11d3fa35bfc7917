/*
 * Reconciles two saved histories of puzzle piece groups, parsed from JSON arrays, against the real
 * set of pieces. The constructor builds a map from each piece id to that piece's indices and
 * parses both arrays into HistoryList objects of HistoryEntry groups. checkAfterMove then runs a
 * fixed sequence of repairs on the shared lists: it removes duplicates, gives the secondary list
 * priority, drops unsupported neighbours, re-adds missing pieces and normalises positions.
 * Finally, needsSanityCheck compares counts, duplicates and coverage. The repaired lists can be
 * written back with toJsonArray.
 */
package ru.dravorio.game.puzzleEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.dravorio.game.utils.info.Utility;

public class PuzzleHistorySanityChecker {
    /**
     * Keys are piece ids parsed from getIds(), and values are that piece's indices. The key set is
     * the reference set of ids for every later check, and a repeated piece id overwrites the
     * earlier one.
     */
    public final Map<Integer, ArrayList<Integer>> neighbours = new HashMap<>();
    /**
     * Stays false when there are no pieces, both histories are empty, or parsing throws. In those
     * cases the histories may be null, and checkAfterMove then ends in its catch and returns
     * false.
     */
    public boolean ready = false;
    public HistoryList primaryHistory;
    public HistoryList secondaryHistory;

    public PuzzleHistorySanityChecker(ArrayList<PuzzlePiece> puzzlePieces, JSONArray outHistory, JSONArray inHistory) {
        ready = false;
        try {
            if (puzzlePieces.size() <= 0) return;
            // With both arrays empty, nothing is built, so neighbours stays empty and ready stays
            // false.
            if (outHistory.length() > 0 || inHistory.length() > 0) {
                buildNeighbours(puzzlePieces);
                primaryHistory = new HistoryList(outHistory);
                secondaryHistory = new HistoryList(inHistory);
                ready = true;
            }
        } catch (Exception e) {
            // A JSON or number-format error lands here. neighbours may already be filled if only
            // the history parsing failed.
            Utility.debugExeption(e);
            ready = false;
        }
    }

    /**
     * Returns false at the first piece id that is in neither history. Ids found in a history but
     * absent from neighbours are ignored. For example, with keys {1,2,3}, primary {1} and
     * secondary {3}, id 2 is missing and the result is false.
     */
    public final boolean hasAllItems() {
        ArrayList<Integer> first = primaryHistory.getAllIds();
        ArrayList<Integer> second = secondaryHistory.getAllIds();
        for (int id : neighbours.keySet()) {
            if (!first.contains(id) && !second.contains(id)) {
                Utility.DebugInfo("PuzzleHistorySanityChecker", "missing item id: " + id);
                return false;
            }
        }
        return true;
    }

    public final void buildNeighbours(ArrayList<PuzzlePiece> puzzlePieces) {
        Integer[] buf;
        for (PuzzlePiece puzzlePiece : puzzlePieces) {
            buf = new Integer[puzzlePiece.getIndices().length];
            for (int i = 0; i < puzzlePiece.getIndices().length; i++) {
                buf[i] = puzzlePiece.getIndices()[i];
            }
            // Integer.parseInt throws on a non-numeric id, which the constructor catches.
            neighbours.put(Integer.parseInt(puzzlePiece.getIds()), new ArrayList(Arrays.asList(buf)));
        }
    }


    // Repairs both histories; returns true when they are consistent afterwards
    public boolean checkAfterMove(int width, int height, boolean randomAngle) {
        boolean needCheck;
        try {
            // Order matters. Removing repeats inside each entry must come first, because
            // resolveDuplicate only moves an id between different entries and leaves a repeat
            // inside one entry in place. Primary then loses every id that secondary holds, so
            // secondary wins. Ids dropped by neighbour filtering in either list come back as new
            // single entries in primary.
            primaryHistory.removeDuplicateIdsInEntries();
            secondaryHistory.removeDuplicateIdsInEntries();
            primaryHistory.resolveDuplicates();
            secondaryHistory.resolveDuplicates();
            primaryHistory.removeIds(secondaryHistory.getAllIds());
            primaryHistory.filterIncorrectNeighbours(neighbours);
            secondaryHistory.filterIncorrectNeighbours(neighbours);
            primaryHistory.addMissingItems(secondaryHistory, neighbours, randomAngle);
            // Every primary entry, including the ones just added, ends at left 0, top 0 and
            // unlocked, with its angle kept.
            primaryHistory.resetEntries();
            // A limit of -1 disables the upper bound on that axis.
            secondaryHistory.applyPositionLimits(width, height);
            secondaryHistory.sortByLocked();
            needCheck = needsSanityCheck();
        } catch (Exception e) {
            Utility.debugExeption(e);
            return false;
        }
        // needsSanityCheck returns true for a still-inconsistent state, so its result is inverted.
        return !needCheck;
    }

    /**
     * Runs three checks in order. An id present in both lists makes the sum exceed the piece
     * count, so the count test also catches cross-list repeats that hasDuplicates, which checks
     * each list alone, cannot see. For example, 10 pieces with 4 primary and 6 secondary ids
     * passes the count, then still fails if any piece id is missing.
     */
    public boolean needsSanityCheck() {
        int numOfPieces = neighbours.keySet().size();
        int numPrimaryPieces = primaryHistory.getAllIds().size();
        int numSecondaryPieces = secondaryHistory.getAllIds().size();
        if (numOfPieces != numPrimaryPieces + numSecondaryPieces) {
            Utility.DebugInfo("PuzzleHistorySanityChecker", "sanity check needed, numbers don't match" + numOfPieces + " !=" + numPrimaryPieces + " + " + numSecondaryPieces);
            return true;
        } else if (primaryHistory.hasDuplicates() || secondaryHistory.hasDuplicates()) {
            Utility.DebugInfo("PuzzleHistorySanityChecker", "sanity check needed, list has duplicated items " + numOfPieces + " !=" + numPrimaryPieces + " + " + numSecondaryPieces);
            return true;
        } else if (hasAllItems()) {
            return false;
        } else {
            Utility.DebugInfo("PuzzleHistorySanityChecker", "sanity check needed, some items are missing!");
            return true;
        }
    }

    public HistoryList getSecondaryHistory() {
        return this.secondaryHistory;
    }

    public HistoryList getPrimaryHistory() {
        return this.primaryHistory;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * An ordered list of entries parsed from one JSON history array. Each entry groups piece ids
     * that share a position, angle and lock flag.
     */
    public class HistoryList {
        public ArrayList<HistoryEntry> entries;

        /**
         * getJSONObject throws JSONException on a non-object element, and that exception
         * propagates to the outer constructor.
         */
        public HistoryList(JSONArray historyArray) throws JSONException {
            this.entries = new ArrayList();
            for (int i = 0; i < historyArray.length(); i++) {
                this.entries.add(new HistoryEntry(historyArray.getJSONObject(i)));
            }
        }

        /**
         * Each id that occurs more than once across all entries is collected once. For example,
         * ids [3,5,3,3] give [3].
         */
        public final ArrayList<Integer> findDuplicatedIds() {
            ArrayList<Integer> duplicatedItems = new ArrayList();
            ArrayList<Integer> allIds = getAllIds();
            for (Integer id : allIds) {
                int item = id.intValue();
                int ocuurance = countOccurrences(item, allIds);
                if (ocuurance != 1) {
                    if (ocuurance == 0) {
                        Utility.DebugInfo("PuzzleHistorySanityChecker", "item has zeo occurrence");
                    } else if (ocuurance > 1 && !duplicatedItems.contains(Integer.valueOf(item))) {
                        duplicatedItems.add(Integer.valueOf(item));
                    }
                }
            }
            return duplicatedItems;
        }

        public final int countOccurrences(int value, ArrayList<Integer> ids) {
            int num = 0;
            // A null or empty list counts as 0 occurrences.
            if (!(ids == null || ids.size() <= 0)) {
                Iterator<Integer> it = ids.iterator();

                while (it.hasNext()) {
                    if (value == it.next().intValue()) {
                        num++;
                    }
                }
            }
            return num;
        }

        /**
         * Keeps the id in the entry with the most ids, with ties going to the later entry, and
         * removes it from the others. For example, with A{7}, B{7,8}, C{7,9}: A is best first,
         * then B (2 ≥ 1) takes over and A loses 7, then C (2 ≥ 2) takes over and B loses 7. The
         * result is A{}, B{8}, C{7,9}. Emptied entries are left for removeEmptyEntries.
         */
        public final void resolveDuplicate(int id) {
            HistoryEntry entry;
            HashMap<Integer, HistoryEntry> list = new HashMap();
            Iterator<HistoryEntry> it = this.entries.iterator();
            while (it.hasNext()) {
                entry = it.next();
                if (entry.ids.contains(Integer.valueOf(id))) {
                    HistoryEntry bestEntry = (HistoryEntry) list.get(id);
                    if (bestEntry == null) {
                        list.put(id, entry);
                    } else if (entry.ids.size() >= bestEntry.ids.size()) {
                        list.put(id, entry);
                        bestEntry.removeId(id);
                        Utility.DebugInfo("PuzzleHistorySanityChecker", "duplicatedItem: " + id);
                    } else {
                        entry.removeId(id);
                        Utility.DebugInfo("PuzzleHistorySanityChecker", "duplicatedItem: " + id);
                    }
                }
            }
        }

        public final void removeEmptyEntries() {
            // Iterates backwards, so removals do not shift indices that are still to be visited.
            for (int i = this.entries.size() - 1; i >= 0; i--) {
                HistoryEntry entry = (HistoryEntry) this.entries.get(i);
                if (entry.ids.size() == 0) {
                    this.entries.remove(entry);
                }
            }
        }

        /**
         * Piece ids absent from both lists are appended as new single-id entries at 0,0 and
         * unlocked. Both id snapshots are taken once, and map keys are unique, so no id is added
         * twice.
         */
        public void addMissingItems(HistoryList otherList, Map<Integer, ArrayList<Integer>> neighbours, boolean randomRotate) {
            ArrayList<Integer> first = getAllIds();
            ArrayList<Integer> second = otherList.getAllIds();
            for (Integer id : neighbours.keySet()) {
                if (!first.contains(id) && !second.contains(id)) {
                    Utility.DebugInfo("PuzzleHistorySanityChecker", "missingItem: " + id);
                    PuzzleHistorySanityChecker puzzleHistorySanityChecker = PuzzleHistorySanityChecker.this;
                    this.entries.add(puzzleHistorySanityChecker.new HistoryEntry(id, randomRotate));
                }
            }
        }

        public void applyPositionLimits(int xLimit, int yLimit) {
            Iterator it = this.entries.iterator();
            while (it.hasNext()) {
                ((HistoryEntry) it.next()).normalizePosition(xLimit, yLimit);
            }
        }

        /**
         * Returns a fresh concatenation in entry order with repeats kept, so changing it does not
         * touch the entries.
         */
        public ArrayList<Integer> getAllIds() {
            ArrayList<Integer> list = new ArrayList();
            for (HistoryEntry entry : this.entries) {
                list.addAll(entry.ids);
            }
            return list;
        }

        public void removeDuplicateIdsInEntries() {
            for (HistoryEntry entry : this.entries) {
                entry.removeDuplicateIds();
            }
        }

        public void resolveDuplicates() {
            ArrayList<Integer> duplicateIds = findDuplicatedIds();
            // Entries can only become empty through resolving, so empty entries are removed only
            // in that case.
            if (duplicateIds.size() > 0) {
                for (Integer intValue : duplicateIds) {
                    resolveDuplicate(intValue.intValue());
                }
                removeEmptyEntries();
            }
        }

        /**
         * Single-id entries are skipped. An entry whose ids all fail the neighbour test becomes
         * empty and is dropped.
         */
        public void filterIncorrectNeighbours(Map<Integer, ArrayList<Integer>> neighbours) {
            for (HistoryEntry entry : this.entries) {
                if (entry.ids.size() > 1) {
                    entry.removeIncorrectNeighbours(neighbours);
                }
            }
            removeEmptyEntries();
        }

        /**
         * removeId drops one occurrence per call, and entries left empty are then removed.
         */
        public void removeIds(ArrayList<Integer> idsToRemove) {
            if (idsToRemove.size() > 0 && this.entries.size() > 0) {
                Iterator it;
                for (HistoryEntry entry : this.entries) {
                    it = idsToRemove.iterator();

                    while (it.hasNext()) {
                        entry.removeId(((Integer) it.next()).intValue());
                    }
                }
                removeEmptyEntries();
            }
        }

        public void resetEntries() {
            for (HistoryEntry entry : this.entries) {
                entry.reset();
            }
        }

        public boolean hasDuplicates() {
            return findDuplicatedIds().size() > 0;
        }

        // locked entries first
        public void sortByLocked() {
            // Collections.sort is stable, so locked and unlocked entries each keep their relative
            // order.
            Collections.sort(this.entries, (a,b) -> this.compareLocked(a, b));
        }

        /**
         * A negative result puts a locked a before an unlocked b.
         */
        public static int compareLocked(HistoryEntry a, HistoryEntry b) {

            if (a.locked && !b.locked)
                return -1;

            if (!a.locked && b.locked)
                return 1;

            return 0;
        }

        public JSONArray toJsonArray() {
            // Any failure returns null instead of throwing.
            try {
                JSONArray jsonList = new JSONArray();
                for (HistoryEntry entry : this.entries) {
                    jsonList.put(entry.toJson());
                }
                return jsonList;
            } catch (Exception e) {
                Utility.debugExeption(e);
                return null;
            }
        }
    }

    public class HistoryEntry {
        public int angle;
        public ArrayList<Integer> ids;
        public boolean locked = false;
        public int left = 0;
        public int top = 0;

        /**
         * The angle is 0, or with randomAngel one of 0, 90, 180 or 270. A new Random is seeded
         * from System.nanoTime on each call.
         */
        public HistoryEntry(int id, boolean randomAngel) {
            this.angle = 0;
            if (randomAngel) {
                this.angle = new Random(System.nanoTime()).nextInt(4) * 90;
            }
            this.ids = new ArrayList();
            this.ids.add(Integer.valueOf(id));
        }

        /**
         * All five keys are required, and a missing one throws JSONException. ids is a
         * "|"-separated string with empty parts skipped, so "4|12||7" gives [4,12,7]. A
         * non-numeric part throws NumberFormatException.
         */
        public HistoryEntry(JSONObject jsonObject) throws JSONException {
            this.locked = jsonObject.getBoolean("locked");
            this.left = jsonObject.getInt("left");
            this.top = jsonObject.getInt("top");
            this.angle = jsonObject.getInt("angle");
            this.ids = new ArrayList();
            for (String id : jsonObject.getString("ids").split("\\|")) {
                if (!(id == null || id.length() <= 0)) {
                    this.ids.add(Integer.valueOf(id));
                }
            }
        }

        public final boolean containsAnyId(ArrayList<Integer> firstList, ArrayList<Integer> secondList) {
            for (Integer integer : firstList) {
                for (Integer other : secondList) {
                    // Compares intValue values, because == on two Integer objects would compare
                    // references.
                    if (integer.intValue() == other.intValue()) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Locked entries go to 0,0. Otherwise, a non-positive coordinate becomes half its limit,
         * and one at or beyond the limit also becomes half the limit unless the limit is -1. For
         * example, with 800x600, left -5 becomes 400, top 700 becomes 300 and left 250 stays. With
         * a limit of -1, -1/2 is 0 in integer division, so a non-positive coordinate becomes 0.
         */
        public void normalizePosition(int xLimit, int yLimit) {
            if (this.locked) {
                this.left = 0;
                this.top = 0;
                return;
            }
            int i;
            this.left = this.left > 0 ? this.left : xLimit / 2;
            if (this.top <= 0) {
                i = yLimit / 2;
            } else {
                i = this.top;
            }
            this.top = i;
            if (xLimit != -1) {
                this.left = this.left >= xLimit ? xLimit / 2 : this.left;
            }
            if (yLimit != -1) {
                this.top = this.top >= yLimit ? yLimit / 2 : this.top;
            }
        }

        /**
         * Keeps the first occurrence of each id in order, so [2,5,2] becomes [2,5].
         */
        public void removeDuplicateIds() {
            if (this.ids.size() > 0) {
                ArrayList<Integer> newIds = new ArrayList();
                for (Integer id : this.ids) {
                    int id2 = id.intValue();
                    if (!newIds.contains(Integer.valueOf(id2))) {
                        newIds.add(Integer.valueOf(id2));
                    }
                }
                if (this.ids.size() != newIds.size()) {
                    this.ids = newIds;
                }
            }
        }

        /**
         * An id stays only if its neighbour list shares a value with this entry's current ids. Ids
         * without a map key are untouched, and later ids see earlier removals. For example, with
         * [1,2,5], 1→[2], 2→[1,3] and 5→[4], only 5 is removed.
         */
        public void removeIncorrectNeighbours(Map<Integer, ArrayList<Integer>> neighbours) {
            // iterate over a copy, ids are removed inside the loop
            for (Integer id : new ArrayList<>(this.ids)) {
                int item = id;
                if (neighbours.containsKey(Integer.valueOf(item))) {
                    ArrayList<Integer> neighboursList = neighbours.get(Integer.valueOf(item));
                    if (neighboursList != null && !containsAnyId(neighboursList, this.ids)) {
                        Utility.DebugInfo("PuzzleHistorySanityChecker", "IncorrectNeighbour: " + item);
                        removeId(item);
                    }
                }
            }
        }

        public void removeId(int id) {
            // Boxing makes this call remove(Object), which drops only the first matching value,
            // instead of remove(int), which would remove by index.
            this.ids.remove(Integer.valueOf(id));
        }

        /**
         * The angle and ids stay unchanged.
         */
        public void reset() {
            this.left = 0;
            this.top = 0;
            this.locked = false;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            // Joins ids with "|", matching the parsing in the JSON constructor, so [4,12,7]
            // becomes "4|12|7".
            StringBuilder jsonItemStr = new StringBuilder();
            for (int id : this.ids) {
                if (jsonItemStr.length() == 0) {
                    jsonItemStr = new StringBuilder(String.valueOf(id));
                } else {
                    jsonItemStr.append("|");
                    jsonItemStr.append(id);
                }
            }
            jsonObject.put("ids", jsonItemStr.toString());
            jsonObject.put("locked", this.locked);
            jsonObject.put("left", this.left);
            jsonObject.put("top", this.top);
            jsonObject.put("angle", this.angle);
            return jsonObject;
        }
    }
}
