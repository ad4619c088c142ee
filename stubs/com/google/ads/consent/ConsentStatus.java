/* Stand-in for the ad consent library (not served): the user's consent to ads. */
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED, NON_PERSONALIZED, UNKNOWN
}
