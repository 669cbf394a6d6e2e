// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads.internal.r;

/** Ad template. */
public enum g {
    INTERSTITIAL
}
