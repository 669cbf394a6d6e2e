// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads;

/** Interstitial listener. */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    /** Failed to load or to show. */
    void onError(Ad ad, AdError error);

    /** Closed. */
    void onInterstitialDismissed(Ad ad);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    /** Counted as seen. */
    void onLoggingImpression(Ad ad);
}
