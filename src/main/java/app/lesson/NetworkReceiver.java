/*
 * Reacts to connectivity broadcasts that carry a NetworkInfo under the "networkInfo" extra. When
 * the state is CONNECTED, it checks which fragment fills the activity's frameLayout: it calls
 * loadAudio on a PlayFragment, or runs the activity's ClearFragmentsTask when a FormationsFragment
 * is shown.
 */
package app.lesson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.belveZa.parlerFr.MainActivity;
import com.belveZa.parlerFr.R;

public class NetworkReceiver extends BroadcastReceiver {

    public final MainActivity activity;

    public NetworkReceiver(MainActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        NetworkInfo info = extras
                .getParcelable("networkInfo");
        NetworkInfo.State state = info.getState();
        if (state == NetworkInfo.State.CONNECTED) {
            Fragment currentFragment = activity.getSupportFragmentManager()
                    .findFragmentById(R.id.frameLayout);
            // Other states and other fragments are left alone.
            if (currentFragment instanceof PlayFragment) {
                ((PlayFragment) currentFragment).loadAudio();
            }
            if (currentFragment instanceof  FormationsFragment) {
                activity.new ClearFragmentsTask().execute();
            }
        }
    }
}
