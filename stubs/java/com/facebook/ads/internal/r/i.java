// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads.internal.r;

import android.util.DisplayMetrics;

/** Ad size in dp. */
public class i {
    public final int width;
    public final int height;

    private i(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The full screen, for an interstitial. */
    public static i a(DisplayMetrics metrics) {
        return new i((int) (metrics.widthPixels / metrics.density), (int) (metrics.heightPixels / metrics.density));
    }
}
