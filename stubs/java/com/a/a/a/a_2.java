// Stand-in for the crash and analytics library (not served); plain, sends nothing.
package com.a.a.a;

import android.util.Log;

/** The event kit: events go to the Android log only. */
public class a_2 extends a.a.a.a.Kit {
    static final String TAG = "Analytics";

    /** The registered instance, or null. */
    public static a_2 c() {
        return a.a.a.a.c.a(a_2.class);
    }

    public void a(k event) {
        Log.i(TAG, event.toString());
    }
}
