/*
 * Plain bean for one app with no logic of its own: package name, version code and name, display
 * name and APK name. AppUpdateRequest serializes a list of these as the update-check body, and
 * AppUpdateResult reads the store's reply into the same type. The field names therefore act as the
 * JSON keys.
 */
package com.sky.clientcommon.bean;

/**
 * An app as the store knows it; Gson maps it to and from the update check's JSON.
 */
public class CommonAppInfo {
    private String packageName;
    /**
     * Stays 0 when the JSON omits it.
     */
    private int versionCode;
    private String versionName;
    private String name;
    private String apkName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }
}
