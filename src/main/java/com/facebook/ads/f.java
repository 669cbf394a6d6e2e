package com.facebook.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.EnumSet;

/**
 * Holds one loader at a time in d. e_3 is true after the loader's adapter callback and until the
 * next load or show. f_3 is true from a successful c() until callback d().
 */
public class f implements a_2 {
    private static final com.facebook.ads.internal.r.f a = com.facebook.ads.internal.r.f.ADS;
    private final Context b_3;
    private final String c;
    private com.facebook.ads.internal.a_2 d;
    private h g_3;
    private boolean f_3;
    private boolean e_3;

    private void a(EnumSet<e> set, String s) {
        // Any earlier readiness is dropped before the check, so a rejected load also leaves e_3
        // false.
        this.e_3 = false;
        if (this.f_3) {
            throw new IllegalStateException("InterstitialAd cannot be loaded while being displayed. Make sure your adapter calls adapterListener.onInterstitialDismissed().");
        } else {
            // The previous loader is released before a new one replaces it.
            if (this.d != null) {
                this.d.b();
                this.d = null;
            }

            DisplayMetrics displayMetrics = this.b_3.getResources().getDisplayMetrics();
            this.d = new com.facebook.ads.internal.a_2(this.b_3, this.c, com.facebook.ads.internal.r.i.a(displayMetrics), com.facebook.ads.internal.r.b.INTERSTITIAL, com.facebook.ads.internal.r.g.INTERSTITIAL, a, 1, true, set);
            this.d.a(new com.facebook.ads.internal.b.f() {
                @Override
                public void a(com.facebook.ads.internal.b.a_2 adapter) {
                    // Only this callback makes c() able to show.
                    f.this.e_3 = true;
                    if (f.this.g_3 != null) {
                        f.this.g_3.c(f.this);
                    }

                }

                @Override
                public void a(View view) {
                }

                @Override
                public void a(com.facebook.ads.internal.r.c error) {
                    if (f.this.g_3 != null) {
                        f.this.g_3.a(f.this, b.a(error));
                    }

                }

                @Override
                public void c() {
                    if (f.this.g_3 != null) {
                        f.this.g_3.a(f.this);
                    }

                }

                @Override
                public void d() {
                    // Clearing f_3 here is what allows the next load; while it is true a load
                    // throws.
                    f.this.f_3 = false;
                    if (f.this.d != null) {
                        f.this.d.b();
                        f.this.d = null;
                    }

                    if (f.this.g_3 != null) {
                        f.this.g_3.b(f.this);
                    }

                }

                @Override
                public void b() {
                    if (f.this.g_3 != null) {
                        f.this.g_3.e(f.this);
                    }

                }

                @Override
                public void a() {
                    if (f.this.g_3 != null) {
                        f.this.g_3.d(f.this);
                    }

                }
            });
            // The string passed to a(EnumSet, String) reaches the loader here; the EnumSet-only
            // overload passes null.
            this.d.a(s);
        }
    }

    public f(Context context, String c) {
        this.b_3 = context;
        this.c = c;
    }

    public void a() {
        // Defaults to EnumSet.of(e.NONE) when no set is given.
        this.a(EnumSet.of(e.NONE));
    }

    public void a(h listener) {
        this.g_3 = listener;
    }

    public void a(EnumSet<e> set) {
        this.a(set, null);
    }

    /**
     * Releases through d.a(true), unlike the d.b() used before reloading. Does nothing when no
     * loader exists.
     */
    public void b() {
        if (this.d != null) {
            this.d.a(true);
            this.d = null;
        }

    }

    /**
     * Returns false and reports b.e to the listener unless the loader's adapter callback has fired
     * since the last load or show.
     */
    public boolean c() {
        if (!this.e_3) {
            if (this.g_3 != null) {
                this.g_3.a(this, b.e);
            }

            return false;
        } else {
            this.d.a();
            this.f_3 = true;
            // Readiness is consumed, so a second call without a new load fails.
            this.e_3 = false;
            return true;
        }
    }
}
