// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads;

/** An ad, as handed to the listener. */
public interface Ad {
}
