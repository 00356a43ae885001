/*
 * Holds one recommended live channel's title, play URL, brief, p2pUrl and image, all read through
 * getters.
 */
package cn.ixtato.cntvplayer.entity;

/**
 * One recommended live channel; field names are the JSON keys of the "data" items.
 */
public class RecomInfo {
	private String title;
	private String url;
	private String brief;
	private String p2pUrl;
	private String image;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getBrief() {
		return brief;
	}

	public String getP2pUrl() {
		return p2pUrl;
	}

	public String getImage() {
		return image;
	}
}
