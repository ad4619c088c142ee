/* Stand-in for the ad consent library (not served): told of the consent form's events. */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    /** The user chose a status on the form, which is then closed. */
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    /** The form failed, with why. */
    public void onConsentFormError(String errorDescription) {
    }

    /** The form's page has loaded. */
    public void onConsentFormLoaded() {
    }

    /** The form is shown. */
    public void onConsentFormOpened() {
    }
}
