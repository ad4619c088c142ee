/* Stand-in for a badge on an item of the bottom bar: the number it shows. */
package com.google.android.material.badge;

public class BadgeDrawable {
    public int number;

    public BadgeDrawable(int number) {
        this.number = number;
    }
}
