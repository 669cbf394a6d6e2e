// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads.internal.protocol;

/** Placement kind. */
public enum AdPlacementType {
    INTERSTITIAL
}
