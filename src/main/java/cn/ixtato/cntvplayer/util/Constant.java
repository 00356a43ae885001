/*
 * Holds the app's folder path on external storage, computed once when the class loads, so later
 * storage changes do not update it.
 */
package cn.ixtato.cntvplayer.util;

import android.os.Environment;

import java.io.File;

public class Constant {
	/** The app's folder on external storage, ending with a separator. */
	public static String MyDir = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "fenvevel" + File.separator;
}
