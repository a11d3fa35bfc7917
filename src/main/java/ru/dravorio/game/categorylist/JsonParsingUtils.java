/*
 * Turns raw JSON from the three photo services into PuzzleListSectionItem lists, with one static
 * parser per response shape. Each returns null for empty input, for a parse failure (recorded to
 * Crashlytics) or when Gson yields no object, and otherwise the model's converted list, which may
 * be empty. Callers must check for both null and empty.
 */
package ru.dravorio.game.categorylist;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import ru.dravorio.game.utils.model.PuzzleListSectionItem;

public class JsonParsingUtils {

    /**
     * Unsplash search response format, also used for the bundled asset JSON.
     */
    public static ArrayList<PuzzleListSectionItem> unsplash(String jsonResultString) {
        if (TextUtils.isEmpty(jsonResultString))
            return null;
        try {
            // A new Gson instance is built on every call.
            Gson gson = new GsonBuilder().create();
            ResultCollectionModel data = gson.fromJson(jsonResultString, ResultCollectionModel.class);
            if (data != null) {
                return data.getListTrackObjects();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * Pixabay response, read through ResultCollectionModelDeezTrack.
     */
    public static ArrayList<PuzzleListSectionItem> pixbay(String jsonResultString) {
        if (TextUtils.isEmpty(jsonResultString))
            return null;
        try {
            Gson gson = new GsonBuilder().create();
            ResultCollectionModelDeezTrack data = gson.fromJson(jsonResultString, ResultCollectionModelDeezTrack.class);
            if (data != null) {
                return data.getListTrackObjects();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * Pexels response, read through ResultCollectionModelPexels.
     */
    public static ArrayList<PuzzleListSectionItem> pexels(String jsonResultString) {
        if (TextUtils.isEmpty(jsonResultString))
            return null;
        try {
            Gson gson = new GsonBuilder().create();
            ResultCollectionModelPexels data = gson.fromJson(jsonResultString, ResultCollectionModelPexels.class);
            if (data != null) {
                return data.getListTrackObjects();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

}
