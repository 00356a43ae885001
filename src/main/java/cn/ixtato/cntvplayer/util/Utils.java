/*
 * Static helpers for the player: URI checks, network availability, launching the player activity
 * with a playlist, and the time of day.
 */
package cn.ixtato.cntvplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import cn.ixtato.cntvplayer.VideoInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Utils {

	/** The last path segment of a URI string, decoded, e.g. "file:///sdcard/a%20b.mp4" gives "a b.mp4". */
	public static String getFileName(String uri) {
		// Without any '/', lastIndexOf gives -1, so the whole string is decoded.
		return Uri.decode(uri.substring(uri.lastIndexOf('/') + 1));
	}

	/** True for an http or https stream. */
	public static boolean checkUri(Context context, Uri uri) {
		String scheme = uri.getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/** True for an HLS (.m3u8) address. */
	public static boolean isCheckUriByM3u8(Context context, Uri uri) {
		String path = uri.getPath();
		return path != null && path.toLowerCase(Locale.US).endsWith(".m3u8");
	}

	public static boolean isCheckNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Starts the player activity on entry pos of the list. */
	public static void startSystemPlayer(Activity activity, Class<?> playerClass,
			ArrayList<VideoInfo> playList, int pos) {
		Intent intent = new Intent(activity, playerClass);
		// The ArrayList goes in as a Serializable extra; the player activity must read the same
		// two keys.
		intent.putExtra("VideoPlayList", playList);
		intent.putExtra("mCurrentListPos", pos);
		activity.startActivity(intent);
	}

	/** The time of day as HH:mm. */
	public static String getNowTimeNoSecond() {
		// 24-hour clock in the device time zone, e.g. 21:05.
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
	}

	/** Live page URLs are played as they are. */
	public static String parseLiveUrl(String url) {
		return url;
	}

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}
}
