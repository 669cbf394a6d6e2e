// Stand-in for the crash and analytics library (not served); plain, sends nothing.
package com.a.a;

/** The crash-report kit; it records nothing. */
public class a_2 extends a.a.a.a.Kit {
}
