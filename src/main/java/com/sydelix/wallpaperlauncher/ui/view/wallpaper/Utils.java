/*
 * Forwards a debug message to the Android log under the given tag.
 */
package com.sydelix.wallpaperlauncher.ui.view.wallpaper;

import android.util.Log;

class Utils {
    static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
