// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads.internal.protocol;

import android.util.DisplayMetrics;

/** Ad size in dp. */
public class AdDimensions {
    public final int width;
    public final int height;

    private AdDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The full screen, for an interstitial. */
    public static AdDimensions fullScreen(DisplayMetrics metrics) {
        return new AdDimensions((int) (metrics.widthPixels / metrics.density), (int) (metrics.heightPixels / metrics.density));
    }
}
