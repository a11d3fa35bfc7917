/*
 * Maps a Pixabay response to PuzzleListSectionItem entries, skipping filtered hits and hits
 * without usable links.
 */
package ru.dravorio.game.categorylist;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import ru.dravorio.game.utils.model.PuzzleListSectionItem;

public class ResultCollectionModelDeezTrack {
	@SerializedName("totalHits")
	private int totalHits;

	@SerializedName("hits")
	private ArrayList<Hits> results;

	public transient ArrayList<PuzzleListSectionItem> items;

	public ArrayList<PuzzleListSectionItem> getListTrackObjects() {
		items = new ArrayList<>();
		if (results != null && !results.isEmpty()) {
			for (final Hits item : results) {
				String page = item.getPageURL();
				String tags = item.getTags();
				// A hit is skipped only when both its page URL and its tags contain "ukrain",
				// "war" or "russ" as case-sensitive substrings; for example, a page URL containing
				// "swarm" is skipped with tag "swarm" but kept with tag "bees".
				if (!TextUtils.isEmpty(page) && (page.contains("ukrain") || page.contains("war") || page.contains("russ"))) {
					if (!TextUtils.isEmpty(tags) && (tags.contains("war") || tags.contains("ukrain") || tags.contains("russ"))) {
						continue;
					}
				}


				// The thumbnail is webformatURL, else previewURL; the full image is fullHDURL,
				// else largeImageURL. A hit missing either is dropped.
				String link = item.getWebformatURL();
				if (TextUtils.isEmpty(link)) {
					link = item.getPreviewURL();
				}
				String link2 = item.getFullHDURL();
				if (TextUtils.isEmpty(link2)) {
					link2 = item.getLargeImageURL();
				}
				if (TextUtils.isEmpty(link) || TextUtils.isEmpty(link2)) {
					continue;
				}
				// Credit reads "© <user> - Pixabay" when a user is present; the description is
				// always "Pixabay".
				String by = "";
				if (!TextUtils.isEmpty(item.getUser())) {
					by = "© " + item.getUser() + " - " + "Pixabay";
				}


				try {
					items.add(PuzzleListSectionItem.createtemitemImage(
							false,
							DateFormat.getDateInstance().format(new Date()),
							UUID.randomUUID().toString(),
							link2,
							link,
							by,
							"Pixabay", true));
				} catch (Exception ignored) {
				}

			}
		}
		return items;
	}
}
