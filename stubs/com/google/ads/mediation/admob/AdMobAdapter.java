/* Stand-in for the ad network adapter whose class keys an ad request's extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
