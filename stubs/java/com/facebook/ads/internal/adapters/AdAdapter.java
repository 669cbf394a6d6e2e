// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads.internal.adapters;

/** A loaded ad, as handed to the controller's listener. */
public class AdAdapter {
    public final String placementId;

    public AdAdapter(String placementId) {
        this.placementId = placementId;
    }
}
