// Stand-in for Vitamio's native-library check: there are no native libraries to unpack, so it always passes.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
