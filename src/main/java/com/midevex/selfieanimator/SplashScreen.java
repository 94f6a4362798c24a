package com.midevex.selfieanimator;

import android.content.res.Resources;

public class SplashScreen {

    // dp to pixels by the display's density
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
