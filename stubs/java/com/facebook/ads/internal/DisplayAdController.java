// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.CacheFlag;
import com.facebook.ads.internal.adapters.AdAdapter;
import com.facebook.ads.internal.adapters.AdAdapterListener;
import com.facebook.ads.internal.protocol.AdDimensions;
import com.facebook.ads.internal.protocol.AdErrorWrapper;
import com.facebook.ads.internal.protocol.AdPlacementType;
import com.facebook.ads.internal.protocol.AdRequestType;
import com.facebook.ads.internal.protocol.AdTemplate;

import java.util.EnumSet;

/**
 * Loads and shows one ad. A load reports a loaded ad at once (or an error for an empty placement
 * id); a show reports the ad seen, then closed on the main thread's next turn.
 */
public class DisplayAdController {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdAdapterListener listener;
    private AdAdapter ad;
    private Runnable closing;

    public DisplayAdController(Context context, String placementId, AdDimensions size,
                               AdPlacementType kind, AdTemplate template,
                               AdRequestType type, int count, boolean interstitial, EnumSet<CacheFlag> cache) {
        this.placementId = placementId;
    }

    public void setListener(AdAdapterListener listener) {
        this.listener = listener;
    }

    /** Loads; the string is the optional bid payload. */
    public void load(String bid) {
        if (listener == null) return;
        if (placementId == null || placementId.isEmpty()) {
            listener.onError(new AdErrorWrapper(1002, "No placement id"));
            return;
        }
        ad = new AdAdapter(placementId);
        listener.onAdLoaded(ad);
    }

    /** Shows the loaded ad. */
    public void show() {
        if (ad == null || closing != null) return;
        closing = () -> {
            closing = null;
            ad = null;
            if (listener != null) listener.onInterstitialDismissed();
        };
        if (listener != null) listener.onLoggingImpression();
        handler.post(closing);
    }

    /** Releases the ad; nothing more is reported. */
    public void release() {
        if (closing != null) handler.removeCallbacks(closing);
        closing = null;
        ad = null;
        listener = null;
    }

    /** Releases the ad, as release(). */
    public void destroy(boolean destroy) {
        release();
    }
}
