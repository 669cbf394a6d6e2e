// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads;

/** Interstitial listener. */
public interface h {
    /** Clicked. */
    void a(a_2 ad);

    /** Failed to load or to show. */
    void a(a_2 ad, b error);

    /** Closed. */
    void b(a_2 ad);

    /** Loaded. */
    void c(a_2 ad);

    /** Displayed. */
    void d(a_2 ad);

    /** Counted as seen. */
    void e(a_2 ad);
}
