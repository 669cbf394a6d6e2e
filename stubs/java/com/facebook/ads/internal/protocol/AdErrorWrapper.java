// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads.internal.protocol;

/** A controller error: a code and a message. */
public class AdErrorWrapper {
    public final int code;
    public final String message;

    public AdErrorWrapper(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
