/*
 * Robolectric tests of MainActivity's start-up behaviour: how back and up move between the
 * formations, lessons and lesson screens, what a recreated activity rebuilds, which ad requests
 * carry the non-personalized "npa" extra for each consent status, and when the connectivity
 * receiver is registered. The helpers here, with TestApp and BottomBarTest, drive the activity and
 * call TestApp.idle() after each step so that the assertions see the settled fragment stack and
 * views.
 */
package com.belveZa.parlerFr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.lesson.FormationsFragment;
import app.lesson.LessonsFragment;


import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Sends a full press, down then up, because Activity only handles back on a key-up whose
     * key-down it tracked; an up event alone would be ignored.
     */
    static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        TestApp.idle();
    }

    /**
     * The fragment now in the frameLayout container, which is the screen on top.
     */
    static Object frame(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /**
     * The consent store of the test application: set before start to choose a status, read after
     * start to see what the activity stored.
     */
    static ConsentInformation consent() {
        return ConsentInformation.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void backAndUpPopTheScreensButNotTheFormations() {
        // Formation 0, then the lesson at list position 1, so the stack is formations, lessons,
        // lesson.
        MainActivity activity = TestApp.open(0, 1);
        back(activity);
        assertTrue(frame(activity) instanceof LessonsFragment);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        TestApp.idle();
        assertTrue(frame(activity) instanceof FormationsFragment);
        Object formations = frame(activity);
        // On the formations screen back neither replaces the fragment nor finishes the activity.
        back(activity);
        assertSame(formations, frame(activity));
        assertFalse(activity.isFinishing());

        // Up from the screen of bottom bar item 3 must return to the very same formations
        // instance, not a rebuilt one.
        BottomBarTest.tap(activity, 3);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        TestApp.idle();
        assertSame(formations, frame(activity));
    }

    @Test
    public void aRecreatedActivityRebuildsTheScreensItRestores() {
        ActivityController<MainActivity> controller = TestApp.launch();
        TestApp.open(controller.get(), 0, 1);
        controller.recreate();
        TestApp.idle();
        MainActivity activity = controller.get();
        // a fresh formations list lies on top; under it the lesson, its formation and the first list
        back(activity);
        // Each back pops one restored screen: here the lesson's 4 views, then formation 0's 14
        // lessons, then the 3 formations.
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.displayText)).getChildCount());
        back(activity);
        assertEquals(14, ((ListView) activity.findViewById(R.id.list_lessons)).getCount());
        back(activity);
        assertEquals(3, ((ListView) activity.findViewById(R.id.list_formations)).getCount());

        // The screen of bottom bar item 3, found by its privacyTxt view, must also survive a
        // recreate.
        BottomBarTest.tap(activity, 3);
        controller.recreate();
        TestApp.idle();
        assertNotNull(controller.get().findViewById(R.id.privacyTxt));
    }

    @Test
    public void nonPersonalizedConsentPutsNpaInTheBannerAndInterstitialRequests() {
        // Stored with source "consent_form"; the "programmatic" source read below shows that
        // start-up stores the status again itself.
        consent().setConsentStatus(ConsentStatus.NON_PERSONALIZED, "consent_form");
        MainActivity activity = TestApp.start();
        assertEquals("programmatic", consent().loadConsentData().consentSource);
        // The banner must be the first child of bannerLayout.
        assertSame(activity.adView, ((LinearLayout) activity.findViewById(R.id.bannerLayout)).getChildAt(0));
        assertEquals("1", activity.adView.request.extras.get(AdMobAdapter.class).getString("npa"));
        AdRequest first = activity.interstitialAd.request;
        assertEquals("1", first.extras.get(AdMobAdapter.class).getString("npa"));

        // Showing clears the ad's request and fires onAdClosed; the activity must then load a new
        // request that still carries npa.
        activity.interstitialAd.show();
        assertNotSame(first, activity.interstitialAd.request);
        assertEquals("1", activity.interstitialAd.request.extras.get(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void otherStatusesGetPlainRequestsAndOfflineNoBanner() {
        // Offline with the status left UNKNOWN: nothing is stored, the interstitial gets a request
        // without extras, and no banner is loaded or added.
        TestApp.setOnline(false);
        MainActivity activity = TestApp.start();
        assertNull(consent().loadConsentData().consentSource);
        assertTrue(activity.interstitialAd.request.extras.isEmpty());
        assertNull(activity.adView.request);
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.bannerLayout)).getChildCount());

        // PERSONALIZED is stored again as programmatic, but its requests get no npa extras.
        consent().setConsentStatus(ConsentStatus.PERSONALIZED, "consent_form");
        activity = TestApp.start();
        assertEquals("programmatic", consent().loadConsentData().consentSource);
        assertTrue(activity.interstitialAd.request.extras.isEmpty());
    }

    /**
     * Compares by identity against every receiver the application has registered.
     */
    static boolean registered(BroadcastReceiver receiver) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver == receiver);
    }

    @Test
    public void theConnectivityReceiverIsUnregisteredOnceWhenFinishing() {
        ActivityController<MainActivity> controller = TestApp.launch();
        BroadcastReceiver receiver = controller.get().connectivityReceiver;
        // A full pause, stop, restart cycle must leave the receiver registered.
        controller.pause().stop().restart().start().resume();
        assertTrue(registered(receiver));
        // Only when finishing does tearing down unregister the receiver and clear the field.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertNull(controller.get().connectivityReceiver);
        assertFalse(registered(receiver));

        // finished before it resumed: onResume unregisters, and onPause and onStop leave it be
        controller = Robolectric.buildActivity(MainActivity.class).create().start();
        receiver = controller.get().connectivityReceiver;
        controller.get().finish();
        controller.resume();
        assertFalse(registered(receiver));
        controller.pause().stop().destroy();
    }
}
