/*
 * Installs the APK at the given path, returning an AndroidQInstallResult instead.
 */
package com.sky.installandroidq;

/**
 * Installs an APK file silently.
 */
public interface IInstaller {
    AndroidQInstallResult install(String apkPath);
}
