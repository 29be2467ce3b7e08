/*
 * Reports a tap on the app-open ad to Firebase Analytics as the event app_open_tap, with no
 * parameters.
 */
package com.nortarix.monetization.ads;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Ad events reported to Firebase Analytics.
 */
public class FireBaseAnalytics {
    public static void reportAppOpenTap(Activity activity) {
        FirebaseAnalytics.getInstance(activity).logEvent("app_open_tap", null);
    }
}
