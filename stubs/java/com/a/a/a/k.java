// Stand-in for the crash and analytics library (not served); plain, sends nothing.
package com.a.a.a;

/** A content-view event. */
public class k {
    private final String name;

    public k(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ContentView: " + name;
    }
}
