/*
 * Builds the header pairs that AppUpdateRequest copies into every update check: the caller's
 * package name, its version code from the PackageManager, and the value of the system property
 * persist.sys.hwconfig.seq_id sent as sn.
 */
package com.mirezo.store;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.util.Pair;

import com.sky.clientcommon.CommonUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What every request to the store says about its caller.
 */
public class StoreHttp {

    /** The caller's package and version, and the device's serial from the system properties. */
    public static CopyOnWriteArrayList<Pair<String, String>> getCommonHeaders(Context context) {
        CopyOnWriteArrayList<Pair<String, String>> headers = new CopyOnWriteArrayList<>();
        headers.add(new Pair<>("appPackage", context.getPackageName()));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the plain int field; if the PackageManager cannot find the package,
            // the header is still sent, as "0".
            headers.add(new Pair<>("appVersion", String.valueOf(info.versionCode)));
        } catch (PackageManager.NameNotFoundException e) {
            headers.add(new Pair<>("appVersion", "0"));
        }
        // An unset property is sent as an empty value, not left out.
        headers.add(new Pair<>("sn", CommonUtils.getSystemProperties("persist.sys.hwconfig.seq_id", "")));
        return headers;
    }
}
