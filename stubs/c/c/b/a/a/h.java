/*
 * Stand-in for a banner ad view (the ad service is not part of this project): it contacts nothing
 * and, once a request is loaded, shows a plain "Ad" box of its size.
 */
package c.c.b.a.a;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class h extends TextView {
    public String adUnitId;
    public f adSize;
    public e request;

    public h(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 236, 179));
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(f adSize) {
        this.adSize = adSize;
    }

    public void a(e request) {
        this.request = request;
        float density = getResources().getDisplayMetrics().density;
        setText("Ad");
        setWidth((int) (adSize.width * density));
        setHeight((int) (adSize.height * density));
    }
}
