package com.sydelix.wallpaperlauncher.entity;

import android.util.Log;

/**
 * Snapshot of one app's package name, launch count and usage time. It is compared with an earlier
 * snapshot to decide whether a change should be reported.
 */
public class TopAppInfo {
    private String  packageName;
    private int     launchCount;
    private long    useTime;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    /**
     * Returns true when the package name differs, ignoring case, or when the older snapshot's
     * useTime is larger. For example, old com.a at 500 against new COM.A at 300 is a change;
     * against 700 it is not. A null older snapshot is never a change, and launchCount is ignored.
     */
    public boolean isAppChange(TopAppInfo oldTopAppInfo){

        if(oldTopAppInfo == null)
            return false;

        if(!isSameApp(oldTopAppInfo.getPackageName())){
            Log.d("CheckManager", "report isnotSameApp");
            return true;
        }

        if(oldTopAppInfo.getUseTime() > getUseTime()){
            Log.d("CheckManager", "report isnewtime");
            return true;
        }

        Log.d("CheckManager", "report nochange");
        return false;
    }

    private boolean isSameApp(String newPackageName){

        if(newPackageName == null || !newPackageName.equalsIgnoreCase(packageName))
            return false;
        else
            return true;

    }
}
