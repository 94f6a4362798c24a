// Stand-in for the ad SDK's banner sizes. Ads are not rebuilt.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize a = new AdSize();

    private AdSize() {
    }
}
