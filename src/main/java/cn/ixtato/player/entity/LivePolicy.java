/*
 * Data holder for one channel policy entry; only the db and sd strings are exposed.
 */
package cn.ixtato.player.entity;

/** 直播频道策略，对应 live.app 中 channel_info 的一项 */
public class LivePolicy {
	private String channel;
	private String db;
	private String sd;

	public String getDb() {
		return db;
	}

	public String getSd() {
		return sd;
	}
}
