/*
 * Starts Crashlytics crash reporting, then initializes Mobile Ads with the resource app id and
 * mutes ad audio.
 */
package com.midevex.selfieanimator;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class Myapplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        try {
            // Runs AsyncTask's static initialization on this thread; any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {}
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        MobileAds.setAppMuted(true);
    }
}
