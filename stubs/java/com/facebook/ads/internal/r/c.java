// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads.internal.r;

/** A controller error: a code and a message. */
public class c {
    public final int code;
    public final String message;

    public c(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
