/*
 * Runs as the Application: onCreate restores the chosen language from preferences and builds the
 * shared FinalHttp and FinalBitmap instances that the getters return. The static fields are
 * process-wide state that other classes read and write directly.
 */
package cn.ixtato.cntvplayer.util;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.HashMap;

import cn.ixtato.player.entity.VideoInfo;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;

/**
 * Application class and the app's shared globals.
 */
public class Constss extends Application {

	/** "z_" (Chinese) or "e_" (English); always one of these two literals. */
	public static String Language = "z_";
	/** Config URLs keyed by name; null until the launcher has loaded them. */
	public static HashMap<String, String> mapUrl;
	/** The system auto-rotate setting at start: "1" on, "0" off. */
	public static String zSwitch = "0";
	/**
	 * Index into the live list; 0 until set.
	 */
	public static int liveCurrentListPos;

	private static VideoInfo videoInfo;

	private FinalHttp finalHttp;
	private FinalBitmap finalBitmap;

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences preferences = getSharedPreferences("Language", MODE_PRIVATE);
		// Null when nothing has been saved yet, which falls back to Chinese.
		String saved = preferences.getString("language", null);
		// Literals only: the language is compared by reference in several places.
		Language = "e_".equals(saved) ? "e_" : "z_";
		// Built once per process; the getters return null if read before onCreate has run.
		finalHttp = new FinalHttp();
		finalBitmap = FinalBitmap.create(this);
	}

	public static void setVideoInfo(VideoInfo info) {
		videoInfo = info;
	}

	public FinalHttp getFinalHttp() {
		return finalHttp;
	}

	public FinalBitmap getFinalBitmap() {
		return finalBitmap;
	}
}
