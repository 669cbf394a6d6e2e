// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads.internal.b;

/** A loaded ad, as handed to the controller's listener. */
public class a_2 {
    public final String placementId;

    public a_2(String placementId) {
        this.placementId = placementId;
    }
}
