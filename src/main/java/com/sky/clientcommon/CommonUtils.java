/*
 * Thin wrappers over android.os.SystemProperties that return the given default when a property is
 * unset.
 */
package com.sky.clientcommon;

import android.os.SystemProperties;

public class CommonUtils {
    public static String getSystemProperties(String key, String defaultValue) {
        return SystemProperties.get(key, defaultValue);
    }

    public static int getSystemPropertiesInt(String key, int defaultValue) {
        return SystemProperties.getInt(key, defaultValue);
    }
}
