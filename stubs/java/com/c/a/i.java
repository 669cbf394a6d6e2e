// Stand-in for the first-run guide library's sequence config (not served).
package com.c.a;

public class i {
    long delay;

    /** Delay in ms before the next item shows once one is dismissed. */
    public void a(long delay) {
        this.delay = delay;
    }
}
