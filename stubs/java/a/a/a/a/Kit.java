// Stand-in for the crash and analytics library (not served); plain, sends nothing.
package a.a.a.a;

/** A kit that c.a registers. */
public abstract class Kit {
}
