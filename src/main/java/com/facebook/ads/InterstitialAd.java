package com.facebook.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.facebook.ads.internal.DisplayAdController;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.adapters.AdAdapterListener;
import com.facebook.ads.internal.protocol.AdDimensions;
import com.facebook.ads.internal.protocol.AdErrorWrapper;
import com.facebook.ads.internal.protocol.AdPlacementType;
import com.facebook.ads.internal.protocol.AdRequestType;
import com.facebook.ads.internal.protocol.AdTemplate;

import java.util.EnumSet;

/**
 * Holds one loader at a time in adController. adLoaded is true after the loader's adapter callback
 * and until the next load or show. displaying is true from a successful show() until callback
 * onInterstitialDismissed().
 */
public class InterstitialAd implements Ad {
    private static final AdRequestType REQUEST_TYPE = AdRequestType.ADS;
    private final Context context;
    private final String placementId;
    private DisplayAdController adController;
    private InterstitialAdListener adListener;
    private boolean displaying;
    private boolean adLoaded;

    private void loadAd(EnumSet<CacheFlag> set, String bidPayload) {
        // Any earlier readiness is dropped before the check, so a rejected load also leaves
        // adLoaded false.
        this.adLoaded = false;
        if (this.displaying) {
            throw new IllegalStateException("InterstitialAd cannot be loaded while being displayed. Make sure your adapter calls adapterListener.onInterstitialDismissed().");
        } else {
            // The previous loader is released before a new one replaces it.
            if (this.adController != null) {
                this.adController.release();
                this.adController = null;
            }

            DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
            this.adController = new DisplayAdController(this.context, this.placementId, AdDimensions.fullScreen(displayMetrics), AdPlacementType.INTERSTITIAL, AdTemplate.INTERSTITIAL, REQUEST_TYPE, 1, true, set);
            this.adController.setListener(new AdAdapterListener() {
                @Override
                public void onAdLoaded(AdAdapter adapter) {
                    // Only this callback makes show() able to show.
                    InterstitialAd.this.adLoaded = true;
                    if (InterstitialAd.this.adListener != null) {
                        InterstitialAd.this.adListener.onAdLoaded(InterstitialAd.this);
                    }

                }

                @Override
                public void onAdViewReady(View view) {
                }

                @Override
                public void onError(AdErrorWrapper error) {
                    if (InterstitialAd.this.adListener != null) {
                        InterstitialAd.this.adListener.onError(InterstitialAd.this, AdError.getAdErrorFromWrapper(error));
                    }

                }

                @Override
                public void onInterstitialDisplayed() {
                    if (InterstitialAd.this.adListener != null) {
                        InterstitialAd.this.adListener.onInterstitialDisplayed(InterstitialAd.this);
                    }

                }

                @Override
                public void onInterstitialDismissed() {
                    // Clearing displaying here is what allows the next load; while it is true a
                    // load throws.
                    InterstitialAd.this.displaying = false;
                    if (InterstitialAd.this.adController != null) {
                        InterstitialAd.this.adController.release();
                        InterstitialAd.this.adController = null;
                    }

                    if (InterstitialAd.this.adListener != null) {
                        InterstitialAd.this.adListener.onInterstitialDismissed(InterstitialAd.this);
                    }

                }

                @Override
                public void onLoggingImpression() {
                    if (InterstitialAd.this.adListener != null) {
                        InterstitialAd.this.adListener.onLoggingImpression(InterstitialAd.this);
                    }

                }

                @Override
                public void onAdClicked() {
                    if (InterstitialAd.this.adListener != null) {
                        InterstitialAd.this.adListener.onAdClicked(InterstitialAd.this);
                    }

                }
            });
            // The string passed to loadAd(EnumSet, String) reaches the loader here; the EnumSet-only
            // overload passes null.
            this.adController.load(bidPayload);
        }
    }

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void loadAd() {
        // Defaults to EnumSet.of(CacheFlag.NONE) when no set is given.
        this.loadAd(EnumSet.of(CacheFlag.NONE));
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(EnumSet<CacheFlag> set) {
        this.loadAd(set, null);
    }

    /**
     * Releases through adController.destroy(true), unlike the adController.release() used before
     * reloading. Does nothing when no loader exists.
     */
    public void destroy() {
        if (this.adController != null) {
            this.adController.destroy(true);
            this.adController = null;
        }

    }

    /**
     * Returns false and reports AdError.INTERNAL_ERROR to the listener unless the loader's adapter
     * callback has fired since the last load or show.
     */
    public boolean show() {
        if (!this.adLoaded) {
            if (this.adListener != null) {
                this.adListener.onError(this, AdError.INTERNAL_ERROR);
            }

            return false;
        } else {
            this.adController.show();
            this.displaying = true;
            // Readiness is consumed, so a second call without a new load fails.
            this.adLoaded = false;
            return true;
        }
    }
}
