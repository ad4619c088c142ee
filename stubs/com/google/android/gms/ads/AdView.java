/*
 * Stand-in for a banner ad view (the ad service is not part of this project): it contacts nothing
 * and, once a request is loaded, shows a plain "Ad" box of its size.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public String adUnitId;
    public AdSize adSize;
    public AdRequest request;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 236, 179));
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        float density = getResources().getDisplayMetrics().density;
        setText("Ad");
        setWidth((int) (adSize.width * density));
        setHeight((int) (adSize.height * density));
    }
}
