/*
 * A plain row object with no logic: slot index, package name, display name and icon string. The
 * no-argument constructor creates an empty row, and the full one fills all four fields at once.
 */
package com.sydelix.wallpaperlauncher.database;

/**
 * A row of tb_app: the app picked for the home slot at index.
 */
public class TbAppInfo {
    /**
     * A plain int, so an unset row reads as slot 0.
     */
    private int index;
    private String packageName;
    private String name;
    private String icon;

    public TbAppInfo() {
    }

    public TbAppInfo(int index, String packageName, String name, String icon) {
        this.index = index;
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
