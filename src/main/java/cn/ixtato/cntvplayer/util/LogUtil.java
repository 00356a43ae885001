/*
 * Thin wrappers over android.util.Log at verbose, info and error levels, using "cntvplayer" as the
 * tag when none is given.
 */
package cn.ixtato.cntvplayer.util;

import android.util.Log;

/**
 * Log helpers; the one-argument forms use the default tag.
 */
public class LogUtil {
	private static final String TAG = "cntvplayer";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
