/*
 * Gson model of a photo search response that turns each photo into an item for the puzzle list.
 * getListTrackObjects picks a preview link and a full-size link from the photo's Src, adds a
 * credit line and a description, and builds the item with today's date and a random id.
 */
package ru.dravorio.game.categorylist;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import ru.dravorio.game.utils.model.PuzzleListSectionItem;

/**
 * Pexels search response; paging relies only on an empty page.
 */
public class ResultCollectionModelPexels {
	@SerializedName("photos")
	private ArrayList<Photos> photos;

	public transient ArrayList<PuzzleListSectionItem> items;

	/**
	 * Rebuilds items on every call; photos with no usable preview or full link are skipped.
	 */
	public ArrayList<PuzzleListSectionItem> getListTrackObjects() {
		items = new ArrayList<>();
		if (photos == null) {
			return items;
		}
		for (final Photos item : photos) {
			Src src = item.getSrc();
			if (src == null) {
				continue;
			}
			// The preview prefers medium, then small, then tiny; the full image prefers large2x,
			// then original, then large. A photo with only tiny and large gives link = tiny and
			// link2 = large.
			String link = firstNonEmpty(src.getMedium(), src.getSmall(), src.getTiny());
			String link2 = firstNonEmpty(src.getLarge2x(), src.getOriginal(), src.getLarge());
			if (TextUtils.isEmpty(link) || TextUtils.isEmpty(link2)) {
				continue;
			}
			String by = "";
			if (!TextUtils.isEmpty(item.getUser())) {
				by = "© " + item.getUser() + " - Pexels";
			}
			String description = TextUtils.isEmpty(item.getDescription()) ? "" : item.getDescription();
			try {
				items.add(PuzzleListSectionItem.createtemitemImage(
						false,
						DateFormat.getDateInstance().format(new Date()),
						UUID.randomUUID().toString(),
						link2,
						link,
						by,
						description, true));
			} catch (Exception ignored) {
			}
		}
		return items;
	}

	private static String firstNonEmpty(String... values) {
		for (String v : values) {
			if (!TextUtils.isEmpty(v)) {
				return v;
			}
		}
		return "";
	}
}
