// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads.internal.adapters;

import android.view.View;

import com.facebook.ads.internal.protocol.AdErrorWrapper;

/** The controller's listener. */
public interface AdAdapterListener {
    void onAdLoaded(AdAdapter ad);

    /** The ad's view, for ads that have one. */
    void onAdViewReady(View view);

    void onError(AdErrorWrapper error);

    void onInterstitialDisplayed();

    /** Closed. */
    void onInterstitialDismissed();

    /** Counted as seen. */
    void onLoggingImpression();

    void onAdClicked();
}
