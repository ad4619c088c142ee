/*
 * Checks the formations and lessons screens of MainActivity. It covers the pull-to-refresh on the
 * formations list; a formation's lesson list with its sticky header, parallax image and ad slot;
 * ads served from a local HTTPS server; and leaving a formation while its background tasks are
 * still queued. upArrow is also used by other tests to check the action bar.
 */
package com.belveZa.parlerFr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.lesson.LessonsFragment;

import com.sun.net.httpserver.HttpsServer;

import example.adserver.AdServer;

import java.io.File;
import java.util.ArrayDeque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    /**
     * Tests the DISPLAY_HOME_AS_UP bit of the action bar's display options. By these assertions,
     * it is on for the lessons and privacy screens and off again after back.
     */
    static boolean upArrow(MainActivity activity) {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void pullShowsTheSpinnerUntilRefreshStopperTurnsItOff() {
        MainActivity activity = TestApp.start();
        SwipeRefreshLayout refresh = activity.findViewById(R.id.freshContainer);
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_formations)).getAdapter();

        long time = SystemClock.uptimeMillis();
        // The drag starts at y 10 and moves in steps of 20 down to 600. That is far enough for the
        // layout to be refreshing when the finger is lifted.
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(refresh.isRefreshing());

        // Robolectric runs the spinner's animation but, unlike a drawn frame, never tells its view
        // that it ended; do that, so the layout calls onRefresh.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(refresh, "mCircleView"), "onAnimationEnd");
        TestApp.idle();
        assertFalse(refresh.isRefreshing());
        // After refreshing, the list keeps the same adapter object with its three formations; no
        // new adapter is set.
        assertSame(adapter, ((ListView) activity.findViewById(R.id.list_formations)).getAdapter());
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void aFormationListsItsLessonsUnderItsHeader() {
        // Opening formation 0 leads to the greetings formation, whose titles and image fill the
        // header.
        MainActivity activity = TestApp.open(0, 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("ListLessonsFragmentTag") instanceof LessonsFragment);
        assertEquals("Les salutations", ((TextView) activity.findViewById(R.id.formationTitle)).getText().toString());
        assertEquals("Greetings", ((TextView) activity.findViewById(R.id.formationSubTitle)).getText().toString());
        assertNotNull(activity.findViewById(R.id.formationImg).getBackground());
        assertTrue(upArrow(activity));

        ListView list = activity.findViewById(R.id.list_lessons);
        // the header, lessons 1 to 10, the ad slot, lessons 11 and 12
        assertEquals(14, list.getCount());
        String[] titles = {"Bonjour", "Bonsoir", "Salut"};
        for (int i = 0; i < titles.length; i++) {
            // Child 0 is the header, so the lesson shown i-th is child i + 1 and carries the
            // number i + 1.
            View row = list.getChildAt(i + 1);
            assertEquals(String.valueOf(i + 1), ((TextView) row.findViewById(R.id.lesson_id)).getText().toString());
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.lesson_title_original)).getText().toString());
        }
        assertEquals("Hello", ((TextView) list.getChildAt(1).findViewById(R.id.lesson_title_traduct)).getText().toString());
        // The ad slot's item is a Lesson with id 0. Because it sits at position 11, every later
        // lesson is found one position past its number, so lesson 11 is at position 12.
        assertEquals(0, ((LessonsFragment.Lesson) list.getItemAtPosition(11)).lessonId);
        assertEquals(11, ((LessonsFragment.Lesson) list.getItemAtPosition(12)).lessonId);

        View header = activity.findViewById(R.id.formationHeader);
        View image = activity.findViewById(R.id.formationImg);
        int placeholderTop = activity.findViewById(R.id.stickyViewPlaceholder).getTop();
        // Scrolling by half the placeholder's top moves the header up by the same distance, while
        // the image moves at half speed. For example, with a top of 400, a scroll of 200 leaves
        // the header at 200 and the image at -100.
        list.scrollListBy(placeholderTop / 2);
        assertEquals(placeholderTop - placeholderTop / 2, header.getY(), 0.01);
        assertEquals(-(placeholderTop / 2) * 0.5f, image.getY(), 0.01);
        // past the placeholder's top the header sticks at 0
        list.scrollListBy(placeholderTop / 2 + 20);
        assertEquals(0, header.getY(), 0.01);

        // with no ad held, the ad slot comes into view as an empty row
        list.setSelection(13);
        TestApp.idle();
        assertEquals(13, list.getLastVisiblePosition());
        // Child indexes count only rows on screen, so position 11 is found by subtracting the
        // first visible position. Its class is exactly View.
        assertEquals(View.class, list.getChildAt(11 - list.getFirstVisiblePosition()).getClass());

        activity.onBackPressed();
        TestApp.idle();
        assertFalse(upArrow(activity));
    }

    @Test
    public void adsFromTheServerFillTheAdSlotAndOpenTheirStorePage() throws Exception {
        // The server serves the stubs/adserver folder. The finally block stops it even when an
        // assertion fails, so its socket is freed for the next test.
        HttpsServer server = AdServer.start(new File("stubs/adserver"));
        try {
            MainActivity activity = TestApp.open(0, 0);
            // the app's own ad and the one whose image is missing are left out
            assertEquals(1, MainActivity.adEntries.size());
            assertEquals("com.example.quiz", MainActivity.adEntries.get(0).packageName);

            // Tapping the ad row opens the advertised package's market page, or its https page
            // once TestApp.noStoreApp() is in effect.
            TestApp.tapRow(activity, R.id.list_lessons, 11);
            assertEquals("market://details?id=com.example.quiz", TestApp.nextStarted().getDataString());

            TestApp.noStoreApp();
            TestApp.tapRow(activity, R.id.list_lessons, 11);
            assertEquals("https://play.google.com/store/apps/details?id=com.example.quiz", TestApp.nextStarted().getDataString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void leavingAFormationBeforeItsLessonsOrAdsArriveKeepsTheApp() throws Exception {
        HttpsServer server = AdServer.start(new File("stubs/adserver"));
        try {
            MainActivity activity = TestApp.start();
            ArrayDeque<Runnable> tasks = new ArrayDeque<>();
            // Each AsyncTask now puts its work into tasks instead of running it. The test runs
            // each one by hand, before or after leaving the screen.
            ShadowPausedAsyncTask.overrideExecutor(tasks::add);
            TestApp.tapRow(activity, R.id.list_formations, 0);
            // The first task finishes while the formation is open. The second finishes only after
            // back, yet the ad list still ends with one entry.
            tasks.poll().run();
            TestApp.idle();
            StartupTest.back(activity);
            tasks.poll().run();
            assertEquals(1, MainActivity.adEntries.size());

            // For the second formation, the only task runs after the screen is gone. The queue
            // must then be empty, so that late result started no further task.
            TestApp.tapRow(activity, R.id.list_formations, 1);
            StartupTest.back(activity);
            tasks.poll().run();
            TestApp.idle();
            assertTrue(tasks.isEmpty());
        } finally {
            server.stop(0);
        }
    }
}
