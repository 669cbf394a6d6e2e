// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.e;

import java.util.EnumSet;

/**
 * Loads and shows one ad. A load reports a loaded ad at once (or an error for an empty placement
 * id); a show reports the ad seen, then closed on the main thread's next turn.
 */
public class a_2 {
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private com.facebook.ads.internal.b.f listener;
    private com.facebook.ads.internal.b.a_2 ad;
    private Runnable closing;

    public a_2(Context context, String placementId, com.facebook.ads.internal.r.i size,
               com.facebook.ads.internal.r.b kind, com.facebook.ads.internal.r.g template,
               com.facebook.ads.internal.r.f type, int count, boolean interstitial, EnumSet<e> cache) {
        this.placementId = placementId;
    }

    public void a(com.facebook.ads.internal.b.f listener) {
        this.listener = listener;
    }

    /** Loads; the string is the optional bid payload. */
    public void a(String bid) {
        if (listener == null) return;
        if (placementId == null || placementId.isEmpty()) {
            listener.a(new com.facebook.ads.internal.r.c(1002, "No placement id"));
            return;
        }
        ad = new com.facebook.ads.internal.b.a_2(placementId);
        listener.a(ad);
    }

    /** Shows the loaded ad. */
    public void a() {
        if (ad == null || closing != null) return;
        closing = () -> {
            closing = null;
            ad = null;
            if (listener != null) listener.d();
        };
        if (listener != null) listener.b();
        handler.post(closing);
    }

    /** Releases the ad; nothing more is reported. */
    public void b() {
        if (closing != null) handler.removeCallbacks(closing);
        closing = null;
        ad = null;
        listener = null;
    }

    /** Releases the ad, as b(). */
    public void a(boolean destroy) {
        b();
    }
}
