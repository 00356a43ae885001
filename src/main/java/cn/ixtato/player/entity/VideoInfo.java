/*
 * Serializable bundle of everything the player needs about one program: identifiers, URLs, text,
 * playback settings such as the live or on-demand flag and the rate code, the ad request and UI
 * switches. It is a plain bean whose defaults turn sharing and sensor rotation on. Every decision
 * based on these values is made by the code that reads them.
 */
package cn.ixtato.player.entity;

import java.io.Serializable;

/** 播放器的节目信息，经 Intent/Bundle 以 Serializable 传递 */
public class VideoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String vid;
	private String title;
	private String detailUrl;
	private String p2pUrl;
	private String brief;
	private String channelId;
	private String order;
	private String hls_url;
	/**
	 * Holds JSON as a String, which serializes; an org.json JSONObject field would not.
	 */
	private String jsonObject;
	/** 101 直播，100 点播 */
	private int flag;
	/** 200 流畅(P2P)，201 标清，202 高清，203 超清，204 4K，205 自动 */
	private int rate;
	/** 宽高比，0 表示按 4:3 */
	private float aspectRatio;
	/**
	 * AdInfo must stay Serializable too, or writing this object into a Bundle fails.
	 */
	private AdInfo adInfo;
	private boolean timeShift;
	private boolean p2pProgress;
	private boolean hasCollected;
	private boolean collected;
	/** 全屏时显示分享按钮 */
	private boolean shared = true;
	/** port 与 autoScreen 都为 true 时按重力感应旋转 */
	private boolean port = true;
	/**
	 * Defaults to true like port, so sensor rotation is on unless a caller turns one of them off.
	 */
	private boolean autoScreen = true;

	public String getId() {
		return id;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getP2pUrl() {
		return p2pUrl;
	}

	public void setP2pUrl(String p2pUrl) {
		this.p2pUrl = p2pUrl;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getOrder() {
		return order;
	}

	public void setHls_url(String hls_url) {
		this.hls_url = hls_url;
	}

	public String getJsonObject() {
		return jsonObject;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public AdInfo getAdInfo() {
		return adInfo;
	}

	public boolean isTimeShift() {
		return timeShift;
	}

	public void setTimeShift(boolean timeShift) {
		this.timeShift = timeShift;
	}

	public boolean isP2pProgress() {
		return p2pProgress;
	}

	public void setP2pProgress(boolean p2pProgress) {
		this.p2pProgress = p2pProgress;
	}

	public boolean isHasCollected() {
		return hasCollected;
	}

	public void setHasCollected(boolean hasCollected) {
		this.hasCollected = hasCollected;
	}

	public boolean isCollected() {
		return collected;
	}

	public boolean isShared() {
		return shared;
	}

	public boolean isPort() {
		return port;
	}

	public boolean isAutoScreen() {
		return autoScreen;
	}
}
