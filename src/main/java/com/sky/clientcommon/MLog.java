/*
 * Writes messages to Logcat at debug level under the given tag.
 */
package com.sky.clientcommon;

import android.util.Log;

public class MLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
