package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's AdError (an ad service, not served here).
 */
public class AdError {
    private final String mMessage;

    public AdError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
