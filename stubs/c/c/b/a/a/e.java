/* Stand-in for an ad request (the ad service is not part of this project): keeps the network extras its builder got. */
package c.c.b.a.a;

import android.os.Bundle;

import java.util.HashMap;

public class e {
    public final HashMap<Class<?>, Bundle> extras;

    public e(a_2 builder) {
        extras = new HashMap<>(builder.extras);
    }

    /** Builds ad requests. */
    public static class a_2 {
        public final HashMap<Class<?>, Bundle> extras = new HashMap<>();

        public a_2 a(Class<?> adapter, Bundle networkExtras) {
            extras.put(adapter, networkExtras);
            return this;
        }

        public e build() {
            return new e(this);
        }
    }
}
