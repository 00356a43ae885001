/*
 * Collects static helpers used around the player: a network check that reports both to a handler
 * and as display text, a fast-click guard, the screen height, saving a bitmap to the gallery, the
 * app's version name and a confirm dialog. The only shared state is the time of the last accepted
 * click, kept in a static field for the whole process.
 */
package cn.ixtato.cntvplayer.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.fenvevel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CntvUtils {

	private static final long FAST_CLICK_INTERVAL = 800;
	/**
	 * Starts one interval back, so the very first call is always accepted, since uptime is never
	 * negative.
	 */
	private static long lastClickTime = -FAST_CLICK_INTERVAL;

	/**
	 * Checks the network. Sends 1 to the handler when it is usable and -2 when there is none;
	 * returns the text to show (a warning on a mobile network, a hint when there is no network).
	 */
	public static String CheckNetworkState(Activity activity, Handler handler) {
		// English texts are chosen only for "e_"; any other value gets the Chinese ones.
		boolean english = "e_".equals(Constss.Language);
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as no network.
		if (info == null || !info.isConnected()) {
			handler.sendEmptyMessage(-2);
			return activity.getString(english ? R.string.net_netcheck_e : R.string.net_netcheck);
		}
		// Any connected network sends 1, a mobile one included; only the returned text differs.
		handler.sendEmptyMessage(1);
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return activity.getString(english ? R.string.net_2G3GWarning_e : R.string.net_2G3GWarning);
		}
		// Empty text for a connected non-mobile network, e.g. Wi-Fi, meaning there is nothing to
		// show.
		return "";
	}

	public static int getHeightPixels(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Height of the default display in pixels, as reported through this activity's window
		// manager.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/** True when called again within 800 ms of the last accepted click. */
	public static boolean isFastDoubleClick() {
		long now = SystemClock.uptimeMillis();
		// E.g. a click accepted at 1000 ms: a call at 1500 is rejected and does not move the mark,
		// so a call at 1850 is accepted (850 ≥ 800).
		if (now - lastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	/** Saves the bitmap as a PNG under fenvevel/ on external storage and adds it to the gallery. */
	public static boolean savePic(Bitmap bitmap, Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), "fenvevel");
		// The result is not checked; if the folder is missing, the FileOutputStream below throws
		// and the method returns false.
		dir.mkdirs();
		// The millisecond timestamp keeps file names distinct between saves.
		File file = new File(dir, "fenvevel_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless and ignores the quality value; false here means the bitmap could not
			// be written.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				return false;
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The media scanner is asked to index the file only after a successful write, so the
		// picture shows in the gallery.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return true;
	}

	public static String getSystemVersionName(Context context) {
		try {
			// Empty when the package cannot be found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Confirm dialog: OK sends message 1 to the handler, cancel only closes it.
	 */
	public static void showNetWarnDialog(Context context, final Handler handler, int iconRes,
			int titleRes, int msgRes, int okRes, int cancelRes, boolean cancelable,
			boolean showCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(iconRes);
		builder.setTitle(titleRes);
		builder.setMessage(msgRes);
		// With cancelable false, the back key does not close the dialog.
		builder.setCancelable(cancelable);
		builder.setPositiveButton(okRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Dismisses first, then sends 1; the handler decides what OK means.
				handler.sendEmptyMessage(1);
			}
		});
		// Without showCancel there is only OK, and with cancelable false as well, OK is the only
		// way to close the dialog.
		if (showCancel) {
			builder.setNegativeButton(cancelRes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.show();
	}
}
