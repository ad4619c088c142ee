/*
 * Checks the lesson player screen, PlayFragment. It covers the layout of a lesson's lines and how
 * the remote switches between original and translated text; the audio bar's play, pause, seek and
 * end; the interstitial count; stopping when the activity leaves the screen and releasing the
 * player when the screen closes; and how network broadcasts rebuild the formations or swap the
 * offline message for the bar. The helpers rely on displayText's layout: child 0 is the title row
 * and child line + 1 is a line. Within a line, child 0 is the marker image and child 1 holds the
 * original text at 0 and the translation at 1.
 */
package com.belveZa.parlerFr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.lesson.FormationsFragment;
import app.lesson.PlayFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    static LinearLayout line(MainActivity activity, int line) {
        return (LinearLayout) ((LinearLayout) activity.findViewById(R.id.displayText)).getChildAt(line + 1);
    }

    static View text(MainActivity activity, int line, int which) {
        return ((LinearLayout) line(activity, line).getChildAt(1)).getChildAt(which);
    }

    static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Only the first three lines are checked, which is all the lines of the lesson opened at 0, 1.
     */
    static void assertShown(MainActivity activity, int original, int translation) {
        for (int i = 0; i < 3; i++) {
            assertEquals(original, text(activity, i, 0).getVisibility());
            assertEquals(translation, text(activity, i, 1).getVisibility());
        }
    }

    @Test
    public void aLessonShowsItsLinesAndTheRemoteChoosesTheTexts() {
        MainActivity activity = TestApp.open(0, 1);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof PlayFragment);
        // Opening the lesson counts one interstitial shown.
        assertEquals(1, activity.interstitialAd.shown);
        LinearLayout display = activity.findViewById(R.id.displayText);
        assertEquals("Bonjour", ((TextView) ((LinearLayout) display.getChildAt(0)).getChildAt(0)).getText().toString());
        // The four children are the title row plus three lines.
        assertEquals(4, display.getChildCount());

        Spanned original = (Spanned) ((TextView) text(activity, 0, 0)).getText();
        assertEquals("Marie : Bonjour !", original.toString());
        // The underline that starts at the first character ends at offset 5, the name before the
        // colon. One StyleSpan also covers that start.
        assertEquals(5, original.getSpanEnd(original.getSpans(0, 1, UnderlineSpan.class)[0]));
        assertEquals(1, original.getSpans(0, 1, StyleSpan.class).length);
        assertEquals("Paul : Hello, Marie.", ((TextView) text(activity, 1, 1)).getText().toString());
        ImageView marker = (ImageView) line(activity, 1).getChildAt(0);
        // The marker's view id is 4. It stays INVISIBLE until playback reaches its line.
        assertEquals(4, marker.getId());
        assertEquals(View.INVISIBLE, marker.getVisibility());

        assertEquals(View.VISIBLE, visibility(activity, R.id.box_remote));
        // Each remote button shows one set of texts: img_text the originals only, img_translate
        // the translations only, img_text_translate both. Only the chosen button keeps a
        // background.
        activity.findViewById(R.id.img_text).performClick();
        assertShown(activity, View.VISIBLE, View.GONE);
        assertNotNull(activity.findViewById(R.id.img_text).getBackground());
        activity.findViewById(R.id.img_translate).performClick();
        assertShown(activity, View.GONE, View.VISIBLE);
        assertNull(activity.findViewById(R.id.img_text).getBackground());
        activity.findViewById(R.id.img_text_translate).performClick();
        assertShown(activity, View.VISIBLE, View.VISIBLE);
        assertNotNull(activity.findViewById(R.id.img_text_translate).getBackground());
    }

    @Test
    public void textsOfDifferentLineCountsGetNoRemoteNorTranslation() {
        MainActivity activity = TestApp.open(1, 0);
        // With request cleared before this lesson opens, shown stays at 0, while isLoaded still
        // reports true.
        activity.interstitialAd.request = null;
        TestApp.tapRow(activity, R.id.list_lessons, 3);
        assertEquals(0, activity.interstitialAd.shown);
        assertTrue(activity.interstitialAd.isLoaded());
        assertEquals(View.GONE, visibility(activity, R.id.box_remote));
        // This lesson's box_remote is gone and its first line holds a single text view, so no
        // translation is laid out.
        assertEquals(1, ((LinearLayout) line(activity, 0).getChildAt(1)).getChildCount());
    }

    @Test
    public void theLessonAudioPlaysWithItsBar() {
        MainActivity activity = TestApp.open(0, 0);
        activity.interstitialAd.request = null;
        TestApp.tapRow(activity, R.id.list_lessons, 1);
        View bar = activity.findViewById(R.id.play_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, visibility(activity, R.id.msg_view));
        // The bottom margin of box_remote equals the bar's measured height, which keeps the remote
        // above the bar.
        assertTrue(bar.getMeasuredHeight() > 0);
        assertEquals(bar.getMeasuredHeight(), ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.box_remote).getLayoutParams()).bottomMargin);

        ImageView button = activity.findViewById(R.id.play_pause_img);
        TextView time = activity.findViewById(R.id.display_time);
        SeekBar seek = activity.findViewById(R.id.progress_audio);
        button.performClick();
        assertEquals(R.drawable.pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4650));
        assertEquals("00:04\n00:10", time.getText().toString());
        assertEquals(4, seek.getProgress() / 10);
        assertEquals(View.INVISIBLE, line(activity, 0).getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, line(activity, 1).getChildAt(0).getVisibility());

        // a tap at 57% of the bar seeks to the whole second, 5 of 10
        long now = SystemClock.uptimeMillis();
        // x is the left padding plus 57% of the track between the paddings, which is about 5.7 s
        // of the 10 s audio.
        float x = seek.getPaddingLeft() + 0.57f * (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight());
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("00:05\n00:10", time.getText().toString());

        // Pausing sets the play icon. Playing again for 6 s from the 5 s mark runs past the 10 s
        // end, after which the icon, progress and clock are back at their start, and the
        // interstitial count reaches 1.
        button.performClick();
        assertEquals(R.drawable.play, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(R.drawable.play, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(0, seek.getProgress());
        assertEquals("00:00\n00:10", time.getText().toString());
        assertEquals(1, activity.interstitialAd.shown);
    }

    @Test
    public void leavingWhilePlayingStopsTheBarAndClosingReleasesThePlayer() throws Exception {
        ActivityController<MainActivity> controller = TestApp.launch();
        TestApp.open(controller.get(), 0, 1);
        ImageView button = controller.get().findViewById(R.id.play_pause_img);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Pausing and stopping the activity while audio plays sets the button back to the play
        // icon.
        controller.pause().stop();
        assertEquals(R.drawable.play, shadowOf(button.getDrawable()).getCreatedFromResId());
        controller.restart().start().resume();

        Fragment play = controller.get().getSupportFragmentManager().findFragmentByTag("PlayFragmentTag");
        // The player field is private and read by reflection. Its END state after back means the
        // MediaPlayer was released when the screen closed.
        java.lang.reflect.Field player = PlayFragment.class.getDeclaredField("player");
        player.setAccessible(true);
        StartupTest.back(controller.get());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((android.media.MediaPlayer) player.get(play)).getState());
    }

    @Test
    public void connectedWhileStoppedRebuildsTheFormations() {
        ActivityController<MainActivity> controller = TestApp.launch();
        // The state is saved between pause and stop, and the connection arrives while the activity
        // is stopped. After the restart, the list still holds three formations.
        controller.pause().saveInstanceState(new Bundle()).stop();
        TestApp.connected();
        controller.restart().start().resume();
        TestApp.idle();
        assertEquals(3, ((ListView) controller.get().findViewById(R.id.list_formations)).getAdapter().getCount());
    }

    @Test
    public void offlineTheMessageShowsUntilTheNetworkComesBack() {
        MainActivity activity = TestApp.open(0, 0);
        // Offline, the lesson shows msg_view instead of the bar. The connected broadcast swaps
        // them back without an idle.
        TestApp.setOnline(false);
        TestApp.tapRow(activity, R.id.list_lessons, 1);
        assertEquals(View.VISIBLE, visibility(activity, R.id.msg_view));
        assertEquals(View.GONE, visibility(activity, R.id.play_view));

        TestApp.connected();
        assertEquals(View.GONE, visibility(activity, R.id.msg_view));
        assertEquals(View.VISIBLE, visibility(activity, R.id.play_view));
    }

    @Test
    public void connectedOnTheFormationsScreenShowsThemAgain() {
        MainActivity activity = TestApp.start();
        Fragment before = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // A CONNECTIVITY_ACTION broadcast carrying a DISCONNECTED networkInfo leaves the same
        // fragment in frameLayout.
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", TestApp.network(NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(lost);
        TestApp.idle();
        assertEquals(before, activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout));

        TestApp.connected();
        Fragment after = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // Only the connected broadcast replaces the fragment with a new FormationsFragment. A
        // count of one fragment shows that the old one was removed, not stacked.
        assertNotSame(before, after);
        assertTrue(after instanceof FormationsFragment);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(3, ((ListView) activity.findViewById(R.id.list_formations)).getAdapter().getCount());
    }
}
