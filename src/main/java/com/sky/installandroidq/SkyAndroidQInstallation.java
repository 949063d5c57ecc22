/*
 * Gives callers one install call that returns an AndroidQInstallResult on every platform level.
 * The install is real where InstallerAndroidQ was created, and the result carries only an error
 * message elsewhere.
 */
package com.sky.installandroidq;

import android.content.Context;
import android.os.Build;

public class SkyAndroidQInstallation {
    private static final String TAG = "SkyAndroidQInstallation";

    /**
     * Set only in the constructor; install relies on null to choose the error result.
     */
    private IInstaller mInstaller = null;

    public SkyAndroidQInstallation(Context context) {
        // Android Q (API 29) 及以上才使用 InstallerAndroidQ
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            LocalUtils.log(TAG, "new InstallerAndroidQ");
            mInstaller = new InstallerAndroidQ(context);
        } else {
            LocalUtils.log(TAG, "SkyAndroidQInstallation undo");
        }
    }

    public AndroidQInstallResult install(String apkPath) {
        // Below Android Q there is no installer: the result carries only an error message.
        if (mInstaller == null) {
            AndroidQInstallResult installResult = new AndroidQInstallResult();
            installResult.setErrorMessage("install(), no installer below Android Q. apkPath: " + apkPath);
            return installResult;
        }
        // Path checks, file checks and the install itself are left entirely to the installer.
        return mInstaller.install(apkPath);
    }
}
