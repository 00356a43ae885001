/*
 * Read-only bean for one video-set entry; its fields mirror JSON keys and have no setters.
 */
package cn.ixtato.player.entity;

/** 点播视频集中的一条视频 */
public class VodListInfo {
	private String t;
	private String vid;
	private String em;
	private String ptime;

	public String getT() {
		return t;
	}

	public String getVid() {
		return vid;
	}

	public String getEm() {
		return em;
	}

	public String getPtime() {
		return ptime;
	}
}
