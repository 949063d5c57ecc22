/*
 * Plain mutable record with no validation. It holds a package name and category, a float width and
 * height, two background name strings and an int firstEle value. Unset strings stay null and
 * numbers stay zero until their setters run.
 */
package com.sydelix.wallpaperlauncher.entity;

public class PackageInfoEntity {
    private String packageName = null;
    private String packageCategory = null;
    private float mWidth;
    private float mHeight;
    private String picBkName;
    private String textBkName;
    private int firstEle = 0;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageCategory(String packageCategory) {
        this.packageCategory = packageCategory;
    }

    public String getPackageCategory() {
        return this.packageCategory;
    }

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        mHeight = height;
    }

    /**
     * The accessors spell BK in capitals while the backing fields use Bk; callers must use the
     * accessor spelling.
     */
    public void setPicBKName(String bkName) {
        picBkName = bkName;
    }

    public String getPicBKName() {
        return picBkName;
    }

    public void setTextBKName(String bkName) {
        textBkName = bkName;
    }

    public String getTextBKName() {
        return textBkName;
    }

    public void setFirstEle(int firstEle) {
        this.firstEle = firstEle;
    }

    public int getFirstEle() {
        return this.firstEle;
    }
}
