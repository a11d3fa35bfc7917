/*
 * Maps an Unsplash search response to PuzzleListSectionItem entries, dropping any result that
 * lacks either a thumbnail or a full image link.
 */
package ru.dravorio.game.categorylist;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import ru.dravorio.game.utils.model.PuzzleListSectionItem;

public class ResultCollectionModel {
	@SerializedName("results")
	private ArrayList<Result> results;

	@SerializedName("total_pages")
	private int totalPages;


	/**
	 * Rebuilt on each call to getListTrackObjects; transient keeps Gson from reading or writing
	 * it.
	 */
	public transient ArrayList<PuzzleListSectionItem> items;

	public ArrayList<PuzzleListSectionItem> getListTrackObjects() {
		items = new ArrayList<>();
		if (results != null && !results.isEmpty()) {
			for (final Result item : results) {
				String link = "";
				String link2 = "";
				// The thumbnail is small, else thumb; the full image is full, else regular. A
				// result without Urls keeps both links empty and is skipped.
				if (item.getUrls() != null) {
					link = item.getUrls().getSmall();
					if (TextUtils.isEmpty(link)) {
						link = item.getUrls().getThumb();
					}
				}
				if (item.getUrls() != null) {
					link2 = item.getUrls().getFull();
					if (TextUtils.isEmpty(link2)) {
						link2 = item.getUrls().getRegular();
					}
				}
				if (TextUtils.isEmpty(link) || TextUtils.isEmpty(link2)) {
					continue;
				}
				// Credit is "© <name> - Unsplash" when the user has a name, and empty otherwise.
				String by = "";
				if (item.getUser() != null && !TextUtils.isEmpty(item.getUser().getName())) {
					by = "© " + item.getUser().getName() + " - Unsplash";
				}
				String deacription = "";
				if (!TextUtils.isEmpty(item.getDescription())) {
					deacription = item.getDescription();
				}
				// Each item gets a fresh random id and today's date; an item that fails to build
				// is silently dropped.
				try {
					items.add(PuzzleListSectionItem.createtemitemImage(
							false,
							DateFormat.getDateInstance().format(new Date()),
							UUID.randomUUID().toString(),
							link2,
							link,
							by,
							deacription, true));
				} catch (Exception ignored) {
				}

			}

		}
		return items;
	}
}
