/*
 * Package-private info-level logging helper for this installer package.
 */
package com.sky.installandroidq;

import android.util.Log;

class LocalUtils {
    static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
