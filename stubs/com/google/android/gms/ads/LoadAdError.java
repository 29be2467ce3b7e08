package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's LoadAdError (an ad service, not served here).
 */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
