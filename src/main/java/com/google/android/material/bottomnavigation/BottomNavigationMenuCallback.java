/*
 * Routes bottom navigation taps. A tap on the item that is already selected goes to the view's
 * reselect listener. Taps on four action items start store, share or privacy flows from the main
 * activity and return false. The listeners and selected id are read from the navigation view
 * passed to the constructor. The activity is reached through the selection listener, which is cast
 * to BottomNavListener, and the intents, fragment transaction and consent form built here are
 * stored in the activity's fields.
 */
package com.google.android.material.bottomnavigation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import app.lesson.ConsentListener;
import app.lesson.PrivacyFragment;

import com.google.ads.consent.ConsentForm;
import com.belveZa.parlerFr.MainActivity;
import com.belveZa.parlerFr.BottomNavListener;
import com.belveZa.parlerFr.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Menu callback for the bottom navigation view navigationView that decides whether a tapped item
 * becomes the selected one.
 */
public class BottomNavigationMenuCallback implements MenuBuilder.Callback {
    /**
     * Source of the listeners and the selected item id read on each tap; it is set once, in the
     * constructor.
     */
    public final BottomNavigationView navigationView;


    public BottomNavigationMenuCallback(BottomNavigationView navigationView) {
        this.navigationView = navigationView;
    }

    /**
     * Mode changes need no handling here.
     */
    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // Reselection is checked first, so tapping the current item while a reselect listener is
        // set never reaches the action cases below.
        BottomNavigationView.OnNavigationItemReselectedListener reselectedListener = this.navigationView.reselectedListener;
        if (reselectedListener != null && item.getItemId() == this.navigationView.getSelectedItemId()) {
            this.navigationView.reselectedListener.onNavigationItemReselected(item);
            return true;
        } else if (this.navigationView.selectedListener == null) {
            // Without a selection listener the activity cannot be reached, so no action runs and
            // the tap is reported as unhandled.
            return false;
        }
        else {
            // selectedListener must be a BottomNavListener, because the cast throws otherwise.
            BottomNavListener listener = (BottomNavListener) this.navigationView.selectedListener;
            // The activity is the context that starts every action, and its fields hold the
            // intent, transaction and form each action creates.
            MainActivity mainActivity = listener.mainActivity;
            /*
            Switch Cases
            for MoreApps, Rate, Share and Privacy bottom nav menu.
             */
            boolean specialCase = false;

            // Each matched case sets specialCase to true; any other id leaves it false.
            switch (item.getItemId()) {
                case R.id.navigation_moreApp:
                    // Action for MoreApps.
                    mainActivity.uri = Uri.parse("market://developer?id=ExampleDeveloper");
                    mainActivity.intent = new Intent(Intent.ACTION_VIEW, mainActivity.uri);
                    // No-history keeps the store page off the back stack, and new-document
                    // together with multiple-task opens it in its own task.
                    mainActivity.intent.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    );
                    // If no app handles the market scheme, startActivity throws
                    // ActivityNotFoundException and the same page is opened as a web address
                    // instead.
                    try {
                        mainActivity.startActivity(mainActivity.intent);
                    } catch (ActivityNotFoundException e) {
                        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
                    }
                    specialCase = true;
                    break;
                case R.id.navigation_rate:
                    // Action for Rate.
                    mainActivity.uri = Uri.parse("market://details?id=" + mainActivity.getPackageName());
                    mainActivity.intent = new Intent(Intent.ACTION_VIEW, mainActivity.uri);
                    mainActivity.intent.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                    );
                    // Same fallback as the case above, built from this app's package name so both
                    // forms point at this app's own listing.
                    try {
                        mainActivity.startActivity(mainActivity.intent);
                    } catch (ActivityNotFoundException e) {
                        mainActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + mainActivity.getPackageName())));
                    }
                    specialCase = true;
                    break;
                case R.id.navigation_share:
                    // Action for Share.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String shareBodyTxt = mainActivity.getResources().getString(R.string.shareBodyTxt);
                    // The web store address for this package is appended on its own line after the
                    // share text.
                    shareBodyTxt += "\n" + Uri.parse("http://play.google.com/store/apps/details?id=" + mainActivity.getPackageName());
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, mainActivity.getResources().getString(R.string.shareSubjectTxt));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyTxt);
                    // A chooser asks the user for the sharing app on each tap instead of using a
                    // default.
                    mainActivity.startActivity(Intent.createChooser(shareIntent, "Choose sharing method"));
                    specialCase = true;
                    break;

                case R.id.navigation_privacy:
                    /*
                    Action for ShowPrivacyFragment.
                     */
                    // show fragment.
                    mainActivity.transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                    // add rather than replace puts the privacy fragment over the current content
                    // of frameLayout, and addToBackStack lets the back button remove it.
                    mainActivity.transaction.add(
                            R.id.frameLayout,
                            new PrivacyFragment(),
                            "PrivacyFragmentTag"
                    );
                    mainActivity.transaction.addToBackStack(null);
                    mainActivity.transaction.commit();
                    // Build and load the ad consent form.
                    URL url;
                    try {
                        url = new URL("http://www.policy-host.example/privacy_policy_Learn_More_Languages(LML).html");
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        // When the address fails to parse, the builder receives null.
                        url = null;
                    }
                    ConsentForm.Builder builder = new ConsentForm.Builder(mainActivity, url);
                    builder.listener = new ConsentListener(mainActivity);
                    // Enabling both options lets the form offer personalized and non-personalized
                    // ads.
                    builder.personalizedAdsOption = true;
                    builder.nonPersonalizedAdsOption = true;
                    ConsentForm form = new ConsentForm(builder);
                    // Stored on the activity so it can reach the form after this method returns.
                    mainActivity.consentForm = form;
                    ConsentForm.LoadState loadState = form.loadState;
                    // A form that is already loading reports an error through the listener's
                    // onConsentFormError, and a loaded one calls onConsentFormLoaded at once. The local
                    // asset page is loaded only in the remaining case.
                    if (loadState == ConsentForm.LoadState.LOADING) {
                        form.listener.onConsentFormError("Cannot simultaneously load multiple consent forms.");
                    } else if (loadState == ConsentForm.LoadState.LOADED) {
                        form.listener.onConsentFormLoaded();
                    } else {
                        // Setting LOADING before loadUrl means a second privacy tap during loading
                        // takes the error branch above.
                        form.loadState = ConsentForm.LoadState.LOADING;
                        form.webView.loadUrl("file:///android_asset/consentform.html");
                    }
                    specialCase = true;
                    break;
            }

            // Action items return false, so the tap is not reported as selecting them; any other
            // item returns true.
            return !specialCase;
        }
    }
}
