// Stand-in for the Forest analytics SDK's SystemUtil (the SDK is not served): hands on to the
// platform's android.os.SystemProperties.
package com.forest.bigdatasdk.util;

import android.os.SystemProperties;

public final class SystemUtil {
    private SystemUtil() {
    }

    public static String getSystemProperties(String key, String defaultValue) {
        return SystemProperties.get(key, defaultValue);
    }

    public static void setSystemProperties(String key, String value) {
        SystemProperties.set(key, value);
    }
}
