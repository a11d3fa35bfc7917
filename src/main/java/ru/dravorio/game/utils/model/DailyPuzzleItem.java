/*
 * Holds one daily puzzle entry: a calendar date, the puzzle section for that date, and the date's
 * local-midnight time in milliseconds, which is the entry's identity for sorting and equality.
 * fromJson and toJson use the same yearInt, monthInt and dayInt keys and a nested puzzleItem
 * object, so a written entry reads back as the same date.
 */
package ru.dravorio.game.utils.model;

import java.util.GregorianCalendar;

import org.json.JSONObject;

import ru.dravorio.game.utils.info.Utility;

public class DailyPuzzleItem {

    public final int year;
    public final int month;
    public final int day;
    public final PuzzleListSectionItem puzzleItem;
    /**
     * Milliseconds of local midnight on the date, fixed at construction; equals and hashCode use
     * only this value.
     */
    public final long timestamp;

    public DailyPuzzleItem(int year, int month, int day, PuzzleListSectionItem puzzleItem) {
        this.year = year;
        this.month = month;
        this.day = day;
        // Calendar months are zero-based, so the 1-based month is shifted down one; the default
        // calendar is lenient, so day 31 in a 30-day month lands on the next month's first day.
        this.timestamp = new GregorianCalendar(year, month - 1, day).getTime().getTime();
        this.puzzleItem = puzzleItem;
    }

    public static DailyPuzzleItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        try {
            int y = json.optInt("yearInt", 0);
            int m = json.optInt("monthInt", 0);
            int d = json.optInt("dayInt", 0);
            PuzzleListSectionItem item = PuzzleListSectionItem.fromJson(json.optJSONObject("puzzleItem"));
            // Accepts years 2016 to 2039, months 1 to 12 and days 1 to 31; a missing key reads as
            // 0 and so rejects the entry, as does a puzzleItem that does not parse.
            if (item == null || y <= 2015 || y >= 2040 || m <= 0 || m >= 13 || d <= 0 || d >= 32) {
                return null;
            }
            return new DailyPuzzleItem(y, m, d, item);
        } catch (Exception e) {
            Utility.debugExeption(e);
            return null;
        }
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("yearInt", this.year);
            json.put("monthInt", this.month);
            json.put("dayInt", this.day);
            json.put("puzzleItem", this.puzzleItem.toJson());
            return json;
        } catch (Exception e) {
            Utility.debugExeption(e);
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Two entries on the same date are equal even with different puzzles, so list contains
        // checks keep one entry per day.
        return (obj instanceof DailyPuzzleItem) && ((DailyPuzzleItem) obj).getTimestamp() == getTimestamp();
    }

    @Override
    public int hashCode() {
        // Equal timestamps give equal strings, so the hash agrees with equals.
        return String.valueOf(this.timestamp).hashCode();
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public PuzzleListSectionItem getPuzzleItem() {
        return this.puzzleItem;
    }

    /**
     * dateParts is laid out as year, 1-based month, day; null or any length other than three gives
     * false.
     */
    public boolean matchesMonthDay(int[] dateParts) {
        return dateParts != null && dateParts.length == 3 &&
                this.month == dateParts[1] && this.day == dateParts[2];
    }

    public boolean matchesDate(int[] dateParts) {
        return dateParts != null && dateParts.length == 3 &&
                this.year == dateParts[0] && this.month == dateParts[1] && this.day == dateParts[2];
    }
}
