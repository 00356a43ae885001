// Stand-in for the ShareSDK platform base: sign-in succeeds locally (remembered in SharedPreferences), a share is logged and recorded.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	/** The text of the last share that reached this platform, for tests to read. */
	public String lastShared;

	private final SharedPreferences prefs;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("ShareSDK", Context.MODE_PRIVATE);
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	public void authorize() {
		prefs.edit().putBoolean(getName(), true).commit();
		complete(ACTION_AUTHORIZING);
	}

	public void removeAccount() {
		prefs.edit().remove(getName()).commit();
	}

	public boolean isValid() {
		return prefs.getBoolean(getName(), false);
	}

	/**
	 * Records the text and always reports success on the main looper; the real ShareSDK sends the
	 * share to the service and may call onError or onCancel instead.
	 */
	public void share(ShareParams params) {
		Log.i("ShareSDK", "share to " + getName() + ": " + params.getText());
		lastShared = params.getText();
		complete(ACTION_SHARE);
	}

	private void complete(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, new HashMap<String, Object>());
			}
		});
	}

	public static class ShareParams {
		private String text;

		public ShareParams() {
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		// Only the text is shared here; the title and its link are taken and not used.
		public void setTitle(String title) {
		}

		public void setTitleUrl(String titleUrl) {
		}
	}
}
