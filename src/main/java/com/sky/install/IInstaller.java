/*
 * Installs the APK at the given path and returns the outcome as an InstallResult.
 */
package com.sky.install;

/**
 * Installs an APK file silently.
 */
public interface IInstaller {
    InstallResult install(String apkPath);
}
