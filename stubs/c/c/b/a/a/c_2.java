/* Stand-in for an ad listener (the ad service is not part of this project). */
package c.c.b.a.a;

public abstract class c_2 {
    /** The ad was closed. */
    public void l() {
    }
}
