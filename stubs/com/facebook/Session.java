// Stand-in for the Facebook SDK 3.x Session: opening succeeds locally and is remembered in SharedPreferences until closeAndClearTokenInformation().
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Session {

	private static final String SAVED = "com.facebook.Session";
	private static final String PERMISSIONS = "permissions";
	private static Session activeSession;

	private final SharedPreferences cache;
	private final Set<String> permissions = new HashSet<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	/** A token cached by an earlier opening gives CREATED_TOKEN_LOADED. */
	public Session(Context context) {
		cache = context.getApplicationContext().getSharedPreferences("FacebookSession", Context.MODE_PRIVATE);
		Set<String> cached = cache.getStringSet(PERMISSIONS, null);
		if (cached != null) {
			permissions.addAll(cached);
			state = SessionState.CREATED_TOKEN_LOADED;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback, Bundle bundle) {
		if (bundle == null || !bundle.getBoolean(SAVED)) {
			return null;
		}
		Session session = new Session(context);
		if (callback != null) {
			session.addCallback(callback);
		}
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		bundle.putBoolean(SAVED, session != null);
	}

	/**
	 * allowLoginUI is ignored and the session opens at once with no login, unlike the SDK, which
	 * may show a login screen or leave it unopened.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public SessionState getState() {
		return state;
	}

	public void openForRead(OpenRequest request) {
		if (request.callback != null) {
			addCallback(request.callback);
		}
		permissions.add("public_profile");
		state = SessionState.OPENED;
		saveToken();
		notifyState();
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public String getAccessToken() {
		// A fixed string, unlike the SDK's real access token.
		return isOpened() ? "local-token" : null;
	}

	public void addCallback(StatusCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void closeAndClearTokenInformation() {
		cache.edit().remove(PERMISSIONS).commit();
		permissions.clear();
		state = SessionState.CLOSED;
		notifyState();
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	/** There is no login screen here, so no result is ever for the session. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Granted at once with no dialog, unlike the SDK, which asks the user and reports the outcome
	 * through onActivityResult.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
		if (isOpened()) {
			state = SessionState.OPENED_TOKEN_UPDATED;
			saveToken();
			notifyState();
		}
	}

	private void saveToken() {
		cache.edit().putStringSet(PERMISSIONS, new HashSet<String>(permissions)).commit();
	}

	private void notifyState() {
		final SessionState s = state;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, s, null);
				}
			});
		}
	}
}
