/*
 * Stand-in for an interstitial ad (the ad service is not part of this project): a load contacts
 * nothing and keeps its request; a shown ad closes at once and tells its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public String adUnitId;
    public AdRequest request;
    public AdListener listener;
    public int shown;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return request != null;
    }

    public void show() {
        if (request == null) {
            return;
        }
        request = null;
        shown++;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
