/*
 * Runs the update flow in stages: BeginCheckVersion fetches the version JSON with FinalHttp,
 * onNewestVersion compares its versionCode with the installed package's, and a dialog lets the
 * user start download, which fetches the APK on a worker thread before install hands it to the
 * system installer. The listener hears only the check's outcome; download success or failure is
 * shown by a toast. Work after the download is posted through a main-looper handler, since dialogs
 * and toasts belong on the main thread. The context must be able to show dialogs, as an
 * AlertDialog and a ProgressDialog are built from it.
 */
package com.talsazo.utillibary.version;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.fenvevel.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the update service for the newest version, e.g.
 * {"versionCode":2,"versionName":"1.1","url":"http://.../fenvevel_update.apk"}, and offers to
 * download and install it when it is newer than the installed one.
 * The listener gets 0 when the installed version is current, 1 when a newer one was offered and -1
 * when the check failed.
 */
public class VersionCheck {
	private static final String TAG = "VersionCheck";

	public interface CheckListener {
		void callback(int msg);
	}

	private final Context context;
	private final String checkUrl;
	private final String apkSavePath;
	/**
	 * Bound to the main looper so the download thread can post its result back to the UI.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CheckListener checkListener;

	public VersionCheck(Context context, String checkUrl, String apkSavePath) {
		this.context = context;
		this.checkUrl = checkUrl;
		this.apkSavePath = apkSavePath;
	}

	public void setCheckListener(CheckListener checkListener) {
		this.checkListener = checkListener;
	}

	public void BeginCheckVersion() {
		new FinalHttp().get(checkUrl, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json = new JSONObject(t);
					// versionCode and url are required, and a missing one lands in the catch
					// below; a missing versionName gives an empty string through optString.
					onNewestVersion(json.getInt("versionCode"), json.optString("versionName"), json.getString("url"));
				} catch (JSONException e) {
					Log.e(TAG, "version check failed: " + e);
					notifyListener(-1);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e(TAG, "version check failed: " + strMsg);
				notifyListener(-1);
			}
		});
	}

	private void onNewestVersion(int versionCode, String versionName, final String apkUrl) {
		int installed;
		try {
			installed = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no package info: " + e);
			notifyListener(-1);
			return;
		}
		// Equal codes count as current: server 2 with installed 2 reports 0 and shows no dialog,
		// while server 3 shows the dialog.
		if (versionCode <= installed) {
			notifyListener(0);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.updateapp);
		builder.setMessage("V" + versionName);
		builder.setPositiveButton(R.string.downapp, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				download(apkUrl);
			}
		});
		builder.setNegativeButton(R.string.common_cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
		// 1 is sent as soon as the dialog is shown, before the user chooses; cancelling the dialog
		// sends nothing more.
		notifyListener(1);
	}

	private void download(final String apkUrl) {
		final ProgressDialog progress = new ProgressDialog(context);
		progress.setMessage(context.getString(R.string.app_downloading));
		// Not cancelable, so the dialog stays up until the worker thread posts its result.
		progress.setCancelable(false);
		progress.show();
		new Thread() {
			@Override
			public void run() {
				boolean ok;
				File apk = new File(apkSavePath);
				try {
					// The whole APK is held in memory before writing; a failed fetch throws before
					// the file is opened, so an earlier file at apkSavePath is left as it was.
					byte[] data = get(apkUrl);
					apk.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(apk);
					try {
						out.write(data);
					} finally {
						// Closed in finally so a failed write still releases the file; the
						// IOException still reaches the catch below.
						out.close();
					}
					ok = true;
				} catch (IOException e) {
					Log.e(TAG, "download failed: " + e);
					ok = false;
				}
				// ok is assigned on two paths, so it is copied into a final local the Runnable can
				// capture.
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
						if (success) {
							// install runs on the main thread, only after the file has been fully
							// written and closed.
							install();
						} else {
							Toast.makeText(context, R.string.download_faield, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uri.fromFile gives a file URI for apkSavePath, typed so the package installer handles
		// it.
		intent.setDataAndType(Uri.fromFile(new File(apkSavePath)),
				"application/vnd.android.package-archive");
		// NEW_TASK lets the start work even when context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private void notifyListener(int msg) {
		// With no listener set the outcome is dropped.
		if (checkListener != null) {
			checkListener.callback(msg);
		}
	}

	/** GETs url and returns the body; a status other than 200 throws. */
	public static byte[] get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 s to connect and 30 s between reads; going past either throws, and the download
		// reports failure.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks until read returns -1 at the end of the body.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			// Runs on success and on every throw, the status check included.
			conn.disconnect();
		}
	}
}
