/*
 * Clicks the bottom bar of a started MainActivity and checks the results of
 * BottomNavigationMenuCallback and BottomNavigationPresenter: the store, share and privacy
 * actions; the consent form that privacy builds; and the selection and badges kept when the
 * activity is recreated. Each tap idles afterwards, so the started intent or added fragment can be
 * read at once. Consent results are checked through the messages logged under the TagConsent tag.
 */
package com.belveZa.parlerFr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.transition.Transition;
import androidx.transition.TransitionListenerAdapter;

import app.lesson.ConsentListener;
import app.lesson.PrivacyFragment;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    /**
     * item is a position in the menu view's buttons array, not a menu id. The assertions below
     * show that positions 0 to 3 are more apps, rate, share and privacy.
     */
    static void tap(MainActivity activity, int item) {
        activity.bottomNav.menuView.buttons[item].performClick();
        TestApp.idle();
    }

    /**
     * The message must match a whole log entry exactly, so any change to its wording fails the
     * check.
     */
    static boolean logged(String message) {
        return ShadowLog.getLogsForTag("TagConsent").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void barActionsOpenTheStoresAndShareWithoutTakingTheSelection() {
        MainActivity activity = TestApp.start();
        tap(activity, 1);
        // The rate case builds its market address from the package name, here
        // com.belveZa.parlerFr.
        assertEquals("market://details?id=com.belveZa.parlerFr", TestApp.nextStarted().getDataString());
        tap(activity, 0);
        assertEquals("market://developer?id=ExampleDeveloper", TestApp.nextStarted().getDataString());
        tap(activity, 2);
        // Share starts Intent.createChooser, so the recorded intent is the chooser and the share
        // intent itself sits in its EXTRA_INTENT extra.
        Intent share = TestApp.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.shareBodyTxt) + "\nhttp://play.google.com/store/apps/details?id=com.belveZa.parlerFr",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.shareSubjectTxt), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The callback returns false for all four actions, so the selection stays on
        // navigation_moreApp and the share button never becomes selected.
        assertEquals(R.id.navigation_moreApp, activity.bottomNav.getSelectedItemId());
        assertFalse(activity.bottomNav.menuView.buttons[2].isSelected());

        // From here the market intents are expected to end in the https addresses, which the
        // callback starts only after catching ActivityNotFoundException.
        TestApp.noStoreApp();
        tap(activity, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.belveZa.parlerFr", TestApp.nextStarted().getDataString());
        tap(activity, 0);
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper", TestApp.nextStarted().getDataString());
    }

    @Test
    public void privacyShowsItsPageAndTheConsentFormThatStoresTheChoice() {
        MainActivity activity = TestApp.start();
        tap(activity, 3);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof PrivacyFragment);
        // While the privacy page is shown, the bar is hidden and the action bar shows the up
        // arrow.
        assertEquals(View.GONE, activity.bottomNav.getVisibility());
        assertTrue(LessonsTest.upArrow(activity));
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) activity.findViewById(R.id.privacyTxt)).getLastLoadedUrl());

        ConsentForm form = activity.consentForm;
        assertTrue(form.listener instanceof ConsentListener);
        assertEquals("file:///android_asset/consentform.html", shadowOf(form.webView).getLastLoadedUrl());
        // Calling onConsentFormLoaded before the page has finished only logs that the form is not
        // ready. The dialog appears only after onPageFinished has set the state to LOADED.
        form.listener.onConsentFormLoaded();
        assertTrue(logged("Consent form is not ready to be displayed."));
        WebViewClient page = shadowOf(form.webView).getWebViewClient();
        page.onPageFinished(form.webView, "file:///android_asset/consentform.html");
        assertEquals(ConsentForm.LoadState.LOADED, form.loadState);
        assertTrue(form.dialog.isShowing());

        // The form's WebViewClient handles the consent-scheme URL itself and returns true. It
        // closes the dialog and stores NON_PERSONALIZED, which ConsentInformation then reads back.
        assertTrue(page.shouldOverrideUrlLoading(form.webView, "consent://choice?status=NON_PERSONALIZED"));
        assertFalse(form.dialog.isShowing());
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).loadConsentData().consentStatus);

        // Back pops the transaction that the callback added to the back stack, and the bar becomes
        // visible again.
        activity.onBackPressed();
        TestApp.idle();
        assertEquals(View.VISIBLE, activity.bottomNav.getVisibility());
    }

    @Test
    public void aUserUnderTheAgeOfConsentGetsAMessageInsteadOfTheForm() {
        MainActivity activity = TestApp.start();
        // The underAge flag is committed before the tap. When the page finishes, it logs an error
        // and the dialog is not shown.
        activity.getSharedPreferences("consent", 0).edit().putBoolean("underAge", true).commit();
        tap(activity, 3);
        ConsentForm form = activity.consentForm;
        shadowOf(form.webView).getWebViewClient().onPageFinished(form.webView, "file:///android_asset/consentform.html");
        assertFalse(form.dialog.isShowing());
        assertTrue(logged("Error: tagged for under age of consent"));
    }

    @Test
    public void theBarFollowsTheCheckedItemAndKeepsItsStateWhenRecreated() {
        ActivityController<MainActivity> controller = TestApp.launch();
        BottomNavigationMenuView bar = controller.get().bottomNav.menuView;
        // A one-element array lets the anonymous listener record that a transition started.
        boolean[] transition = {false};
        bar.set.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(@NonNull Transition t) {
                transition[0] = true;
            }
        });
        // Checking the share item directly makes the presenter's updateMenuView take it as the
        // selection. Because the selected id changed, it begins a delayed transition on the bar's
        // set, which is what the listener records.
        controller.get().bottomNav.menu.findItem(R.id.navigation_share).setChecked(true);
        TestApp.idle();
        assertEquals(R.id.navigation_share, controller.get().bottomNav.getSelectedItemId());
        assertTrue(bar.buttons[2].isSelected());
        assertFalse(bar.buttons[0].isSelected());
        assertTrue(transition[0]);

        // The rate badge of 3 is saved through BadgeUtils and comes back in the recreated bar.
        // Share never had a badge, so its entry restores as null.
        bar.getBadgeDrawables().put(R.id.navigation_rate, new BadgeDrawable(3));
        controller.recreate();
        TestApp.idle();
        BottomNavigationMenuView recreated = controller.get().bottomNav.menuView;
        assertEquals(R.id.navigation_share, recreated.getSelectedItemId());
        assertTrue(recreated.buttons[2].isSelected());
        assertEquals(3, recreated.getBadgeDrawables().get(R.id.navigation_rate).number);
        assertNull(recreated.getBadgeDrawables().get(R.id.navigation_share));
    }
}
