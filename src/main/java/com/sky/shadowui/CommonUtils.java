/*
 * Holds the blank-string test DebugHelper uses to decide whether to draw; e.g. "  " counts as
 * invalid.
 */
package com.sky.shadowui;

public class CommonUtils {
    /** A null, empty or blank string is invalid. */
    public static boolean isStringInvalid(String str) {
        return str == null || str.trim().isEmpty();
    }
}
