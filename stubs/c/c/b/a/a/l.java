/*
 * Stand-in for an interstitial ad (the ad service is not part of this project): a load contacts
 * nothing and keeps its request; a shown ad closes at once and tells its listener.
 */
package c.c.b.a.a;

import android.content.Context;

public class l {
    public String adUnitId;
    public e request;
    public c_2 listener;
    public int shown;

    public l(Context context) {
    }

    public void d(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void b(e request) {
        this.request = request;
    }

    public void loadAd(e request) {
        b(request);
    }

    public void c(c_2 listener) {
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
            listener.l();
        }
    }
}
