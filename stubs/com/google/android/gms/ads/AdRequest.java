/* Stand-in for an ad request (the ad service is not part of this project): keeps the network extras its builder got. */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;

public class AdRequest {
    public final HashMap<Class<?>, Bundle> extras;

    public AdRequest(Builder builder) {
        extras = new HashMap<>(builder.extras);
    }

    /** Builds ad requests. */
    public static class Builder {
        public final HashMap<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle networkExtras) {
            extras.put(adapter, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
