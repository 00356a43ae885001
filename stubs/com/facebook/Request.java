// Stand-in for the Facebook SDK 3.x Graph request: a status update is logged, recorded and answered locally.
package com.facebook;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Request {

	/** The text of the last status update posted, for tests to read. */
	public static String lastStatusUpdate;
	private static int nextId = 1;

	private final String message;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	private Request(String message, Callback callback) {
		this.message = message;
		this.callback = callback;
	}

	/**
	 * The session argument is ignored and nothing is sent, unlike the SDK, which posts to the
	 * Graph API with the session's access token.
	 */
	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		return new Request(message, callback);
	}

	public void executeAsync() {
		Log.i("Facebook", "status update: " + message);
		lastStatusUpdate = message;
		final Response response = new Response("local-post-" + nextId++);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}
}
