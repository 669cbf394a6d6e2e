// Stand-in for the crash and analytics library (not served); plain, sends nothing.
package a.a.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The registry: one kit per kit class, the first registered. */
public class c {
    private static final List<Kit> kits = new ArrayList<>();

    public static synchronized void a(Context context, Kit kit) {
        if (a(kit.getClass()) == null) kits.add(kit);
    }

    /** Whether any kit is registered. */
    public static synchronized boolean j() {
        return !kits.isEmpty();
    }

    /** The registered kit of the given class, or null. */
    public static synchronized <T extends Kit> T a(Class<T> type) {
        for (Kit kit : kits) {
            if (kit.getClass() == type) return type.cast(kit);
        }
        return null;
    }
}
