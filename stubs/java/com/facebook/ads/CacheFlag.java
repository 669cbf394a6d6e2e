// Stand-in for the ad network library (not served); plain, serves no real ad.
package com.facebook.ads;

/** What to cache with a loaded ad. */
public enum CacheFlag {
    NONE
}
