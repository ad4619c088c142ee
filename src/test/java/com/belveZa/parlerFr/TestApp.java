/*
 * Helpers that set the Robolectric environment to a known state and drive MainActivity as a user
 * would. launch prepares the AsyncTask executor, the audio the lessons play and the activity's ad
 * entries before building the activity; start, open and tapRow build on it. Work posted to the
 * main looper runs in idle(), so the helpers that change the screen end by idling. setOnline,
 * connected and noStoreApp change what the connectivity and package managers report, and
 * nextStarted reads back the intents the app started.
 */
package com.belveZa.parlerFr;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** Drives the app as a person would: starts it, taps rows, changes the network. */
public class TestApp {

    public static ActivityController<MainActivity> launch() {
        // AsyncTask background work then runs at once on the calling thread, so its result is
        // waiting for the next idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the audio host: the lessons' audio that the tests play
        for (String audio : new String[] {"1/1", "2/3"}) {
            // MediaInfo(10000, 0) gives each audio a 10 000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.audio-host.example/Public/LearnMoreLanguage/Audios/" + audio + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        // Cleared before each launch so that ad entries from an earlier launch do not carry over.
        MainActivity.adEntries.clear();
        // setup() takes the activity through create, start, postCreate, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static MainActivity start() {
        return launch().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at this position of the list, scrolling it into view first. */
    public static void tapRow(MainActivity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        list.setSelection(position);
        idle();
        // ListView only holds views for visible rows, so the child index is the position minus the
        // first visible one: position 12 with row 9 first visible is child 3. The first touchable
        // view of the row gets the click.
        list.getChildAt(position - list.getFirstVisiblePosition()).getTouchables().get(0).performClick();
        idle();
    }

    /** Opens the formation at this position, then (when lesson > 0) the lesson at that list position. */
    public static MainActivity open(int formation, int lesson) {
        return open(start(), formation, lesson);
    }

    public static MainActivity open(MainActivity activity, int formation, int lesson) {
        tapRow(activity, R.id.list_formations, formation);
        // Lesson position 0 is never tapped here, so open(f, 0) opens only the formation.
        if (lesson > 0) {
            tapRow(activity, R.id.list_lessons, lesson);
        }
        return activity;
    }

    public static void setOnline(boolean online) {
        // A null active network is what offline looks like to the app.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(online ? network(NetworkInfo.State.CONNECTED) : null);
    }

    public static NetworkInfo network(NetworkInfo.State state) {
        // A Wi-Fi network with subtype 0 that is available, in the given state.
        return ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    /** Sends the broadcast the system sends when the network comes back. */
    public static void connected() {
        // Set first so that a receiver that asks for the active network sees it connected.
        setOnline(true);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // "networkInfo" is the key of ConnectivityManager.EXTRA_NETWORK_INFO.
        intent.putExtra("networkInfo", network(NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    /** No app answers market:// links; a browser answers https ones. */
    public static void noStoreApp() {
        // startActivity now throws ActivityNotFoundException when no activity resolves the intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit intents passed to startActivity get CATEGORY_DEFAULT, so the filter needs it to
        // match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
    }

    public static Intent nextStarted() {
        // Takes the next started intent off the queue, or gives null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
