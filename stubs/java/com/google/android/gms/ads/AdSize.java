// Stand-in for the ad SDK's banner sizes, in dp. Ads are not rebuilt.
package com.google.android.gms.ads;

public final class AdSize {
    /** A width that fills the banner's container. */
    static final int FULL_WIDTH = -1;

    public static final AdSize BANNER = new AdSize(320, 50);
    /** A banner 50 dp high as wide as its container. */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
