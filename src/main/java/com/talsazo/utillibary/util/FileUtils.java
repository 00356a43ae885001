/*
 * Static helpers for paths on external storage and for reading cached images back as bitmaps.
 */
package com.talsazo.utillibary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.talsazo.utillibary.base.Const;

import java.io.File;

public class FileUtils {

	/** The external storage root, ending with "/". */
	public static String getSdpath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	/** The cached image of that name in Const.G_IMG_DIR, or null when it is not cached. */
	public static Bitmap loadCacheBitMap(String fileName) {
		// fileName is taken as relative to Const.G_IMG_DIR.
		File file = new File(Const.G_IMG_DIR, fileName);
		if (!file.exists()) {
			return null;
		}
		// A file that exists but cannot be decoded also comes back null from BitmapFactory.
		return BitmapFactory.decodeFile(file.getPath());
	}
}
