package com.example.bhavesh.musicplayer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.BannerView;

/**
 * Ads through the ad network stand-in: one shared interstitial and a banner. Ads are enabled
 * while the device is online.
 */
public class AdManager {
    static final String PLACEMENT_ID = "YOUR_PLACEMENT_ID";

    public static com.facebook.ads.f interstitial;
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
            interstitial = new com.facebook.ads.f(context.getApplicationContext(), PLACEMENT_ID);
            interstitial.a(new com.facebook.ads.h() {
                @Override
                public void a(com.facebook.ads.a_2 ad) {
                }

                @Override
                public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b error) {
                    interstitialLoaded = false;
                }

                @Override
                public void b(com.facebook.ads.a_2 ad) {
                }

                @Override
                public void c(com.facebook.ads.a_2 ad) {
                    interstitialLoaded = true;
                }

                @Override
                public void d(com.facebook.ads.a_2 ad) {
                }

                @Override
                public void e(com.facebook.ads.a_2 ad) {
                }
            });
        }
        interstitialLoaded = false;
        interstitial.a();
    }

    public static boolean isInterstitialLoaded(Context context) {
        return interstitial != null && interstitialLoaded;
    }

    /** Shows the interstitial; f.c() fails when nothing is loaded since the last show. */
    public static void showInterstitial(Context context) {
        if (interstitial != null && interstitial.c())
            interstitialLoaded = false;
    }

    /** Puts a banner into the given layout, replacing what it held. */
    public static void loadBanner(FrameLayout layout, Context context) {
        layout.removeAllViews();
        layout.addView(new BannerView(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
