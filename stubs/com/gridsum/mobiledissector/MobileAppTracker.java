// Stand-in for the Gridsum app analytics tracker: logs each call, sends nothing.
package com.gridsum.mobiledissector;

import android.app.Activity;
import android.util.Log;

public class MobileAppTracker {

	public static void onResume(Activity activity) {
		Log.i("MobileAppTracker", "onResume " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity, String pageName) {
		Log.i("MobileAppTracker", "onPause " + activity.getClass().getSimpleName() + " page=" + pageName);
	}
}
