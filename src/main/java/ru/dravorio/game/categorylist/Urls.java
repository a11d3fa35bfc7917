/*
 * Holds the size variants of one photo as Gson fills them. Gson reads raw, but it has no getter
 * here, so only full, regular, small and thumb reach callers.
 */
package ru.dravorio.game.categorylist;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the links of one Unsplash photo.
 */
public class Urls {
	@SerializedName("raw")
	private String raw;

	@SerializedName("full")
	private String full;

	@SerializedName("regular")
	private String regular;

	@SerializedName("small")
	private String small;

	@SerializedName("thumb")
	private String thumb;

	public String getFull() {
		return full;
	}

	public String getRegular() {
		return regular;
	}

	public String getSmall() {
		return small;
	}

	public String getThumb() {
		return thumb;
	}
}
