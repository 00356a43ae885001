/*
 * Plain mutable bean for one selectable stream: a display title, its play URL, an int rate, a CDN
 * name and two boolean flags. It has no logic, so the callers keep every rule about which entry is
 * checked or marked as failed.
 */
package cn.ixtato.player.entity;

/** 一种清晰度（码率）及其播放地址 */
public class PlayMode {
	private String title;
	private String playUrl;
	private int rate;
	private boolean checked;
	private String cdnName;
	private boolean playException;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getCdnName() {
		return cdnName;
	}

	public void setCdnName(String cdnName) {
		this.cdnName = cdnName;
	}

	public boolean isPlayException() {
		return playException;
	}

	public void setPlayException(boolean playException) {
		this.playException = playException;
	}
}
