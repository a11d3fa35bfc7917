/*
 * Gson model of one Pexels photo; the alt text is stored as description and getUser returns the
 * photographer.
 */
package ru.dravorio.game.categorylist;

import com.google.gson.annotations.SerializedName;

public class Photos {
	@SerializedName("id")
	private String id;

	@SerializedName("photographer")
	private String photographer;

	@SerializedName("alt")
	private String description;

	@SerializedName("src")
	private Src src;

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public Src getSrc() {
		return src;
	}

	public String getUser() {
		return photographer;
	}

}
