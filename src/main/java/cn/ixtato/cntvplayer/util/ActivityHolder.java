/*
 * Keeps a process-wide list of activities in one eagerly created instance, reached through
 * getInstance.
 */
package cn.ixtato.cntvplayer.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the open activities.
 */
public class ActivityHolder {
	private static final ActivityHolder instance = new ActivityHolder();

	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityHolder() {
	}

	public static ActivityHolder getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// Appends in call order; adding the same activity twice stores it twice.
		activities.add(activity);
	}
}
