/*
 * Listener for bottom navigation item selection; it keeps the MainActivity that creates it as its
 * navListener.
 */
package com.belveZa.parlerFr;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity mainActivity;

    /**
     * MainActivity calls this from a field initializer, so it runs before that activity's
     * onCreate.
     */
    public BottomNavListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

}
