/* Stand-in for an ad listener (the ad service is not part of this project). */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The ad was closed. */
    public void onAdClosed() {
    }
}
