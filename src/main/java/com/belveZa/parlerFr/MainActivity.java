package com.belveZa.parlerFr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.lesson.DatabaseHelper;
import app.lesson.FormationsFragment;
import app.lesson.HideProgressRunnable;
import app.lesson.LessonsFragment;
import app.lesson.NetworkReceiver;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {
    public BottomNavigationView bottomNav;      //barre de navigation
    public FragmentTransaction transaction;
    public AdView adView;                                      //bannières Ads
    public AdRequest.Builder adRequestBuilder;
    public InterstitialAd interstitialAd;                        //pub Ads en entre leçons
    public LinearLayout bannerLayout;                    //layout de la bannière
    public Intent intent;
    public Uri uri;
    public DatabaseHelper helper;
    public ConsentForm consentForm;
    public BroadcastReceiver connectivityReceiver;                  //receiver for connectivity state
    public LinearLayout overlayLayout;
    // Static like adEntries below, so a recreated activity still knows the formation and the
    // lesson that its restored screens show.
    public static FormationsFragment.FormationItem selectedFormation;
    public static LessonsFragment.Lesson selectedLesson;

    @Override
    public void onBackPressed() {                  //AU CLIC SUR BOUTON RETOUR CYCLE FRAGMENTS
        // Back only pops when one of these three tagged fragments is present; otherwise the press
        // is ignored, since super is never called and the activity stays open.
        if (getSupportFragmentManager().findFragmentByTag("ListLessonsFragmentTag") != null || getSupportFragmentManager().findFragmentByTag("PlayFragmentTag") != null || getSupportFragmentManager().findFragmentByTag("PrivacyFragmentTag") != null) {          //CyclePlayLesson
            if(getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            FragmentManager m = getSupportFragmentManager();
            m.popBackStack();
        }
    }

    /**
     * Static, so the list is shared by every MainActivity instance and outlives activity
     * recreation.
     */
    public static ArrayList<LessonsFragment.AdEntry> adEntries = new ArrayList<>();

    public BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            helper = new DatabaseHelper(this);
            replaceFragment(R.id.frameLayout, new FormationsFragment());
            // The guard stops a second registration of the same receiver on this instance.
            if (connectivityReceiver == null) {
                connectivityReceiver = new NetworkReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(connectivityReceiver, filter);
            }
            if(getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);               //PAS DE FLECHE DE RETOUR SUR MODES PARCOURS
                getSupportActionBar().setDisplayShowTitleEnabled(true);    //TITRE FORMATION
            }

            setContentView(R.layout.activity_main);

            bottomNav = findViewById(R.id.nav_view);
            //INITIALISATION ADS
            adView = new AdView(this);
            interstitialAd = new InterstitialAd(this);

            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            String[] publisherIds = {"pub-0000000000000000"};
            ConsentInfoUpdateListener consentListener = new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // User's consent status successfully updated.
                    switch(consentStatus) {
                        // Only these two statuses are written back with the "programmatic" source;
                        // any other status leaves the stored value untouched.
                        case PERSONALIZED:
                            ConsentInformation.getInstance(MainActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED, "programmatic");
                            break;
                        case NON_PERSONALIZED:
                            ConsentInformation.getInstance(MainActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED, "programmatic");
                            break;
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // User's consent status failed to update.
                    Log.e("ERROR", errorDescription);
                }
            };
            //message de debug indiquant si l'appareil est un appareil de test
            String debugMessage;
            // The log names the device id only when isTestDevice() is false, so it can be registered for test
            // ads.
            if (consentInformation.isTestDevice()) {
                debugMessage = "This request is sent from a test device.";
            } else {
                String deviceId = consentInformation.getHashedDeviceId();
                debugMessage = "Use ConsentInformation.getInstance(context).addTestDevice(\"" + deviceId
                        + "\") to get test ads on this device.";
            }
            Log.i("ConsentInformation", debugMessage);
            // The update runs asynchronously, so the status read below may still be the previously
            // stored one; a changed answer reaches ad requests built on a later onCreate.
            new ConsentInformation.ConsentInfoUpdateTask("https://adservice.google.com/getconfig/pubvendors", consentInformation,
                    Arrays.asList(publisherIds), consentListener).execute();

            Bundle extras = new Bundle();
            ConsentStatus consentStatus;
            synchronized (consentInformation) {
                consentStatus = consentInformation.loadConsentData().consentStatus;
            }
            // Only NON_PERSONALIZED adds "npa"="1" to the AdMobAdapter extras; every other status
            // gets a plain builder.
            if(consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                extras.putString("npa", "1");
                adRequestBuilder = new AdRequest.Builder();
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            else
                adRequestBuilder = new AdRequest.Builder();

            // The banner is requested only here, so starting offline leaves bannerLayout null and
            // no banner for this activity instance.
            if(isNetworkAvailable()) {                                          //si réseau internet au démarrage on affiche la pub
                bannerLayout = findViewById(R.id.bannerLayout);
                adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
                adView.setAdSize(AdSize.BANNER);
                adView.loadAd(adRequestBuilder.build());
                bannerLayout.addView(adView);
            }

            // The interstitial shares the banner's builder, so the same consent extras apply.
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
            interstitialAd.loadAd(adRequestBuilder.build());

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Each onAdClosed() callback loads a fresh request with the same builder, keeping
                    // the consent extras on every later interstitial.
                    interstitialAd.loadAd(adRequestBuilder.build());
                }
            });
    }
    public void replaceFragment(int container, Fragment fragment) {
        FragmentManager m = getSupportFragmentManager();
        FragmentTransaction transaction = m.beginTransaction();
        transaction.add(container, fragment, null);
        transaction.addToBackStack("ListLessonsFragmentTag");
        // ClearFragmentsTask also calls this while the activity is stopped, after its state was saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The same check runs in onPause, onResume and onStop (which also unregisters before a
        // recreation, as the new instance registers its own); whichever runs first unregisters,
        // and the null stops a second unregister, which Android rejects with
        // IllegalArgumentException.
        if (isFinishing() && connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFinishing() && connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if ((isFinishing() || isChangingConfigurations()) && connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }
                                                                                        //GESTION DU BOUTON RETOUR ACTIONBAR
    @Override
    public boolean onSupportNavigateUp() {         //BOUTON RETOUR MODE PARCOURS ET ACTIONBAR
        // Returns true after handing off to onBackPressed, so the action bar button behaves
        // exactly like the hardware back key.
        onBackPressed();        //BOUTON RETOUR ACTIONBAR
        return true;
    }

    //RETIRE TOUS LES FRAGMENTS PUIS RÉAFFICHE LA LISTE DES FORMATIONS
    public class ClearFragmentsTask extends AsyncTask<String, Void, String> {
        public final MainActivity mainActivity = MainActivity.this;

        @Override
        public String doInBackground(String... url) {
            // The fragment manager belongs to the main thread; this runs there before onPostExecute.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each fragment gets its own transaction, committed before the next one is built.
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        FragmentManager m = getSupportFragmentManager();
                        FragmentTransaction transaction = m.beginTransaction();
                        transaction.remove(fragment);
                        transaction.commitAllowingStateLoss();
                    }
                }
            });
            return null;
        }

        @Override
        public void onPreExecute(){

        }
        @Override
        public void onPostExecute(String result) {
            // The progress overlay is hidden only if overlayLayout was ever set; the formations
            // list is shown again either way.
            if(overlayLayout != null)
                runOnUiThread(new HideProgressRunnable(this));
            replaceFragment(R.id.frameLayout, new FormationsFragment());
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting already counts as available.
        return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
    }
}
