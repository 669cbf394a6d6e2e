// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads;

/** An ad error: a code and a message. */
public class b {
    /** No ad was loaded, or it was shown already. */
    public static final b e = new b(2001, "No ad loaded");

    public final int code;
    public final String message;

    public b(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static b a(com.facebook.ads.internal.r.c error) {
        return new b(error.code, error.message);
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
