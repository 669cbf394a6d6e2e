// Stand-in for the crash and analytics library (not served); plain, sends nothing.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/** The event kit: events go to the Android log only. */
public class Answers extends Kit {
    static final String TAG = "Analytics";

    /** The registered instance, or null. */
    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, event.toString());
    }
}
