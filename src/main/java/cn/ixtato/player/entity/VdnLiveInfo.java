/*
 * Shape of a live-stream response whose field names match the JSON keys, so a name-based mapper
 * can fill it, with the nested hls_url and hls_cdn_info objects handled as child objects.
 */
package cn.ixtato.player.entity;

/** 直播信息，字段名与接口 JSON 的键相同 */
public class VdnLiveInfo {
	private HlsUrl hls_url;
	private HlsCdnInfo hls_cdn_info;

	public HlsUrl getHls_url() {
		return hls_url;
	}

	public HlsCdnInfo getHls_cdn_info() {
		return hls_cdn_info;
	}

	/** "hls_url" 对象 */
	public static class HlsUrl {
		private String hls1;
		private String hls2;
		private String hls4;

		public String getHls1() {
			return hls1;
		}

		public String getHls2() {
			return hls2;
		}

		public String getHls4() {
			return hls4;
		}
	}

	/** "hls_cdn_info" 对象 */
	public static class HlsCdnInfo {
		private String cdn_name;

		public String getCdn_name() {
			return cdn_name;
		}
	}
}
