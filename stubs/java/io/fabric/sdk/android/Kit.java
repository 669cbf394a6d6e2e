// Stand-in for the crash and analytics library (not served); plain, sends nothing.
package io.fabric.sdk.android;

/** A kit that Fabric.with registers. */
public abstract class Kit {
}
