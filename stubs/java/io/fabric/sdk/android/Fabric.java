// Stand-in for the crash and analytics library (not served); plain, sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The registry: one kit per kit class, the first registered. */
public class Fabric {
    private static final List<Kit> kits = new ArrayList<>();

    public static synchronized void with(Context context, Kit kit) {
        if (getKit(kit.getClass()) == null) kits.add(kit);
    }

    /** Whether any kit is registered. */
    public static synchronized boolean isInitialized() {
        return !kits.isEmpty();
    }

    /** The registered kit of the given class, or null. */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        for (Kit kit : kits) {
            if (kit.getClass() == type) return type.cast(kit);
        }
        return null;
    }
}
