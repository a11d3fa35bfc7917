/*
 * Holds the size variants of one photo as Gson fills them from the JSON keys. Any of them may be
 * null, and ResultCollectionModelPexels falls back through them in a fixed order to pick a preview
 * and a full-size link.
 */
package ru.dravorio.game.categorylist;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the image links of one Pexels photo.
 */
public class Src {
	@SerializedName("original")
	private String original;

	@SerializedName("large2x")
	private String large2x;

	@SerializedName("large")
	private String large;

	@SerializedName("medium")
	private String medium;

	@SerializedName("small")
	private String small;

	@SerializedName("tiny")
	private String tiny;

	public String getOriginal() {
		return original;
	}

	public String getLarge2x() {
		return large2x;
	}

	public String getLarge() {
		return large;
	}

	public String getMedium() {
		return medium;
	}

	public String getSmall() {
		return small;
	}

	public String getTiny() {
		return tiny;
	}
}
