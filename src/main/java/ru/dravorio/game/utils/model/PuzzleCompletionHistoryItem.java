/*
 * Holds one recorded puzzle completion: puzzle id, metadata, coins, stars, piece count, duration,
 * completion time, a server timestamp, a rotation flag and an image URL. toJson and the JSONObject
 * constructor use the same keys, so an item survives a round trip except for its two thumbnail
 * fields, which are rebuilt on demand. resolveThumbnail tries a bundled asset, then a file in the
 * images directory, and caches the first hit in cachedThumbnailPath. getThumbnailPath falls back
 * to a remote URL built from RemoteHttpMethods.imageBaseUrl when neither exists.
 */
package ru.dravorio.game.utils.model;

import android.content.Context;

import java.io.File;

import org.json.JSONObject;

import ru.dravorio.game.utils.httpi.RemoteHttpMethods;
import ru.dravorio.game.utils.info.Utility;

public class PuzzleCompletionHistoryItem {
    public String puzzleUuid;
    public String metadata;
    public int coins;
    public int stars;
    public int pieceCount;
    public long duration;
    public long completedDateTime;
    /**
     * Starts at 0 for a locally created item; the history list treats 0 as not yet uploaded and
     * stamps the server value after a sync reply.
     */
    public long serverTimestamp;
    public boolean rotating;
    public String remoteThumbnailUrl;
    /**
     * Filled lazily by resolveThumbnail; an empty value means no local thumbnail has been found
     * yet.
     */
    public String cachedThumbnailPath;
    public String urlimage;

    /**
     * The argument order differs from the field order: rotating comes before duration. Coins,
     * stars and serverTimestamp start at 0 and both thumbnail fields start empty.
     */
    public PuzzleCompletionHistoryItem(String puzzleUuid, String metadata, int pieceCount,  boolean rotating,long duration, long completedDateTime,String urlimage) {
        this.coins = 0;
        this.stars = 0;
        this.remoteThumbnailUrl = "";
        this.cachedThumbnailPath = "";
        this.puzzleUuid = puzzleUuid;
        this.metadata = metadata;
        this.pieceCount = pieceCount;
        this.duration = duration;
        this.completedDateTime = completedDateTime;
        this.serverTimestamp = 0;
        this.rotating=rotating;
        this.urlimage=urlimage;
    }

    /**
     * A cached path short-circuits the lookup. Otherwise, with a non-empty uuid, a bundled asset
     * wins over a downloaded file, and only a hit is cached. Misses are not cached, so each call
     * repeats both checks until a thumbnail appears.
     */
    public final String resolveThumbnail(Context context) {
        String thumbPath = this.cachedThumbnailPath;

        if ((thumbPath == null || thumbPath.length() == 0)
                && this.getUuid().length() > 0) {

            // 1. Проверяем ассет
            String assetPath = "assets/thumbnails/" + this.getUuid() + ".jpg";
            try {
                if (Utility.cheakAssetorFile(context, assetPath)) {
                    thumbPath = assetPath.replace("assets/", "file:///android_asset/");
                    this.cachedThumbnailPath = thumbPath;
                    return thumbPath;
                }
            } catch (Exception ignored) {}

            // 2. Проверяем локальный файл
            String filePath = Utility.getImagesDirPath(context) + "/" + this.getUuid() + ".jpg";
            if (new File(filePath).exists()) {
                this.cachedThumbnailPath = filePath;
                return filePath;
            }
        }

        // Reached when nothing was found, or when a path was already cached; the value is then
        // usually "".
        return this.cachedThumbnailPath;
    }

    /**
     * Built once and cached in the field; a later change to imageBaseUrl does not alter an
     * already-built URL.
     */
    public final String getRemoteThumbnailUrl() {
        if (remoteThumbnailUrl == null || remoteThumbnailUrl.length() == 0) {
            remoteThumbnailUrl = RemoteHttpMethods.imageBaseUrl + "thumbnails/" + this.getUuid() + ".jpg";
        }
        return this.remoteThumbnailUrl;
    }

    public String getThumbnailPath(Context context) {
        // Computed first so remoteThumbnailUrl is filled even when a local path wins.
        String remoteUrl = getRemoteThumbnailUrl();
        String localPath = resolveThumbnail(context);

        if (localPath != null && localPath.length() > 0) {
            return localPath; // ← всё что угодно: assets, локальный файл
        }

        return remoteUrl; // fallback — ничего нет, грузим из сети
    }

    /**
     * Looks only in the images directory, skipping the asset check, and leaves cachedThumbnailPath
     * untouched; "" means no file.
     */
    public String getLocalThumbnailPath(Context context) {
        if (this.getUuid().length() > 0) {
            String filePath = Utility.getImagesDirPath(context) + "/" + this.getUuid() + ".jpg";
            if (new File(filePath).exists()) {
                return filePath;
            }
        }
        return "";
    }

    public long completedata(){
        return this.completedDateTime;
    }
    public long getDuration() {
        return this.duration;
    }
    public String getMeta() {
        return this.metadata;
    }
    public int getPieceCount() {
        return this.pieceCount;
    }
    public boolean getRotating() {
        return this.rotating;
    }
    public String getUrlimage() {
        return this.urlimage;
    }
    public String getUuid() {
        return this.puzzleUuid;
    }

    public int getCoins() {
        return this.coins;
    }

    /**
     * Multiplies by 1000, so duration is taken as seconds: 90 becomes 90000.
     */
    public long getDurationMillis() {
        return (this.duration * 1000L);
    }

    public long getServerTimestamp() {
        return this.serverTimestamp;
    }

    /**
     * Concatenates uuid and completion time, e.g. "abc" and 42 give "abc42", then widens the
     * String int hash to long; distinct pairs can share a key.
     */
    public long getKeyHash() {
        String key = this.getUuid()+completedata();
        return key.hashCode();
    }

    public int getStars() {
        return this.stars;
    }

    /**
     * Thumbnail fields are left out. A put failure is logged and the object filled so far is still
     * returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("puzzleUuid", this.puzzleUuid);
            json.put("metadata", this.metadata);
            json.put("coins", this.coins);
            json.put("stars", this.stars);
            json.put("pieceCount", this.pieceCount);
            json.put("duration", this.duration);
            json.put("completedDateTime", this.completedDateTime);
            json.put("serverTimestamp", this.serverTimestamp);
            json.put("rotating", this.rotating);
            json.put("urlimage", this.urlimage);
        }
        catch (Exception error) {
            Utility.debugExeption(error);
        }

        return json;
    }

    /**
     * Every field gets a default first, so any key missing from the JSON, or a null json, leaves a
     * defined value instead of null.
     */
    public PuzzleCompletionHistoryItem(JSONObject json) {
        this.puzzleUuid = "";
        this.metadata = "";
        this.coins = 0;
        this.stars = 0;
        this.pieceCount = 0;
        this.duration = 0L;
        this.completedDateTime = 0L;
        this.serverTimestamp = 0L;
        this.rotating = false;
        this.remoteThumbnailUrl = "";
        this.cachedThumbnailPath = "";
        this.urlimage = "";

        if (json != null) {
            try {
                this.puzzleUuid = json.optString("puzzleUuid", "");
                this.metadata = json.optString("metadata", this.metadata);
                this.coins = json.optInt("coins", this.coins);
                this.stars = json.optInt("stars", this.stars);
                this.pieceCount = json.optInt("pieceCount", this.pieceCount);
                this.duration = json.optLong("duration", this.duration);
                this.completedDateTime = json.optLong("completedDateTime", this.completedDateTime);
                this.serverTimestamp = json.optLong("serverTimestamp", this.serverTimestamp);
                this.rotating = json.optBoolean("rotating", this.rotating);
                this.urlimage = json.optString("urlimage", this.urlimage);
            }
            catch (Exception error) {
                Utility.debugExeption(error);
            }
        }

    }



    /**
     * Called by the history list to mark an item as synced with the server's timestamp.
     */
    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }
}
