/*
 * Loads a list of dated daily puzzles from an encrypted cache file or bundled assets, and on each
 * request turns it into the ordered puzzle sections shown for the current day. A build is a chain
 * of methods that call each other as their last step and pass state through instance fields:
 * buildList walks the newest-first puzzles to find today's puzzle, same-day candidates from other
 * years and up to four earlier spares, then fills extra, mystery and bonus slots, decides video
 * locks, and appends daily, extra, mystery, bonus and older sections before finishList publishes
 * them. Remote entries are merged by date and written back to the cache.
 */
package ru.dravorio.game.utils.model;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.info.Utility;

public class DailyPuzzleList {

    public final Context context;
    public final ArrayList<PuzzleListSectionItem> sections;
    public final ArrayList<DailyPuzzleItem> allPuzzles = new ArrayList<>();
    /**
     * Read position into sortedPuzzles, shared by the date walk and the slot-filling walk.
     */
    public int index;
    /**
     * finishList points this at the sections list itself, so a list returned earlier is cleared
     * and refilled by the next build.
     */
    public ArrayList<PuzzleListSectionItem> result;
    public boolean shuffled;
    public int[] todayDate;
    /**
     * Points at allPuzzles during the date walk, then at candidates during slot filling.
     */
    public ArrayList<DailyPuzzleItem> sortedPuzzles;
    public DailyPuzzleItem dailyPuzzle;
    public PuzzleListSectionItem currentSection;
    public int count;
    public boolean purchased;
    /**
     * 0 when a build starts and set to 1 by pickRandomAnchor at the end of the date walk; used
     * both as a flag and as the candidates index for the mystery slot.
     */
    public int fallbackMode;
    /**
     * Scratch value reused by several steps: a date comparison in buildList, a random bound in
     * pickRandomAnchor, and 1 for a video-locked section or 0 for an unlocked one in the apply
     * steps.
     */
    public int state;
    public int requiredCount;
    public int firstIndex;
    /**
     * Also holds the current item during selectNextPuzzle's walk before it holds the mystery slot.
     */
    public DailyPuzzleItem mysteryPuzzle;
    public DailyPuzzleItem bonusPuzzle;
    public DailyPuzzleItem extraPuzzle;
    public boolean needsSave;
    public DailyPuzzleItem candidatePuzzle;
    public ArrayList<DailyPuzzleItem> candidates;
    public ArrayList<DailyPuzzleItem> spareCandidates;
    public int spareLimit;
    public int olderCount;
    public int olderIndex;
    public ArrayList<DailyPuzzleItem> olderPuzzles;
    public DailyPuzzleItem olderPuzzle;
    public PuzzleListSectionItem olderSection;
    public int recentDays;
    /**
     * Only 1 makes the daily section play a video; 0 and 3 do not.
     */
    public int unlockMode;
    public long requestedTime;
    /**
     * -1 until the first finishList; drives the five-minute reuse in getPuzzleList.
     */
    public long lastFetchTime;
    /**
     * Earliest and latest timestamps among the entries loadPuzzles kept; a day outside this span
     * gives an empty list.
     */
    public long minTime;
    public long maxTime;
    public int version;
    public String cacheFilePath = "";
    public final String defaultListPath = "assets/lists/DefaultDailyPuzzleList.json";
    public final String debugListPath = "assets/lists/DebugDailyPuzzleList.json";

    /**
     * Orders by timestamp descending from the sign of the difference; for example timestamps 2000
     * and 1000 give delta 1000 and result -1, so the later entry sorts first.
     */
    public static int compareNewestFirst(DailyPuzzleItem item, DailyPuzzleItem item2) {
        long delta = item.getTimestamp() - item2.getTimestamp();
        return delta > 0 ? -1 : (delta == 0 ? 0 : 1);
    }

    public static int compareOldestFirst(DailyPuzzleItem item, DailyPuzzleItem item2) {
        long delta = item.getTimestamp() - item2.getTimestamp();
        return delta > 0 ? 1 : (delta == 0 ? 0 : -1);
    }

    /**
     * Appends the current older puzzle's section unless already present, then continues the older
     * walk.
     */
    public final void addOlderToResult() {
        if (!this.sections.contains(this.olderPuzzle.getPuzzleItem())) {
            this.sections.add(this.olderPuzzle.getPuzzleItem());
        }
        addOlderPuzzles();
    }

    /**
     * Walks olderPuzzles one at a time: each gets a day and short month badge from its timestamp
     * and the OLDER tag, then a video flag from purchased, and addOlderToResult loops back here
     * until the list runs out and finishList ends the build.
     */
    public final void addOlderPuzzles() {
        if (this.olderIndex < this.olderCount) {
            this.olderPuzzle = this.olderPuzzles.get(this.olderIndex);
            this.olderIndex++;
            this.olderSection = this.olderPuzzle.getPuzzleItem();
            // The month abbreviation follows the device locale.
            this.olderSection.setBadge(new SimpleDateFormat("dd MMM", Locale.getDefault()).format(Long.valueOf(this.olderPuzzle.getTimestamp())));
            this.olderSection.setDataTag("OLDER");
            // This walk is reached only from pickOlderUnlocked after buildList's date walk has set
            // sortedPuzzles, so this branch is the one taken.
            if (this.sortedPuzzles != null) {
                this.olderSection = this.olderPuzzle.getPuzzleItem();
                if (this.purchased) {
                    applyOlderUnlocked();
                    return;
                } else {
                    this.state = 1;
                    pickOlderVideo();
                    return;
                }
            }
            addOlderToResult();
            return;
        }
        finishList();
    }

    /**
     * Third slot in the fill order: the candidate becomes the bonus if that slot is free,
     * otherwise all three slots are set and filling ends in assignExtra.
     */
    public final void assignBonusFallback() {
        if (this.bonusPuzzle == null) {
            this.bonusPuzzle = this.candidatePuzzle;
            assignBonusSlot();
            return;
        }
        assignExtra();
    }

    /**
     * Drives slot filling over the oldest-first candidates: each step takes the next candidate and
     * hands it to assignExtraSlot unless extra, mystery and bonus are all set; when candidates run
     * out, assignExtra fills any empty extra or mystery slot from fixed positions.
     */
    public final void assignBonusSlot() {
        if (this.index < this.count) {
            this.candidatePuzzle = this.sortedPuzzles.get(this.index);
            this.index++;
            if (this.extraPuzzle == null) {
                assignExtraSlot();
            } else if (this.mysteryPuzzle == null) {
                assignExtraSlot();
            } else if (this.bonusPuzzle != null) {
                assignExtra();
            } else {
                assignExtraSlot();
            }
        } else {
            assignExtra();
        }
    }

    /**
     * Second slot in the fill order, reached only once extra is set.
     */
    public final void assignDailySlot() {
        if (this.mysteryPuzzle == null) {
            this.mysteryPuzzle = this.candidatePuzzle;
            assignBonusSlot();
            return;
        }
        assignBonusFallback();
    }

    /**
     * Falls back to the oldest candidate when no uncompleted candidate filled the extra slot.
     */
    public final void assignExtra() {
        if (this.extraPuzzle == null) {
            this.extraPuzzle = this.candidates.get(this.firstIndex);
        }
        assignMystery();
    }

    /**
     * Skips candidates completed within the last 30 days, so such puzzles reach a slot only
     * through the fixed-position fallbacks; the first uncompleted candidate becomes the extra.
     */
    public final void assignExtraSlot() {
        this.recentDays = 30;
        if (this.candidatePuzzle.getPuzzleItem().isCompletedAt(this.recentDays)) {
            assignBonusSlot();
        } else if (this.extraPuzzle == null) {
            this.extraPuzzle = this.candidatePuzzle;
            assignBonusSlot();
        } else {
            assignDailySlot();
        }
    }

    /**
     * Used with at most two candidates: after the oldest-first sort the oldest becomes extra and
     * index fallbackMode, which is 1 here, becomes mystery; bonus copies extraPuzzle, which
     * buildList cleared, so no bonus section follows.
     */
    public final void assignFromCandidates() {
        this.mysteryPuzzle = this.candidates.get(this.fallbackMode);
        this.bonusPuzzle = this.extraPuzzle;
        this.extraPuzzle = this.candidates.get(this.firstIndex);
        checkPurchase();
    }

    public final void assignMystery() {
        if (this.mysteryPuzzle == null) {
            this.mysteryPuzzle = this.candidates.get(this.fallbackMode);
            // A second candidate with the extra puzzle's uuid, compared ignoring case, is replaced
            // by the first candidate.
            if (this.mysteryPuzzle != null && this.extraPuzzle != null && this.extraPuzzle.getPuzzleItem().getUuid().equalsIgnoreCase(this.mysteryPuzzle.getPuzzleItem().getUuid())) {
                this.mysteryPuzzle = this.candidates.get(this.firstIndex);
            }
        }
        checkPurchase();
    }

    /**
     * Purchased means the puzzle database reports progress; without an initialized database it
     * starts false.
     */
    public final void checkPurchase() {
        if (!PuzzleListDatabase.isInitialized()) {
            noPurchase();
        } else {
            this.purchased = PuzzleListDatabase.peekInstance().hasProgress();
            checkUsageCounter();
        }
    }

    /**
     * A stored usage counter below 3 also unlocks the sections; a missing counter reads as
     * firstIndex, which sortCandidates set to 0, so early runs count as unlocked.
     */
    public final void checkUsageCounter() {
        if (!this.purchased) {
            int usageCounter = SettingManager.init(this.context).getInt("appUsageCounter", this.firstIndex);
            this.unlockMode = 3;
            if (usageCounter < 3) {
                this.purchased = true;
            }
        }
        applyDailyPuzzle();
    }

    public final void applyDailyPuzzle() {
        // With this setting off, the daily section is added without its play-video flag being set
        // at all.
        boolean forceVideos = SettingManager.init(this.context).getBoolean("forceVideosOnAllDailyPuzzles", false);
        if (this.dailyPuzzle == null) {
            applyExtra();
            return;
        }
        // Badge and data tag both get the fixed text DailyPuzzleList.
        this.dailyPuzzle.getPuzzleItem().setBadge("DailyPuzzleList");
        this.dailyPuzzle.getPuzzleItem().setDataTag("DailyPuzzleList");
        if (!forceVideos) {
            addDailyToResult();
            return;
        }
        this.currentSection = this.dailyPuzzle.getPuzzleItem();
        if (this.purchased) {
            applyDailyUnlocked();
        } else {
            this.unlockMode = 1;
            applyDailyVideo();
        }
    }

    public final void applyDailyUnlocked() {
        this.unlockMode = 0;
        applyDailyVideo();
    }

    /**
     * Only the locked case, unlockMode 1, asks for a video.
     */
    public final void applyDailyVideo() {
        this.currentSection.setPlayVideo(this.unlockMode == 1);
        addDailyToResult();
    }

    public final void addDailyToResult() {
        if (!this.sections.contains(this.dailyPuzzle.getPuzzleItem())) {
            this.sections.add(this.dailyPuzzle.getPuzzleItem());
        }
        applyExtra();
    }

    /**
     * Extra section: tagged EXTRA and video-locked when not purchased; a missing extra goes
     * straight to the mystery step.
     */
    public final void applyExtra() {
        if (this.extraPuzzle == null) {
            pickMystery();
            return;
        }
        this.extraPuzzle.getPuzzleItem().setBadge("extra_badge");
        this.extraPuzzle.getPuzzleItem().setDataTag("EXTRA");
        this.currentSection = this.extraPuzzle.getPuzzleItem();
        if (this.purchased) {
            applyExtraUnlocked();
        } else {
            this.state = 1;
            applyExtraFinish();
        }
    }

    public final void applyExtraUnlocked() {
        this.state = 0;
        applyExtraFinish();
    }

    public final void applyExtraFinish() {
        this.currentSection.setPlayVideo(this.state == 1);
        // fallbackMode is 1 on the build path, so the history limit is set on extra, mystery and
        // bonus alike.
        this.extraPuzzle.getPuzzleItem().setLimitHistory(this.fallbackMode == 1);
        if (!this.sections.contains(this.extraPuzzle.getPuzzleItem())) {
            this.sections.add(this.extraPuzzle.getPuzzleItem());
        }
        pickMystery();
    }

    /**
     * Runs fetchFromRemote on the Timer's background thread rather than the caller's.
     */
    public class RemoteRefreshTask extends TimerTask {

        @Override
        public void run() {
            DailyPuzzleList.this.fetchFromRemote();
        }
    }

    public final void checkRemoteUpdate(long requestTime) {
        try {
            // Refresh from remote when the newest entry is less than 30 days ahead of the request time
            if (requestTime > 0 && isValidDate(toDateParts(requestTime)) && this.maxTime - requestTime < 2592000000L) {
                Utility.logInfo("DailyPuzzleList", "Must update daily list via remote!");
                // Each qualifying build starts a new Timer that runs one fetch 10 seconds later.
                new Timer().schedule(new RemoteRefreshTask(), 10000L);
            }
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
    }

    /**
     * Ends every build path, including early exits and errors: checks whether a remote refresh is
     * due, stamps lastFetchTime for the five-minute reuse, and publishes sections as result.
     */
    public final void finishList() {
        checkRemoteUpdate(this.requestedTime);
        this.lastFetchTime = new Date().getTime();
        this.result = this.sections;
    }

    public final void pickMysteryUnlocked() {
        this.state = 0;
        finishMystery();
    }

    public final void applyOlderUnlocked() {
        this.state = 0;
        pickOlderVideo();
    }

    public final void pickOlderVideo() {
        this.olderSection.setPlayVideo(this.state == 1);
        addOlderToResult();
    }

    /**
     * Marks the mystery section both history-limited and mystery when fallbackMode is 1, then
     * moves on to the bonus step.
     */
    public final void finishMystery() {
        this.currentSection.setPlayVideo(this.state == 1);
        this.mysteryPuzzle.getPuzzleItem().setLimitHistory(this.fallbackMode == 1);
        this.mysteryPuzzle.getPuzzleItem().setMystery(this.fallbackMode == 1);
        if (!this.sections.contains(this.mysteryPuzzle.getPuzzleItem())) {
            this.sections.add(this.mysteryPuzzle.getPuzzleItem());
        }
        pickBonus();
    }

    /**
     * Converts milliseconds to year, 1-based month and day in the device's default time zone; on
     * failure the zeros remain, which isValidDate rejects.
     */
    public final int[] toDateParts(long timestamp) {
        int[] dateParts = {0, 0, 0};
        try {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(new Date(timestamp));
            int year = calendar.get(Calendar.YEAR);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            dateParts[0] = year;
            dateParts[1] = calendar.get(Calendar.MONTH) + 1;
            dateParts[2] = day;
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return dateParts;
    }

    /**
     * Returns local midnight of the date, or 0 for a date isValidDate rejects.
     */
    public final long toTimeMillis(int[] dateParts) {
        if (isValidDate(dateParts)) {
            return new GregorianCalendar(dateParts[0], dateParts[1] - 1, dateParts[2]).getTime().getTime();
        }
        return 0;
    }

    /**
     * Starts the older walk over the spares collected during the date walk; reached after the
     * bonus step whether or not a bonus was added.
     */
    public final void pickOlderUnlocked() {
        this.olderPuzzles = this.spareCandidates;
        this.olderIndex = 0;
        this.olderCount = this.olderPuzzles.size();
        addOlderPuzzles();
    }

    public final void pickBonus() {
        // The bonus needs all three slots, and its setting defaults to false because firstIndex is
        // 0 here.
        if (this.bonusPuzzle == null || this.extraPuzzle == null || this.mysteryPuzzle == null) {
            pickOlderUnlocked();
        } else if (!SettingManager.init(this.context).getBoolean("allowDailyBonusPuzzle", this.firstIndex == 1)) {
            pickOlderUnlocked();
        } else {
            this.bonusPuzzle.getPuzzleItem().setBadge("bonus_badge");
            this.bonusPuzzle.getPuzzleItem().setDataTag("BONUS");
            this.currentSection = this.bonusPuzzle.getPuzzleItem();
            if (this.purchased) {
                pickBonusUnlocked();
            } else {
                this.state = 1;
                finishBonus();
            }
        }
    }

    public final void finishBonus() {
        this.currentSection.setPlayVideo(this.state == 1);
        this.bonusPuzzle.getPuzzleItem().setLimitHistory(this.fallbackMode == 1);
        // Links the bonus to the extra and mystery puzzles by uuid.
        this.bonusPuzzle.getPuzzleItem().setDependencies(this.extraPuzzle.getPuzzleItem().getUuid(), this.mysteryPuzzle.getPuzzleItem().getUuid());
        if (!this.sections.contains(this.bonusPuzzle.getPuzzleItem())) {
            this.sections.add(this.bonusPuzzle.getPuzzleItem());
        }
        pickOlderUnlocked();
    }

    public final void pickBonusUnlocked() {
        this.state = 0;
        finishBonus();
    }

    /**
     * Entries whose toJson gives null are left out instead of failing the whole array.
     */
    public final JSONArray toJsonArray() throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < this.allPuzzles.size(); i++) {
            JSONObject itemJson = this.allPuzzles.get(i).toJson();
            if (itemJson != null) {
                array.put(itemJson);
            }
        }
        return array;
    }

    public final JSONObject toJsonObject() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("version", this.version);
        root.put("dailyPuzzles", toJsonArray());
        return root;
    }

    public void fetchFromRemote() {
        try {
            // Only logs, and only once a latest timestamp is known.
            if (this.maxTime > 0) {
                Utility.logInfo("DailyPuzzleList", "getDailyPuzzleListFromRemote");
            }
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
    }

    /**
     * Merges remote entries: ones that fail to parse are dropped, and an entry whose date is
     * already present keeps the existing one, since equality is by timestamp; minTime and maxTime
     * stay as they were. An empty array neither changes nor saves anything.
     */
    public void updateFromRemote(JSONArray array) {
        try {
            if (array.length() > 0) {
                Utility.DebugInfo("DailyPuzzleList", "updateDailyPuzzleList array.length() = " + array.length());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj != null) {
                        DailyPuzzleItem item = DailyPuzzleItem.fromJson(obj);
                        if (item != null && !this.allPuzzles.contains(item)) {
                            this.allPuzzles.add(item);
                        }
                    }
                }
                savePuzzles();
            }
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
    }

    /**
     * A requestTime of -1 means no server time: the device clock is used if a server time was
     * stored within the last 10 days (864000000 ms) or never, otherwise zeros come back and the
     * build ends empty. Any other requestTime is used as today, and the current device time is
     * stored as lastServerTime.
     */
    public final int[] getTodayDate(long requestTime) {
        int[] parts = {0, 0, 0};
        long now;
        if (requestTime != -1) {
            SettingManager.init(this.context).putString("lastServerTime", String.valueOf(new Date().getTime()));
            now = requestTime;
        } else {
            long serverTime = SettingManager.init(this.context).getLong("lastServerTime", -1);
            if (serverTime == -1) {
                now = new Date().getTime();
            } else if (new Date().getTime() - serverTime < 864000000) {
                now = new Date().getTime();
            } else {
                return parts;
            }
        }
        return toDateParts(now);
    }

    /**
     * Rebuilds unless the list is non-empty, requestTime is positive, a previous build finished
     * and under five minutes have passed, in which case the current sections come back unchanged.
     * Errors end the build with whatever sections hold.
     */
    public ArrayList<PuzzleListSectionItem> getPuzzleList(long requestTime) {
        this.requestedTime = requestTime;
        this.result = new ArrayList<>();
        try {
            // fallbackMode is 0 on every path into buildList: sections.size() is 0 in the first
            // branch and the else branch sets it.
            this.fallbackMode = this.sections.size();
            if (this.sections.size() <= 0) {
                buildList();
            } else {
                this.fallbackMode = 0;
                if (requestTime <= 0) {
                    buildList();
                } else if (this.lastFetchTime <= 0) {
                    buildList();
                } else if (new Date().getTime() - this.lastFetchTime < 300000) {
                    // Reuse the list built within the last five minutes
                    Utility.logInfo("DailyPuzzleList", "Using cached dailyPuzzles");
                    return this.sections;
                } else {
                    buildList();
                }
            }
        } catch (Exception e) {
            Utility.debugExeption(e);
            onError();
        }
        return this.result;
    }

    /**
     * Clears sections, then stops with an empty list when today is invalid or lies before minTime
     * or after maxTime; for example, with entries on 1 and 3 June, a request for 4 June ends here.
     */
    public final void buildList() {
        this.sections.clear();
        this.todayDate = getTodayDate(this.requestedTime);
        if (!isValidDate(this.todayDate)) {
            finishList();
            return;
        }
        long todayMillis = toTimeMillis(this.todayDate);
        this.state = Long.compare(todayMillis, this.minTime);
        if (this.state < 0) {
            finishList();
            return;
        }
        this.state = Long.compare(todayMillis, this.maxTime);
        if (this.state > 0) {
            finishList();
            return;
        }
        this.candidates = new ArrayList<>();
        this.spareCandidates = new ArrayList<>();
        // Sorting reorders allPuzzles itself, since sortedPuzzles is the same list object.
        Collections.sort(this.allPuzzles, (a, b) -> compareNewestFirst(a, b));
        this.sortedPuzzles = this.allPuzzles;
        this.index = 0;
        this.count = this.sortedPuzzles.size();
        this.extraPuzzle = null;
        this.state = 0;
        this.shuffled = false;
        // The walk and slot filling test dailyPuzzle and extraPuzzle for null, so both start
        // empty.
        this.dailyPuzzle = null;
        selectNextPuzzle();
    }

    /**
     * Walks the newest-first puzzles once: entries on another month and day go to
     * addSpareCandidate, the first entry on exactly today's date becomes dailyPuzzle, and other
     * entries on today's month and day become candidates. For example on 5 March 2024, a 5 March
     * 2023 entry is a candidate and a 4 March 2024 entry may be a spare.
     */
    public final void selectNextPuzzle() {
        if (this.index >= this.count) {
            pickRandomAnchor();
            return;
        }
        ArrayList<DailyPuzzleItem> items = this.sortedPuzzles;
        int i = this.index;
        this.index = i + 1;
        this.mysteryPuzzle = items.get(i);
        if (!this.mysteryPuzzle.matchesMonthDay(this.todayDate)) {
            addSpareCandidate();
        } else if (this.dailyPuzzle != null) {
            addCandidate();
        } else if (this.mysteryPuzzle.matchesDate(this.todayDate)) {
            this.dailyPuzzle = this.mysteryPuzzle;
            selectNextPuzzle();
        } else {
            addCandidate();
        }
    }

    public final void addCandidate() {
        this.candidates.add(this.mysteryPuzzle);
        selectNextPuzzle();
    }

    /**
     * Collects up to four spares, only after today's puzzle was found; with the newest-first order
     * these are the latest entries dated before today. An entry is kept only if its timestamp maps
     * back to its own date.
     */
    public final void addSpareCandidate() {
        if (this.dailyPuzzle != null) {
            this.spareLimit = 4;
            if (this.spareCandidates.size() < this.spareLimit) {
                int[] itemDate = toDateParts(this.mysteryPuzzle.getTimestamp());
                if (this.mysteryPuzzle.matchesDate(itemDate)) {
                    this.spareCandidates.add(this.mysteryPuzzle);
                }
            }
        }
        selectNextPuzzle();
    }

    /**
     * Without a puzzle for today, one is drawn at random from every index but the last, which
     * after the newest-first sort is the oldest entry.
     */
    public final void pickRandomAnchor() {
        this.fallbackMode = 1;
        if (this.dailyPuzzle == null) {
            this.state = this.allPuzzles.size() - this.fallbackMode;
            int randomIndex = new SecureRandom().nextInt(this.state);
            this.dailyPuzzle = this.allPuzzles.get(randomIndex);
        }
        fillRandomCandidates();
    }

    /**
     * Tops candidates up to two with random entries from the same range, and draws can repeat an
     * entry; requiredCount is 2 again when this hands off.
     */
    public final void fillRandomCandidates() {
        this.requiredCount = 2;
        if (this.candidates.size() >= this.requiredCount) {
            sortCandidates();
            return;
        }
        this.requiredCount = this.allPuzzles.size() - this.fallbackMode;
        int randomIndex = new SecureRandom().nextInt(this.requiredCount);
        this.candidates.add(this.allPuzzles.get(randomIndex));
        fillRandomCandidates();
    }

    /**
     * At most two candidates go straight to assignFromCandidates by position; three or more run
     * through the slot-filling walk, oldest first.
     */
    public final void sortCandidates() {
        Collections.sort(this.candidates, (a, b) -> compareOldestFirst(a, b));
        this.firstIndex = 0;
        if (this.candidates.size() <= this.requiredCount) {
            assignFromCandidates();
            return;
        }
        this.sortedPuzzles = this.candidates;
        this.index = 0;
        this.count = this.sortedPuzzles.size();
        // Both slots copy extraPuzzle, which buildList cleared, so the walk starts with all three
        // slots empty.
        this.mysteryPuzzle = this.extraPuzzle;
        this.bonusPuzzle = this.extraPuzzle;
        assignBonusSlot();
    }

    public final void onError() {
        finishList();
    }

    /**
     * Accepts years 2018 to 2039, months 1 to 12 and days 1 to 31, without checking month lengths.
     */
    public final boolean isValidDate(int[] dateParts) {
        return dateParts != null && dateParts.length == 3 &&
                dateParts[0] > 2017 && dateParts[0] < 2040 &&
                dateParts[1] > 0 && dateParts[1] < 13 &&
                dateParts[2] > 0 && dateParts[2] < 32;
    }

    /**
     * Reads a file or asset at path, optionally decrypts it, and accepts it only if it parses and
     * its dailyPuzzles array has more than five entries; any failure, including a missing array,
     * gives null.
     */
    public final JSONObject loadListFromAssets(String path, boolean decrypt) {
        try {
            if (!Utility.cheakAssetorFile(this.context, path)) {
                return null;
            }
            String content = Utility.readAssetText(this.context, path);
            if (content == null || content.length() <= 0) {
                return null;
            }
            if (decrypt) {
                content = Utility.decryptAes("YOUR_DAILY_LIST_KEY", content);
            }
            if (content == null || content.length() <= 0) {
                return null;
            }
            JSONObject json = new JSONObject(content);
            if (json.getJSONArray("dailyPuzzles") != null && json.getJSONArray("dailyPuzzles").length() > 5) {
                Utility.logInfo("DailyPuzzleList", "we have a valid list");
                return json;
            }
            Utility.logError("DailyPuzzleList", "we have an invalid list!!", new Exception("DailyPuzzleList -> getJSONObjectFromFile"));
            return null;
        } catch (Exception e) {
            Utility.debugExeption(e);
            return null;
        }
    }

    /**
     * Source order: the plain debug list when verbose logging is on and it exists, then the
     * decrypted cache file, then the bundled default list; a readable cache gives way to the
     * default only when the default has a higher version.
     */
    public final JSONObject loadCurrentList() {
        try {
            if (Utility.isVerboseLogging() && Utility.cheakAssetorFile(this.context, this.debugListPath)) {
                JSONObject debugList = loadDebugList();
                if (debugList != null) {
                    return debugList;
                }
            }
        } catch (Exception ignored) {
        }
        JSONObject cached = loadListFromAssets(this.cacheFilePath, true);
        if (cached == null) {
            return loadDefaultList();
        }
        JSONObject updated = checkDefaultUpdate(cached);
        return updated != null ? updated : cached;
    }

    /**
     * Sets needsSave when the default list wins, so loadPuzzles writes it back to the cache.
     */
    public final JSONObject checkDefaultUpdate(JSONObject current) {
        try {
            this.needsSave = false;
            JSONObject defaultList = loadListFromAssets(this.defaultListPath, true);
            if (defaultList != null) {
                int oldVersion = current.getInt("version");
                int newVersion = defaultList.getInt("version");
                if (newVersion > oldVersion) {
                    Utility.logInfo("DailyPuzzleList", "updateCurrentList -> old:" + oldVersion + " new:" + newVersion);
                    this.needsSave = true;
                    return defaultList;
                }
            }
        } catch (Exception e) {
            // Failures here go to Firebase Crashlytics and leave the cached list in use.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * The debug list is read without decryption, and a copy is written encrypted over the cache
     * file.
     */
    public final JSONObject loadDebugList() {
        try {
            JSONObject json = loadListFromAssets(this.debugListPath, false);
            if (json == null) {
                return null;
            }
            Utility.deleteFolderOrFile(this.cacheFilePath);
            Utility.writeTextToFile(this.cacheFilePath, Utility.encryptAes("YOUR_DAILY_LIST_KEY", json.toString()));
            return json;
        } catch (Exception e) {
            Utility.debugExeption(e);
            return null;
        }
    }

    public final JSONObject loadDefaultList() {
        try {
            // Deleting the cache first means an unreadable default leaves no cache file behind.
            Utility.deleteFolderOrFile(this.cacheFilePath);
            JSONObject json = loadListFromAssets(this.defaultListPath, true);
            if (json == null) {
                return null;
            }
            Utility.writeTextToFile(this.cacheFilePath, Utility.encryptAes("YOUR_DAILY_LIST_KEY", json.toString()));
            return json;
        } catch (Exception e) {
            Utility.debugExeption(e);
            return null;
        }
    }

    /**
     * Writes the current version and every entry in allPuzzles, encrypted, over the cache file.
     */
    public final boolean savePuzzles() {
        try {
            JSONObject json = toJsonObject();
            if (json == null) {
                return false;
            }
            Utility.writeTextToFile(this.cacheFilePath, Utility.encryptAes("YOUR_DAILY_LIST_KEY", json.toString()));
            return true;
        } catch (Exception e) {
            Utility.debugExeption(e);
            return false;
        }
    }

    /**
     * Keeps at most the first ten entries that parse, in file order, and derives minTime and
     * maxTime from them, with 0 meaning not yet set; for example entries on 1 and 3 June give
     * local midnight of 1 June and of 3 June.
     */
    public final void loadPuzzles() {
        try {
            JSONObject json = loadCurrentList();
            if (json != null) {
                int puzzleCount = 0;
                // A missing version keeps the current value.
                this.version = json.optInt("version", this.version);
                JSONArray array = json.getJSONArray("dailyPuzzles");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        DailyPuzzleItem puzzle = DailyPuzzleItem.fromJson(array.getJSONObject(i));
                        if (puzzle != null && puzzleCount < 10) {
                            puzzleCount++;
                            if (this.minTime == 0) {
                                this.minTime = puzzle.getTimestamp();
                            } else {
                                this.minTime = Math.min(this.minTime, puzzle.getTimestamp());
                            }
                            if (this.maxTime == 0) {
                                this.maxTime = puzzle.getTimestamp();
                            } else {
                                this.maxTime = Math.max(this.maxTime, puzzle.getTimestamp());
                            }
                            this.allPuzzles.add(puzzle);
                        }
                    }
                }
                if (this.needsSave) {
                    savePuzzles();
                }
            }
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
    }

    public final void noPurchase() {
        this.purchased = false;
        checkUsageCounter();
    }

    /**
     * Points the cache at DailyPuzzleList.data in the app data folder and loads the puzzles right
     * away, so getPuzzleList can be called next.
     */
    public DailyPuzzleList(Context context, String containerKey) {
        this.context = context;
        this.cacheFilePath = Utility.getDataDirPath(context) + "/DailyPuzzleList.data";
        this.sections = new ArrayList<>();
        this.lastFetchTime = -1L;
        this.needsSave = false;
        this.result = new ArrayList<>();
        this.candidates = new ArrayList<>();
        this.spareCandidates = new ArrayList<>();
        loadPuzzles();
    }

    /**
     * Mystery section: tagged MYSTERY and video-locked when not purchased; a missing mystery goes
     * straight to the bonus step.
     */
    public final void pickMystery() {
        if (this.mysteryPuzzle == null) {
            pickBonus();
            return;
        }
        this.mysteryPuzzle.getPuzzleItem().setBadge("mystery_badge");
        this.mysteryPuzzle.getPuzzleItem().setDataTag("MYSTERY");
        this.currentSection = this.mysteryPuzzle.getPuzzleItem();
        if (this.purchased) {
            pickMysteryUnlocked();
        } else {
            this.state = 1;
            finishMystery();
        }
    }
}
