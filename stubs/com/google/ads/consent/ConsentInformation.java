/*
 * Stand-in for the ad consent library (not served): keeps the consent status in
 * SharedPreferences. Its update task contacts no server and reports the stored status.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class ConsentInformation {

    private static ConsentInformation instance;

    public final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    /** The one instance for this application. */
    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ConsentInformation(context.getApplicationContext());
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    /** The stored consent data. */
    public ConsentData loadConsentData() {
        ConsentData data = new ConsentData();
        data.consentStatus = ConsentStatus.valueOf(preferences().getString("status", ConsentStatus.UNKNOWN.name()));
        data.consentSource = preferences().getString("source", null);
        data.underAgeOfConsent = preferences().getBoolean("underAge", false);
        return data;
    }

    /** Stores the status and where it came from. */
    public synchronized void setConsentStatus(ConsentStatus status, String source) {
        preferences().edit().putString("status", status.name()).putString("source", source).apply();
    }

    /** Whether this device is a registered test device: none is. */
    public boolean isTestDevice() {
        return false;
    }

    /** This device's id, hashed with MD5 as the test devices are listed. */
    public String getHashedDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(id).getBytes());
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static class ConsentData {
        public ConsentStatus consentStatus;
        public String consentSource;
        public boolean underAgeOfConsent;
    }

    public static class ConsentInfoUpdateTask extends AsyncTask<Void, Void, ConsentStatus> {
        public final String url;
        public final ConsentInformation information;
        public final List<String> publisherIds;
        public final ConsentInfoUpdateListener listener;

        public ConsentInfoUpdateTask(String url, ConsentInformation information, List<String> publisherIds,
                                     ConsentInfoUpdateListener listener) {
            this.url = url;
            this.information = information;
            this.publisherIds = publisherIds;
            this.listener = listener;
        }

        @Override
        protected ConsentStatus doInBackground(Void... voids) {
            return information.loadConsentData().consentStatus;
        }

        @Override
        protected void onPostExecute(ConsentStatus status) {
            listener.onConsentInfoUpdated(status);
        }
    }
}
