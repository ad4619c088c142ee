/*
 * Ends a loading state for the activity held by the given ClearFragmentsTask: it hides the overlay
 * layout and shows the bottom navigation bar when one exists.
 */
package app.lesson;

import android.view.View;

import com.belveZa.parlerFr.MainActivity;

public class HideProgressRunnable implements Runnable{

    public final MainActivity.ClearFragmentsTask target;

    public HideProgressRunnable(MainActivity.ClearFragmentsTask target){
        this.target = target;
    }

    @Override
    public void run(){
        this.target.mainActivity.overlayLayout.setVisibility(View.GONE);
        if (this.target.mainActivity.bottomNav != null)
            this.target.mainActivity.bottomNav.setVisibility(View.VISIBLE);
    }
}
