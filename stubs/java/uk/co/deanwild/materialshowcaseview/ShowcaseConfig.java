// Stand-in for the first-run guide library's sequence config (not served).
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    long delay;

    /** Delay in ms before the next item shows once one is dismissed. */
    public void setDelay(long delay) {
        this.delay = delay;
    }
}
