package com.example.bhavesh.musicplayer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.BannerView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Ads through the ad network stand-in: one shared interstitial and a banner. Ads are enabled
 * while the device is online.
 */
public class AdManager {
    static final String PLACEMENT_ID = "YOUR_PLACEMENT_ID";

    public static InterstitialAd interstitial;
    private static boolean interstitialLoaded;

    public static boolean isAdEnabled(Context context) {
        return isOnline(context);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Creates the interstitial when there is none and loads it. */
    public static void loadInterstitial(Context context) {
        if (interstitial == null) {
            interstitial = new InterstitialAd(context.getApplicationContext(), PLACEMENT_ID);
            interstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    interstitialLoaded = false;
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialLoaded = true;
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        }
        interstitialLoaded = false;
        interstitial.loadAd();
    }

    public static boolean isInterstitialLoaded(Context context) {
        return interstitial != null && interstitialLoaded;
    }

    /** Shows the interstitial; show() fails when nothing is loaded since the last show. */
    public static void showInterstitial(Context context) {
        if (interstitial != null && interstitial.show())
            interstitialLoaded = false;
    }

    /** Puts a banner into the given layout, replacing what it held. */
    public static void loadBanner(FrameLayout layout, Context context) {
        layout.removeAllViews();
        layout.addView(new BannerView(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
