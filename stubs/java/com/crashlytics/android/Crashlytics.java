// Stand-in for the crash and analytics library (not served); plain, sends nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/** The crash-report kit; it records nothing. */
public class Crashlytics extends Kit {
}
