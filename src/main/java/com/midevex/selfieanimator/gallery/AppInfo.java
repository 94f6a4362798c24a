/*
 * Plain holder for one share target, filled through setters, with every field null until set.
 * AppIconAdapter lowercases the name for its colour lookup, so a null name fails there.
 */
package com.midevex.selfieanimator.gallery;

import android.graphics.drawable.Drawable;

/**
 * One share target: the app's name, package and icon.
 */
public class AppInfo {
    private String appName;
    private String packName;
    private Drawable icon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
