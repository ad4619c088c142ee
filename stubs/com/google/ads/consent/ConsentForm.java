/*
 * Stand-in for the ad consent library (not served): the consent form is a dialog holding a
 * WebView. When its page has loaded the form is LOADED and listener.onConsentFormLoaded() runs; a link to
 * consent://choice?status=<ConsentStatus> on the page stores that status, closes the dialog and
 * calls listener.onConsentFormClosed(status, false).
 */
package com.google.ads.consent;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URL;

public class ConsentForm {

    public enum LoadState {
        NOT_READY, LOADING, LOADED
    }

    public static class Builder {
        public final Context context;
        public final URL privacyUrl;
        public ConsentFormListener listener;
        public boolean personalizedAdsOption;
        public boolean nonPersonalizedAdsOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }
    }

    public LoadState loadState = LoadState.NOT_READY;
    public final ConsentFormListener listener;
    public final Context context;
    public final Dialog dialog;
    public final WebView webView;

    public ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        dialog = new Dialog(context);
        webView = new WebView(context);
        dialog.setContentView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadState = LoadState.LOADED;
                listener.onConsentFormLoaded();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (!"consent".equals(uri.getScheme())) {
                    return false;
                }
                ConsentStatus status = ConsentStatus.valueOf(uri.getQueryParameter("status"));
                ConsentInformation.getInstance(context).setConsentStatus(status, "consent_form");
                dialog.dismiss();
                listener.onConsentFormClosed(status, false);
                return true;
            }
        });
    }
}
