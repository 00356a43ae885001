// Small working replacement of the player SDK's general helpers (number parsing, screen width, network state, random number).
package cntv.player.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Random;

public class Utils {
	private static final Random RANDOM = new Random();

	/** 解析整数；null、空串或非数字返回 0 */
	public static int strToInt(String str) {
		if (str == null) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 屏幕当前宽度（像素） */
	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 当前是否有已连接的网络 */
	public static boolean isNetConneted(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 随机数，用作请求防缓存参数 */
	public static int generateRandom() {
		return RANDOM.nextInt(Integer.MAX_VALUE);
	}

	/** 取出字符串中的数字组成整数，例如 "初始化中(45%)" 得 45；null 或没有数字得 0 */
	public static int filterNum(String str) {
		if (str == null) {
			return 0;
		}
		return strToInt(str.replaceAll("[^0-9]", ""));
	}
}
