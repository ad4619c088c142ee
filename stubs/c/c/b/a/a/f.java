/* Stand-in for an ad size (the ad service is not part of this project). */
package c.c.b.a.a;

public class f {
    /** The standard banner, 320 x 50 dp. */
    public static final f l = new f(320, 50);

    public final int width;
    public final int height;

    public f(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
