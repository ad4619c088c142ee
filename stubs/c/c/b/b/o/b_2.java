/* Stand-in that turns the bottom bar's badges into their saved states and back. */
package c.c.b.b.o;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import c.c.b.b.b0.g;

public class b_2 {

    public static g b(SparseArray<a_2> badges) {
        g states = new g();
        for (int i = 0; i < badges.size(); i++) {
            Bundle state = new Bundle();
            state.putInt("number", badges.valueAt(i).number);
            states.put(badges.keyAt(i), state);
        }
        return states;
    }

    public static SparseArray<a_2> a(Context context, g states) {
        SparseArray<a_2> badges = new SparseArray<>();
        for (int i = 0; i < states.size(); i++) {
            badges.put(states.keyAt(i), new a_2(((Bundle) states.valueAt(i)).getInt("number")));
        }
        return badges;
    }
}
