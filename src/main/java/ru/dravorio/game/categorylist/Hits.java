/*
 * Gson model of one Pixabay search hit, filled from the "hits" array through the SerializedName
 * keys and read by ResultCollectionModelDeezTrack.
 */
package ru.dravorio.game.categorylist;

import com.google.gson.annotations.SerializedName;

public class Hits {
	@SerializedName("id")
	private long id;

	@SerializedName("previewURL")
	private String previewURL;

	/**
	 * webformatURL is the preferred thumbnail, with previewURL as the fallback.
	 */
	@SerializedName("webformatURL")
	private String webformatURL;

	@SerializedName("largeImageURL")
	private String largeImageURL;

	/**
	 * pageURL and tags are read only by the content filter in ResultCollectionModelDeezTrack.
	 */
	@SerializedName("pageURL")
	private String pageURL;

	@SerializedName("imageSize")
	private int imageSize;

	/**
	 * fullHDURL is the preferred full image, with largeImageURL as the fallback; it has a getter
	 * but no setter.
	 */
	@SerializedName("fullHDURL")
	private String fullHDURL;

	@SerializedName("imageURL")
	private String imageURL;

	@SerializedName("user")
	private String user;

	@SerializedName("tags")
	private String tags;

	public String getFullHDURL() {
		return fullHDURL;
	}

	public long getId() {
		return id;
	}

	public int getImageSize() {
		return imageSize;
	}

	public String getImageURL() {
		return imageURL;
	}

	public String getLargeImageURL() {
		return largeImageURL;
	}

	public String getPageURL() {
		return pageURL;
	}

	public String getPreviewURL() {
		return previewURL;
	}

	public String getTags() {
		return tags;
	}

	public String getUser() {
		return user;
	}

	public String getWebformatURL() {
		return webformatURL;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public void setLargeImageURL(String largeImageURL) {
		this.largeImageURL = largeImageURL;
	}

	public void setPageURL(String pageURL) {
		this.pageURL = pageURL;
	}

	public void setPreviewURL(String previewURL) {
		this.previewURL = previewURL;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setWebformatURL(String webformatURL) {
		this.webformatURL = webformatURL;
	}
}
