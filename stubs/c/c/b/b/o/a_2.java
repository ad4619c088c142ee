/* Stand-in for a badge on an item of the bottom bar: the number it shows. */
package c.c.b.b.o;

public class a_2 {
    public int number;

    public a_2(int number) {
        this.number = number;
    }
}
