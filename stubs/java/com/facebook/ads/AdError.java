// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads;

import com.facebook.ads.internal.protocol.AdErrorWrapper;

/** An ad error: a code and a message. */
public class AdError {
    /** No ad was loaded, or it was shown already. */
    public static final AdError INTERNAL_ERROR = new AdError(2001, "No ad loaded");

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError getAdErrorFromWrapper(AdErrorWrapper error) {
        return new AdError(error.code, error.message);
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
