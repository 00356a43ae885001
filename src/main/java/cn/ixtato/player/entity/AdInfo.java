/*
 * Serializable holder of ad request settings; AdFragment reads it back from its arguments bundle
 * and uses only the category to decide which callbacks to post.
 */
package cn.ixtato.player.entity;

import java.io.Serializable;

/** 广告请求信息 */
public class AdInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String adMode;
	private String channel;
	private int flag;
	private int category;
	private String random;

	public String getAdMode() {
		return adMode;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getCategory() {
		return category;
	}

	public void setRandom(String random) {
		this.random = random;
	}
}
