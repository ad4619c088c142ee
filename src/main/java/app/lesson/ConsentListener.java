package app.lesson;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentFormShowListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.belveZa.parlerFr.MainActivity;

/**
 * Logs consent-form errors; onConsentFormLoaded() shows the consent form.
 */
public class ConsentListener extends ConsentFormListener {

    public final MainActivity activity;

    public ConsentListener(MainActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    // Shows the consent form, reporting any failure to the form's listener
    @Override
    public void onConsentFormLoaded() {
        Log.e("TagConsent", "Consent EU Show");
        ConsentForm form = this.activity.consentForm;
        ConsentFormListener listener;
        String message;
        // The form is shown only when it is LOADED and the user is not tagged under the age of
        // consent. Every other path sends exactly one message to form.listener.onConsentFormError.
        if (form.loadState != ConsentForm.LoadState.LOADED) {
            listener = form.listener;
            message = "Consent form is not ready to be displayed.";
        } else {
            ConsentInformation information = ConsentInformation.getInstance(form.context);
            boolean underAgeOfConsent;
            // The under-age flag is read while holding the lock on information.
            synchronized (information) {
                underAgeOfConsent = information.loadConsentData().underAgeOfConsent;
            }
            if (underAgeOfConsent) {
                listener = form.listener;
                message = "Error: tagged for under age of consent";
            } else {
                // The dialog fills the window, on a fully transparent background.
                form.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                form.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                form.dialog.setOnShowListener(new ConsentFormShowListener(form));
                form.dialog.show();
                // On success it returns without calling any listener.
                if (form.dialog.isShowing()) {
                    return;
                }
                listener = form.listener;
                message = "Consent form could not be displayed.";
            }
        }
        listener.onConsentFormError(message);
    }

    @Override
    public void onConsentFormError(String message) {
        Log.e("TagConsent", message);
    }

    @Override
    public void onConsentFormOpened() {
    }
}
