/*
 * Static wrappers that pass a tag and message straight to android.util.Log at info or verbose
 * level.
 */
package com.talsazo.utillibary.util;

import android.util.Log;

public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
