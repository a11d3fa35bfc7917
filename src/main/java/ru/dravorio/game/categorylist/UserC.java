package ru.dravorio.game.categorylist;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the author of one Unsplash photo.
 */
public class UserC {
	@SerializedName("name")
	private String name;

	/**
	 * Null when the response has no name key.
	 */
	public String getName() {
		return name;
	}
}
