package ru.dravorio.game.utils.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.dravorio.game.ui.components.ICallback;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.info.Utility;

/**
 * Holds one profile's coins, stars, ad-free status, play statistics and completion history. The
 * state is saved encrypted to <profileId>.data, and changes are queued as transactions while
 * signed in. Ad counters live in SettingManager, not in this file.
 */
public class UserPuzzleProgress {

    public final String filePath;
    public final Context context;
    public final String profileId;
    public final PuzzleListDatabase puzzleDatabase;
    public boolean adFreePurchased = false;

    public int availableCoins = 3000;
    public int availableStars = 0;
    public long lastAchievementDate = 0;

    public int totalGamesPlayed = 0;
    public int totalPuzzlesMade = 0;
    public int totalPuzzlesPurchased = 0;
    public int totalPuzzlesDownloaded = 0;
    public int totalPuzzlesFavListed = 0;
    public int totalCoinsPurchased = 0;
    public int totalStarsPurchased = 0;
    public int totalPieceCount = 0;
    public long totalSecondsPlayed = 0;
    public long lastGamePlayDate = 0;
    public long transactionSequenceId = 0;
    public String transactionSourceId = UUID.randomUUID().toString();
    public JSONArray progressTransactions = new JSONArray();
    public PuzzleCompletionHistoryList completionHistory = new PuzzleCompletionHistoryList();

    // constructor
    public UserPuzzleProgress(Context context, String profileId, PuzzleListDatabase puzzleDatabase) {
        this.profileId = profileId;
        this.context = context;
        this.filePath = Utility.getUserDataDirPath(context) + "/" + profileId + ".data";
        this.puzzleDatabase = puzzleDatabase;

        // Loads stored values over the field defaults. A missing, empty or unreadable file leaves
        // the defaults, for example 3000 coins.
        loadProgress();

        // Must run after loadProgress, because it reads the loaded completionHistory and may
        // overwrite the loaded totals.
        initFirstInstallDate();
        resetRecentCounters();

        // Log
        logEvent("USR_PROG_START");
        logUsageMilestones();
    }

    /************************************* [ Public API ] ****************************************/

    // Ad-free status
    public boolean isAdFree() { return adFreePurchased; }

    // Coins and rewards
    public int getAvailableCoins() { return availableCoins; }
    public int getAvailableStars() { return availableStars; }
    public void addCoins(int incomingCoinCount) {
        if (incomingCoinCount > 0) {
            availableCoins += incomingCoinCount;
            recordTransaction("coinCount", incomingCoinCount);
            save();
            syncToServer(null);
            logVirtualCurrency("earn_virtual_currency", "coin", incomingCoinCount);
        }
    }
    /**
     * The ad-free flag is set to enableAdFree even when false, so this call can also remove
     * ad-free status. That case is logged as a spend.
     */
    public void addCoinsWithAdFree(int incomingCoinCount, boolean enableAdFree) {
        if (incomingCoinCount > 0) {
            availableCoins += incomingCoinCount;
            this.adFreePurchased = enableAdFree;

            recordTransaction("coinCount", incomingCoinCount);
            recordTransaction("adFree", enableAdFree);

            save();
            syncToServer(null);

            logVirtualCurrency("earn_virtual_currency", "coin", incomingCoinCount);
            if(enableAdFree) {
                logVirtualCurrency("earn_virtual_currency", "adFree", 1);
            } else {
                logVirtualCurrency("spend_virtual_currency", "adFree", 1);
            }
        }
    }
    /**
     * Only updates the lifetime purchase statistic and saves. The spendable balance is credited
     * through addCoins.
     */
    public void addPurchasedCoins(int incomingCoinCount) {
        if (incomingCoinCount > 0) {
            this.totalCoinsPurchased += incomingCoinCount;
            save();
        }
    }
    public void spendCoins(int coinCount) {
        if (coinCount > 0) {
            // The balance is clamped at 0, but the transaction still records the full negative
            // amount, so after an overspend the two can differ.
            availableCoins = Math.max(availableCoins - coinCount, 0);
            recordTransaction("coinCount", (coinCount * -1));

            save();
            syncToServer(null);

            logVirtualCurrency("spend_virtual_currency", "coin", coinCount);
        }
    }
    public boolean unlockAchievement(int bonusCoins, String eventName, long eventTimestamp) {
        // An achievement pays out only if its timestamp is newer than the last one recorded. A
        // repeated or older event returns false and grants nothing.
        if (bonusCoins > 0 && eventTimestamp > this.lastAchievementDate) {
            this.lastAchievementDate = eventTimestamp;
            availableCoins += bonusCoins;

            recordTransaction("coinCount", bonusCoins);
            recordTransaction("lastAchievement", eventTimestamp);

            save();
            syncToServer(null);

            logVirtualCurrency("earn_virtual_currency", "coin", bonusCoins);
            logAchievement("unlock_achievement", eventName, eventTimestamp);
            return true;
        }
        return false;
    }
    public long getLastAchievementDate() { return lastAchievementDate; }

    // Puzzle activity
    public void onPuzzleMade() {
        totalPuzzlesMade++;
        save();
    }
    public void onPuzzlePurchased() {
        totalPuzzlesPurchased++;
        save();
    }
    public void onPuzzleDownloaded() {
        totalPuzzlesDownloaded++;
        save();
    }
    public void onPuzzleFavorited() {
        totalPuzzlesFavListed++;
        save();
    }

    // Completion history
    public int getCompletionCount() {
        return completionHistory != null ? completionHistory.size() : 0;
    }
    public PuzzleCompletionHistory getCompletionHistory(String puzzleUuid) {
        return completionHistory != null ? completionHistory.getHistory(puzzleUuid) : null;
    }
    public List<PuzzleCompletionHistory> getCompletionHistories(List<String> puzzleUuids) {
        return completionHistory != null ? completionHistory.getHistories(puzzleUuids) : null;
    }
    /**
     * Matches uuid and meta without regard to case, and rotation must match exactly. With
     * removeAll false, only the first match in sorted order is removed.
     */
    public boolean removeHistoryItem(String puzzleUuid, String puzzleMeta, boolean matchRotation, boolean removeAll) {
        boolean removed = false;
        if (completionHistory == null) return removed;

        // Get the sorted list of completed items
        List<PuzzleCompletionHistoryItem> items = completionHistory.getPositiveDurationItemsSorted();
        Iterator<PuzzleCompletionHistoryItem> iterator = items.iterator();

        while (iterator.hasNext()) {
            PuzzleCompletionHistoryItem item = iterator.next();
            if (item.getUuid().equalsIgnoreCase(puzzleUuid) &&
                    item.getMeta().equalsIgnoreCase(puzzleMeta) &&
                    item.getRotating() == matchRotation)
            {
                // (need iterator.remove() instead of items.remove(item))
                iterator.remove();

                removed = true;
                if (!removeAll)  break;
            }
        }
        return removed;
    }
    public List<PuzzleCompletionHistoryItem> getCompletionHistoryItems() {
        return completionHistory != null ? completionHistory.getPositiveDurationItemsSorted() : null;
    }
    public List<PuzzleCompletionHistoryItem> getCompletionItemsSince(long timestamp) {
        // Unlike the other getters here, this one never returns null.
        List<PuzzleCompletionHistoryItem> emptyList = new ArrayList<>();  // Set to empty list, not null
        return completionHistory != null ? completionHistory.getItemsCompletedUntilNow(timestamp) : emptyList;
    }

    // Stats
    public void onInterstitialShown() {
        int totalCount = SettingManager.init(context).getInt("totalNumberOfInterstitials", 0);
        totalCount++;
        SettingManager.init(context).putString("totalNumberOfInterstitials", String.valueOf(totalCount));

        int recentCount = SettingManager.init(context).getInt("recentNumberOfInterstitials", 0);
        recentCount++;
        SettingManager.init(context).putString("recentNumberOfInterstitials", String.valueOf(recentCount));
    }
    public void onBannerShown() {
        int totalCount = SettingManager.init(context).getInt("totalNumberOfBanners", 0);
        totalCount++;
        SettingManager.init(context).putString("totalNumberOfBanners", String.valueOf(totalCount));

        int recentCount = SettingManager.init(context).getInt("recentNumberOfBanners", 0);
        recentCount++;
        SettingManager.init(context).putString("recentNumberOfBanners", String.valueOf(recentCount));
    }
    public void onVideoShown() {
        int totalCount = SettingManager.init(context).getInt("totalNumberOfVideos", 0);
        totalCount++;
        SettingManager.init(context).putString("totalNumberOfVideos", String.valueOf(totalCount));

        int recentCount = SettingManager.init(context).getInt("recentNumberOfVideos", 0);
        recentCount++;
        SettingManager.init(context).putString("recentNumberOfVideos", String.valueOf(recentCount));

        // Log
        logVideoMilestones();
    }

    // Debugging
    public void serializeQuietly() {
        // Builds the JSON and discards it. Errors are ignored.
        try {
            toJson();
        } catch (Exception ignored) {}
    }
    /**
     * Each value is read separately inside one try. An exception returns a partly filled bundle
     * rather than throwing.
     */
    public Bundle buildAnalyticsBundle() {
        Bundle parameters = new Bundle();
        try {
            boolean isSigned_in = this.puzzleDatabase.isUserSignedIn();
            int appUsage_val = SettingManager.init(context).getInt("appUsageCounter", 0);
            int video_val = SettingManager.init(context).getInt("totalNumberOfVideos", 0);
            int banner_val  = SettingManager.init(context).getInt("totalNumberOfBanners", 0);
            int interst_val = SettingManager.init(context).getInt("totalNumberOfInterstitials", 0);
            // Defaults to 3 when no consent state is stored.
            int personal_val = SettingManager.init(context).getInt("personalizedAdsState", 3);
            long crv = SettingManager.init(context).getLong("currentPaidEventValue", 0);
            // Truncates rather than rounds to two decimals: 250 pieces over 3 games gives 83.333,
            // times 100 is 8333.33, cast to 8333, divided by 100 gives 83.33. Both counters must
            // be positive, so no game or no pieces yields 0.0 instead of a division by zero.
            double avgPieceCnt = totalGamesPlayed > 0 && totalPieceCount > 0 ? ((int)(((double)totalPieceCount / totalGamesPlayed) * 100)) / 100.0 : 0.0;
            double avgPlayTime = totalGamesPlayed > 0 && totalSecondsPlayed > 0 ? ((int)(((double)totalSecondsPlayed / totalGamesPlayed) * 100)) / 100.0 : 0.0;

            parameters.putInt("appUsage", appUsage_val);

            parameters.putBoolean("loggedIn", isSigned_in);
            parameters.putBoolean("adFree", this.adFreePurchased);
            parameters.putInt("consent", personal_val);

            parameters.putInt("coins", this.availableCoins);
            parameters.putInt("stars", this.availableStars);

            parameters.putInt("gameCount", this.totalGamesPlayed);
            parameters.putInt("ownGames", this.totalPuzzlesMade);
            parameters.putInt("purchasedPacks",this.totalPuzzlesPurchased);
            parameters.putInt("downloadPacks", this.totalPuzzlesDownloaded);
            parameters.putInt("favPacks", this.totalPuzzlesFavListed);
            parameters.putInt("purchasedCoins", this.totalCoinsPurchased);
            parameters.putInt("pieceCount", this.totalPieceCount);
            parameters.putLong("secondsPlayed", this.totalSecondsPlayed);
            parameters.putLong("daysSinceFirst", getDaysSinceFirstInstall());

            parameters.putDouble("valueTN",getTotalNominalValue());
            parameters.putDouble("valueRN", getRecentNominalValue());

            parameters.putInt("videos", video_val);
            parameters.putInt("banners", banner_val);
            parameters.putInt("interstitials", interst_val);

            parameters.putLong("crValue", crv);
            parameters.putDouble("avgPieceCount", avgPieceCnt);
            parameters.putDouble("avgSecondsPlayed", avgPlayTime);

        } catch (Exception e) {
            Utility.debugExeption(e);
        }
        return parameters;
    }
    public String debugSummary() {
        int video_val = SettingManager.init(context).getInt("totalNumberOfVideos", 0);
        int banner_val  = SettingManager.init(context).getInt("totalNumberOfBanners", 0);
        int interst_val = SettingManager.init(context).getInt("totalNumberOfInterstitials", 0);
        int personal_val = SettingManager.init(context).getInt("personalizedAdsState", 3);

        return adFreePurchased + ", " + availableCoins + ", " + availableStars + ", gp" + totalGamesPlayed + ", op" + totalPuzzlesMade +
                ", pp" + totalPuzzlesPurchased + ", dp" + totalPuzzlesDownloaded + ", fp" + totalPuzzlesFavListed + ", cp" +
                totalCoinsPurchased + ", tp" + totalPieceCount + ", tt" +
                totalSecondsPlayed + ", at" + lastAchievementDate + ", d" + getDaysSinceFirstInstall() + ", tv" + getTotalNominalValue() + ", rv" + getRecentNominalValue() + ", co" + personal_val + ", vi" +
                video_val + ", bi" + banner_val + ", ii" + interst_val + ", cv" + SettingManager.init(context).getLong("currentPaidEventValue", 0);
    }

    // Game stats
    public void onGamePlayed(int pieceCount, long playDuration) {
        // A game with zero or negative duration is ignored entirely, so it never counts toward
        // totals or milestones.
        if (playDuration > 0) {
            this.totalGamesPlayed++;
            this.totalPieceCount += pieceCount;
            this.totalSecondsPlayed += playDuration;
            this.lastGamePlayDate = new Date().getTime();

            int playedCount = SettingManager.init(context).getInt("recentPuzzlesPlayed", 0);
            // Stored through putString but read through getInt, like the other counters in this
            // class.
            SettingManager.init(context).putString("recentPuzzlesPlayed", String.valueOf(playedCount + 1));

            save();
            syncToServer(null);

            logGameMilestones();
        }
    }
    public void recordCompletion(String puzzleTitle, String puzzleUrl, String thumbnailUrl, int partCount, boolean isRotating, long secondsFilledTime) {
        // Requires a positive time and a non-empty URL. Other completions are silently dropped.
        if(completionHistory != null && secondsFilledTime > 0 && puzzleUrl != null && puzzleUrl.length() > 0 ) {
            completionHistory.addCompletion(puzzleTitle, puzzleUrl, thumbnailUrl, partCount, isRotating, secondsFilledTime);
        }
    }
    /**
     * The coins go to 0, not to the 3000 default. Lifetime statistics such as totalGamesPlayed are
     * kept. A new source id is generated, so transactions after a reset start a new sequence.
     */
    public void reset() {
        adFreePurchased = false;
        availableCoins = 0;
        availableStars = 0;
        lastAchievementDate = 0;
        transactionSequenceId = 0;
        transactionSourceId = UUID.randomUUID().toString();
        progressTransactions = new JSONArray();
        // Uses completionHistory without a null check, unlike the getters above.
        completionHistory.clear();
        save();
    }

    /************************************* [ Persistance & Sync to File ] ****************************************/

    public boolean save() {
        try {
            JSONObject progressJson = toJson();
            if (progressJson == null) return false;

            // The profile id is passed as the encryption key argument, so a file only loads again
            // under the same profileId that wrote it.
            String encryptedData = Utility.encryptAes(this.profileId, progressJson.toString());
            Utility.writeTextToFile(this.filePath, encryptedData);
            return true;
        } catch (Exception e) {
            Utility.logInfo("UserPuzzleProgress", e.getMessage());
            return false;
        }
    }
    public final void loadProgress() {
        try {
            if (!Utility.cheakAssetorFile(context, filePath)) return;

            String encryptedData = Utility.readAssetText(context, filePath);
            if (encryptedData == null || encryptedData.length() <= 0) return;

            String jsonData = Utility.decryptAes(profileId, encryptedData);

            // Data that decrypts to empty is treated as unreadable. The file is deleted so the
            // next save writes a fresh one.
            if (TextUtils.isEmpty(jsonData)) {
                Utility.deleteFolderOrFile(filePath);
                return;
            }

            JSONObject obj = new JSONObject(jsonData);

            // Each optX call falls back to the current field value, so keys missing from an older
            // file keep their defaults.
            adFreePurchased = obj.optBoolean("isAdFreePurchased", adFreePurchased);
            availableCoins = obj.optInt("availableCoinCount", availableCoins);
            availableStars = obj.optInt("availableStarCount", availableStars);
            lastAchievementDate = obj.optLong("lastAchievementDateTime", lastAchievementDate);

            totalGamesPlayed = obj.optInt("totalGamesPlayed", totalGamesPlayed);
            totalPuzzlesMade = obj.optInt("totalPuzzlesMade", totalPuzzlesMade);
            totalPuzzlesPurchased = obj.optInt("totalPuzzlesPurchased", totalPuzzlesPurchased);
            totalPuzzlesDownloaded = obj.optInt("totalPuzzlesDownloaded", totalPuzzlesDownloaded);
            totalPuzzlesFavListed = obj.optInt("totalPuzzlesFavListed", totalPuzzlesFavListed);
            totalCoinsPurchased = obj.optInt("totalCoinsPurchased", totalCoinsPurchased);
            totalStarsPurchased = obj.optInt("totalStarsPurchased", totalStarsPurchased);
            totalPieceCount = obj.optInt("totalPieceCount", totalPieceCount);
            totalSecondsPlayed = obj.optLong("totalSecondsPlayed", totalSecondsPlayed);
            lastGamePlayDate = obj.optLong("lastGamePlayDate", lastGamePlayDate);
            transactionSequenceId = obj.optLong("transactionSequenceId", transactionSequenceId);
            transactionSourceId = obj.optString("transactionSourceId", transactionSourceId);
            // optJSONArray returns null when the key is absent, so it is replaced with an empty
            // array further down. recordTransaction needs a non-null array.
            progressTransactions = obj.optJSONArray("progressTransactions");
            completionHistory = new PuzzleCompletionHistoryList(obj);

            if (progressTransactions == null) progressTransactions = new JSONArray();
        } catch (Exception e) {
            Utility.logInfo("UserPuzzleProgress", e.getMessage());
        }
    }
    public final JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("isAdFreePurchased", adFreePurchased);
        obj.put("availableCoinCount", availableCoins);
        obj.put("availableStarCount", availableStars);
        obj.put("lastAchievementDateTime", lastAchievementDate);
        obj.put("totalGamesPlayed", totalGamesPlayed);
        obj.put("totalPuzzlesMade", totalPuzzlesMade);
        obj.put("totalPuzzlesPurchased", totalPuzzlesPurchased);
        obj.put("totalPuzzlesDownloaded", totalPuzzlesDownloaded);
        obj.put("totalPuzzlesFavListed", totalPuzzlesFavListed);
        obj.put("totalCoinsPurchased", totalCoinsPurchased);
        obj.put("totalStarsPurchased", totalStarsPurchased);
        obj.put("totalPieceCount", totalPieceCount);
        obj.put("totalSecondsPlayed", totalSecondsPlayed);
        obj.put("lastGamePlayDate", lastGamePlayDate);
        obj.put("transactionSequenceId", transactionSequenceId);
        obj.put("transactionSourceId", transactionSourceId);
        obj.put("progressTransactions", progressTransactions);
        obj.put("completedPuzzles", completionHistory.toJsonArray());
        return obj;
    }

    /************************************* [ Server Sync ] ****************************************/

    public void syncToServer(ICallback callback) {
        // Exceptions are caught so a failed sync never breaks the save that came before it. The
        // callback, if given, gets FALSE when signed out or on error.
        try {
            boolean signInStatus = this.puzzleDatabase.isUserSignedIn();
            if(signInStatus) {
                int video_val = SettingManager.init(context).getInt("totalNumberOfVideos", 0);
                int banner_val  = SettingManager.init(context).getInt("totalNumberOfBanners", 0);
                int interst_val = SettingManager.init(context).getInt("totalNumberOfInterstitials", 0);
                int personal_val = SettingManager.init(context).getInt("personalizedAdsState", 3);
                long crv = SettingManager.init(context).getLong("currentPaidEventValue", 0);

                JSONObject rootObject = new JSONObject();
                rootObject.put("adFree", this.adFreePurchased);
                rootObject.put("coinCount", this.availableCoins);
                rootObject.put("starCount", this.availableStars);
                rootObject.put("lastAchievement", this.lastAchievementDate);
                rootObject.put("trSourceId", this.transactionSourceId);
                rootObject.put("transactions", this.progressTransactions);
                // Only completions not yet synced are included, together with the latest server
                // timestamp for incremental sync.
                rootObject.put("completedPuzzles", this.completionHistory.collectUnsyncedJson());
                rootObject.put("lastServerTime", this.completionHistory.getLatestServerTimestamp());

                JSONObject extras = new JSONObject();
                extras.put("ttlPlyCnt", this.totalGamesPlayed);
                extras.put("ownPuzzles", this.totalPuzzlesMade);
                extras.put("purchaseCnt",this.totalPuzzlesPurchased);
                extras.put("downloadCnt", this.totalPuzzlesDownloaded);
                extras.put("favCnt", this.totalPuzzlesFavListed);
                extras.put("ttlCoinPu", this.totalCoinsPurchased);
                extras.put("ttlStarPu", this.totalStarsPurchased);
                extras.put("playTime", this.totalSecondsPlayed);
                extras.put("pieceCount", this.totalPieceCount);
                extras.put("lastPlDate", this.lastGamePlayDate);
                extras.put("age", getDaysSinceFirstInstall());

                extras.put("TNVal",getTotalNominalValue());
                extras.put("RNVal", getRecentNominalValue());

                extras.put("consent", personal_val);
                extras.put("video", video_val);
                extras.put("banner", banner_val);
                extras.put("inters", interst_val);
                extras.put("crValue", crv);

                rootObject.put("extras", extras);

            } else if(callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        } catch (Exception e) {
            if(callback != null) callback.onResult(Boolean.FALSE);
            Utility.logInfo("UserPuzzleProgress", e.getMessage());
        }
    }

    /************************************* [ Internal Logic Helpers ] ****************************************/

    // [ Event Logging ]
    public final void logEvent(String eventName) {
        try {
            Bundle bundle = buildAnalyticsBundle();
            Utility.logAnalyticsEvent(this.context, eventName, bundle);
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
    }
    /**
     * The value is sent as an absolute amount; spends and earns are told apart by the event name.
     */
    public final void logVirtualCurrency(String eventName, String currencyName, int currencyAmount) {
        Bundle params = new Bundle();
        params.putInt("value", Math.abs(currencyAmount));
        params.putString("virtual_currency_name", currencyName);
        Utility.logAnalyticsEvent(this.context, eventName, params);
    }
    public final void logAchievement(String eventName, String achievementSource, long achievementPeriod) {
        Bundle params = new Bundle();
        params.putLong("value", achievementPeriod);
        params.putString("source", achievementSource);
        Utility.logAnalyticsEvent(this.context, eventName, params);
    }

    // [ Helper Methods ]
    public final double getTotalNominalValue() {
        try {
            // Returns -1 with no games played, so callers can tell "no data" apart from a real
            // value of 0 and the division below never divides by zero.
            if(totalGamesPlayed <= 0) return -1;

            int video_val = SettingManager.init(context).getInt("totalNumberOfVideos", 0);
            int banner_val  = SettingManager.init(context).getInt("totalNumberOfBanners", 0);
            int interst_val = SettingManager.init(context).getInt("totalNumberOfInterstitials", 0);
            // Weights one video as 1, one banner as 1/25 and one interstitial as 1/3, then scales
            // to shown ads per 100 games. For example, 2 videos, 50 banners and 6 interstitials
            // over 4 games give (2 + 2 + 2) * 100 / 4 = 150.
            double value = ((video_val + (banner_val/25.0d) + (interst_val/3.0d)) * 100D / totalGamesPlayed) * 100D;
            // The extra * 100 on the line above plus this int cast and / 100 truncate to two
            // decimals, so 150.456 becomes 150.45.
            value = ((int)value)/100D;
            return value;
        }catch (Exception ignore) {
            Utility.debugExeption(ignore);
        }
        return -1;
    }
    public final double getRecentNominalValue() {
        double value = -1;
        try {
            if(totalGamesPlayed <= 0) return -1;

            int playedCount = SettingManager.init(context).getInt("recentPuzzlesPlayed", 0);
            // With 5 or fewer recent games the recent sample is too small, so the last cached
            // recent value is reused. When nothing is cached yet (stored value is -1), it falls
            // back to the all-time value.
            if(playedCount <= 5) {
                value = SettingManager.init(context).getDouble("recentNominalValue", -1D);
                if(value > -1) return value;

                value = getTotalNominalValue();
                return value;
            }

            int video_val = SettingManager.init(context).getInt("recentNumberOfVideos", 0);
            int banner_val  = SettingManager.init(context).getInt("recentNumberOfBanners", 0);
            int interst_val = SettingManager.init(context).getInt("recentNumberOfInterstitials", 0);
            // Same weighting as getTotalNominalValue, but over the recent counters and recent
            // games only. playedCount is above 5 here, so the division is safe.
            value = ((video_val + (banner_val/25.0d) + (interst_val/3.0d)) * 100D / playedCount) * 100D;
            value = ((int)value)/100D;
            // Caches the value so the next calls can reuse it after resetRecentCounters sets the
            // recent game count back to 0.
            SettingManager.init(context).putString("recentNominalValue",String.valueOf(value));
            return value;
        }catch (Exception ignore) {
            Utility.debugExeption(ignore);
        }
        return value;
    }
    public final long getDaysSinceFirstInstall() {
        try {
            long firstInstallDate = SettingManager.init(context).getLong("firstInstallDate", 0);
            // Returns -1 while no install date is stored.
            if(firstInstallDate <= 0l) return -1;

            // TimeUnit.convert truncates toward zero, so 47 hours counts as 1 day.
            return TimeUnit.DAYS.convert(new Date().getTime() - firstInstallDate, TimeUnit.MILLISECONDS);
        }catch (Exception ignore) {
            Utility.debugExeption(ignore);
        }
        return -1;
    }
    /**
     * Logs only when the value equals a goal exactly. A value that jumps past a goal never logs
     * it, for example going from 4 to 6 skips 5.
     */
    public final void logMilestone(int appUsageVal, int[] goals, String eventName) {
        try {
            for (int i = 0; i < goals.length; i++) {
                int thisVal = goals[i];
                if (appUsageVal == thisVal) {
                    logEvent(eventName + appUsageVal);
                    return;
                }
            }
        } catch (Exception ignore) {
            Utility.debugExeption(ignore);
        }
    }
    public final void logUsageMilestones() {
        int appUsage_val = SettingManager.init(context).getInt("appUsageCounter", 0);
        int[] goals = new int[]{1, 5, 10, 15, 20, 30, 50, 100, 200, 500};
        logMilestone(appUsage_val, goals, "USR_PROG_USAGE_");
    }
    public final void logGameMilestones() {
        int[] goals = new int[]{1, 5, 10, 15, 20, 30, 50, 100, 200, 500};
        logMilestone(this.totalGamesPlayed, goals, "USR_PROG_GAME_");
    }
    public final void logVideoMilestones() {
        int video_val = SettingManager.init(context).getInt("totalNumberOfVideos", 0);
        int[] goals = new int[]{1, 5, 10, 15, 20, 30, 50, 100, 200, 500};
        logMilestone(video_val, goals, "USR_PROG_VIDEO_");
    }
    public final void initFirstInstallDate() {
        try {
            long firstInstallDate = SettingManager.init(context).getLong("firstInstallDate", 0);
            // Runs only while no install date is stored, so totals are rebuilt from history at
            // most once per device.
            if(firstInstallDate != 0) return;

            if (completionHistory == null) {
                SettingManager.init(context).putString("firstInstallDate", String.valueOf(new Date().getTime()));

            } else if(getCompletionCount() > 0) {
                List<PuzzleCompletionHistoryItem> puzzles = getCompletionHistoryItems();
                if (puzzles != null) {
                    totalPieceCount = 0;
                    totalSecondsPlayed = 0l;
                    totalGamesPlayed = puzzles.size();

                    // The sentinels stay unchanged only if the list is empty, and then nothing is
                    // stored.
                    long firstInstall = Long.MAX_VALUE;
                    long lastPlayed = Long.MIN_VALUE;

                    for(PuzzleCompletionHistoryItem item : puzzles) {
                        totalPieceCount += item.getPieceCount();
                        totalSecondsPlayed += item.getDuration();

                        long playDate = item.completedata();
                        firstInstall = Math.min(firstInstall, playDate);
                        lastPlayed = Math.max(lastPlayed, playDate);
                    }

                    if(firstInstall != Long.MAX_VALUE)  SettingManager.init(context).putString("firstInstallDate", String.valueOf(firstInstall));
                    if(lastPlayed != Long.MIN_VALUE) lastGamePlayDate = lastPlayed;
                }

            } else {
                SettingManager.init(context).putString("firstInstallDate", String.valueOf(new Date().getTime()));
            }
        }catch (Exception ignore) {
            Utility.debugExeption(ignore);
        }
    }
    public final void resetRecentCounters() {
        try {
            int playedCount = SettingManager.init(context).getInt("recentPuzzlesPlayed", 0);
            // The recent window is reset only once more than 25 games have been counted. The reset
            // runs in the constructor, so the window rolls over at app start, not in the middle of
            // a session.
            if(playedCount > 25) {
                SettingManager.init(context).putString("recentPuzzlesPlayed", "0");

                SettingManager.init(context).putString("recentNumberOfVideos", "0");
                SettingManager.init(context).putString("recentNumberOfBanners", "0");
                SettingManager.init(context).putString("recentNumberOfInterstitials", "0");
            }
        }catch (Exception ignore) {
            Utility.debugExeption(ignore);
        }
    }
    public final void recordTransaction(String clientEventName, Object data) {
        try {
            boolean isSignedIn = puzzleDatabase.isUserSignedIn();
            // Transactions are queued only while signed in. Balance changes made while signed out
            // change the fields but leave no transaction entry.
            if(isSignedIn) {
                JSONObject eventObj = new JSONObject();
                eventObj.put(clientEventName, data);
                // seqId is pre-incremented, so the first transaction gets 1. The counter is
                // persisted, so ids keep rising across restarts until reset() sets it back to 0.
                eventObj.put("seqId", ++transactionSequenceId);
                progressTransactions.put(eventObj);
            }
        }catch (Exception ignore) {
            Utility.debugExeption(ignore);
        }
    }
    /**
     * Writes the current state. The file is not removed.
     */
    public void delete() { save(); }

}
