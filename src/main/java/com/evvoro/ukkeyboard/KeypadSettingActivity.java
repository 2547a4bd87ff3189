/*
 * Declares an activity that adds nothing to the platform Activity.
 */
package com.evvoro.ukkeyboard;

import android.app.Activity;

public class KeypadSettingActivity extends Activity {
}
