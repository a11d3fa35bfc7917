/*
 * Gson model of one Unsplash search result; alt_description is stored as description, and nested
 * Urls and UserC objects hold the image links and the author.
 */
package ru.dravorio.game.categorylist;

import com.google.gson.annotations.SerializedName;

public class Result {
	@SerializedName("id")
	private String id;

	@SerializedName("alt_description")
	private String description;

	@SerializedName("urls")
	private Urls urls;

	@SerializedName("user")
	private UserC user;

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public Urls getUrls() {
		return urls;
	}

	public UserC getUser() {
		return user;
	}
}
