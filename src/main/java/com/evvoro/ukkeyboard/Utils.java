/*
 * Shared constants: the preferences file name, the app folder on external storage, a link, and
 * whether the device runs Honeycomb or later.
 */
package com.evvoro.ukkeyboard;

import android.os.Build;
import android.os.Environment;

public class Utils {

	public static final String THEME_PREFS = "theme_prefs";
	public static final String rootPath = Environment.getExternalStorageDirectory().getPath() + "/UkKeyboard";
	public static final String fb_link = "https://www.facebook.com/evvoro";
	public static final boolean isUpHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
}
