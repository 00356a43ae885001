// Small working replacement of the player SDK's SharedPreferences helper: one private preferences file.
package cntv.player.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SprefUtils {
	private static final String PREF_NAME = "cntv_player_pref";
	private static SprefUtils sInstance;

	private final SharedPreferences mPref;

	private SprefUtils(Context context) {
		mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized SprefUtils getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SprefUtils(context);
		}
		return sInstance;
	}

	/** 没有时返回 "" */
	public String getString(String key) {
		return mPref.getString(key, "");
	}

	public void putString(String key, String value) {
		mPref.edit().putString(key, value).commit();
	}
}
