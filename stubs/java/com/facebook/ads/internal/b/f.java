// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads.internal.b;

import android.view.View;

/** The controller's listener. */
public interface f {
    /** Loaded. */
    void a(a_2 ad);

    /** The ad's view, for ads that have one. */
    void a(View view);

    /** Failed. */
    void a(com.facebook.ads.internal.r.c error);

    /** Clicked. */
    void c();

    /** Closed. */
    void d();

    /** Counted as seen. */
    void b();

    /** Displayed. */
    void a();
}
