// Small working replacement of the player SDK's string helper: resolves HLS variant lines against the master playlist URL.
package cntv.player.core.util;

public class StringUtil {
	/**
	 * 把 m3u8 主列表中的子列表地址补全：绝对地址原样返回，"/path" 补上协议和主机，
	 * 相对路径补上主列表所在目录。
	 */
	public static String fitVodModeUrl(String masterM3u8Url, String variantLine) {
		if (variantLine == null) {
			return null;
		}
		String line = variantLine.trim();
		if (line.contains("://") || masterM3u8Url == null) {
			return line;
		}
		int query = masterM3u8Url.indexOf('?');
		String base = query >= 0 ? masterM3u8Url.substring(0, query) : masterM3u8Url;
		if (line.startsWith("/")) {
			int scheme = base.indexOf("://");
			int hostEnd = base.indexOf('/', scheme < 0 ? 0 : scheme + 3);
			return (hostEnd < 0 ? base : base.substring(0, hostEnd)) + line;
		}
		return base.substring(0, base.lastIndexOf('/') + 1) + line;
	}
}
