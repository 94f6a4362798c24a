/*
 * Plain holder for one entry of the downloaded apps feed: a name and two URL strings, all null
 * until set.
 */
package com.midevex.selfieanimator.util;

/**
 * One app of the apps feed.
 */
public class AppEntry {
    private String appName;
    private String appUrl;
    private String imgUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
