/*
 * Keeps the completion history of one puzzle uuid: running totals of coins, stars and duration,
 * plus the PuzzleCompletionHistoryItem records behind them. An instance is built from stored JSON,
 * from a single item, or from raw completion data. addNewItem and mergeItem then append only
 * records whose uuid matches puzzleUuid, and toJsonObject writes the totals and items in the shape
 * the JSON constructor reads. lastCompletedTime is not stored; getLatestCompletion derives it from
 * the items and caches it.
 */
package ru.dravorio.game.utils.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.dravorio.game.utils.info.Utility;

public class PuzzleCompletionHistory {

    public int totalCoins ;
    public int totalStars;
    public long totalDuration;
    public final List<PuzzleCompletionHistoryItem> historyItems;
    public long lastCompletedTime;
    public String puzzleUuid ;

    {
        // The initializer runs before every constructor, so historyItems is never null and the
        // totals start at zero.
        totalCoins = 0;
        totalStars = 0;
        totalDuration = 0;
        puzzleUuid = "";
        historyItems = new ArrayList<>();
        lastCompletedTime= 0;
    }

    public PuzzleCompletionHistory(JSONObject json) {
        if (json != null) {
            try {

                // Missing keys keep the defaults, and the totals are taken as stored rather than
                // recomputed from the items.
                this.puzzleUuid = json.optString("puzzleUuid",this.puzzleUuid);
                this.totalCoins = json.optInt("totalCoins",this.totalCoins);
                this.totalStars = json.optInt("totalStars",this.totalStars);
                this.totalDuration = json.optLong("totalDuration",this.totalDuration);

                if (json.has("historyItems")) {
                    JSONArray historyArray = json.optJSONArray("historyItems");

                    if (historyArray != null && historyArray.length() > 0) {
                        for (int index = 0; index < historyArray.length(); index++) {
                            // Entries in the array that are not JSON objects are skipped.
                            if (historyArray.get(index) instanceof JSONObject) {
                                historyItems.add(new PuzzleCompletionHistoryItem(historyArray.getJSONObject(index)));
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // A failure partway keeps the fields and items read before it.
                Utility.debugExeption(e);
            }
        }
    }

    public PuzzleCompletionHistory(PuzzleCompletionHistoryItem newItem) {
        // The totals are seeded from this one item.
        puzzleUuid = newItem.getUuid();
        this.totalCoins = newItem.getCoins();
        this.totalStars = newItem.getStars();
        this.totalDuration = newItem.getDuration();
        historyItems.add(newItem);
    }

    public PuzzleCompletionHistory(String thumbnailPath, String puzzleUuid, String filePath, int pieces, boolean rotation, long duration) {
        this.puzzleUuid = puzzleUuid;
        this.totalDuration = duration;
        // Coins and stars stay 0, and the item is stamped with the current time.
        historyItems.add(new PuzzleCompletionHistoryItem(puzzleUuid, filePath, pieces, rotation, duration, new Date().getTime(), thumbnailPath));
    }

    public final boolean isDuplicate(PuzzleCompletionHistoryItem item) {

        // An item counts as a duplicate only for this puzzle, and only when a stored item has an
        // equal completedata value and a meta that matches ignoring case.
        if (puzzleUuid.equalsIgnoreCase(item.getUuid())) {

            for (PuzzleCompletionHistoryItem currentItem : getItems()) {

                if (currentItem.completedata() == item.completedata() && currentItem.getMeta().equalsIgnoreCase(item.getMeta())) {return  true;}
            }
        }
        return false;
    }

    public void addNewItem(String thumbnailPath, String puzzleUuid, String filePath, int pieces, boolean rotation, long duration) {
        // A record for a different uuid is ignored. Only the duration total grows here; coins and
        // stars stay unchanged.
        if (this.puzzleUuid.equalsIgnoreCase(puzzleUuid)) {
            this.totalDuration = this.totalDuration + duration;
            historyItems.add(new PuzzleCompletionHistoryItem(puzzleUuid, filePath, pieces, rotation, duration, new Date().getTime(), thumbnailPath));
        }
    }

    public void mergeItem(PuzzleCompletionHistoryItem item) {

        if (this.puzzleUuid.equalsIgnoreCase(item.getUuid())) {

            // A duplicate leaves the totals untouched, so merging the same item twice counts it
            // once.
            if (!isDuplicate(item)) {
                this.totalCoins = this.totalCoins + item.getCoins();
                this.totalStars = this.totalStars + item.getStars();
                this.totalDuration = this.totalDuration + item.getDuration();

                historyItems.add(item);
            }
        }
    }

    public JSONObject toJsonObject()  {
        JSONObject json = new JSONObject();
        try {

            // lastCompletedTime is not written, so after a reload it is derived again from the
            // items.
            json.put("puzzleUuid", this.puzzleUuid);

            json.put("totalCoins", this.totalCoins);

            json.put("totalStars", this.totalStars);

            json.put("totalDuration", this.totalDuration);

            JSONArray historyArray = new JSONArray();

            for (PuzzleCompletionHistoryItem item : getItems()) {
                JSONObject itemObject = item.toJson();
                if (itemObject != null) {
                    historyArray.put(itemObject);
                }
            }

            json.put("historyItems", historyArray);
        }
        catch (Exception e){
            Utility.debugExeption(e);
        }

        // On an exception the object holds only the keys put before the failure.
        return json;
    }

    public long getLatestCompletion(boolean update) {
        // A value of 0 means not yet computed; with no items it stays 0. The loop only raises the
        // value, so a cached time never goes down.
        if (update || lastCompletedTime==0) {
            for (PuzzleCompletionHistoryItem item : getItems()) {
                if (item.completedata() > lastCompletedTime ) {
                    lastCompletedTime = item.completedata();
                }
            }
        }
        return lastCompletedTime;
    }

    public boolean hasItemsOlderThanDays(int daysCount) {

        if (getItems() != null) {

            long currentTimestamp = new Date().getTime();
            // The long cast makes the whole product long: 7 days give 604,800,000 ms.
            long millisecondsInADay = (long)24 * 60 * 60 * 1000;
            long daysInMilliseconds = daysCount * millisecondsInADay;
            long thresholdTimestamp = currentTimestamp - daysInMilliseconds;

            for (PuzzleCompletionHistoryItem item : getItems()) {

                // True as soon as one item completed before now minus daysCount days.
                if (item.completedata() < thresholdTimestamp) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasItemsWithinDays(int daysCount) {

        if (getItems() != null) {

            long currentTimestamp = new Date().getTime();
            long millisecondsInADay = (long)24 * 60 * 60 * 1000;
            long daysInMilliseconds = daysCount * millisecondsInADay;
            long thresholdTimestamp = currentTimestamp - daysInMilliseconds;

            for (PuzzleCompletionHistoryItem item : getItems()) {

                // True as soon as one item completed after the threshold; with daysCount 0, that
                // threshold is the current time.
                if (item.completedata() > thresholdTimestamp) {
                    return true;
                }
            }
        }

        return false;
    }

    public List<PuzzleCompletionHistoryItem> getItems() {
        return historyItems;
    }

    public int getTotalCoins() {
        return totalCoins;
    }

    public int getTotalStars() {
        return totalStars;
    }

    public String getPuzzleUuid() {
        return puzzleUuid;
    }
}
