// Stand-in for the crash and analytics library (not served); plain, sends nothing.
package com.crashlytics.android.answers;

/** A named event. */
public class CustomEvent {
    private final String name;

    public CustomEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "CustomEvent: " + name;
    }
}
