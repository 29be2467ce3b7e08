package com.nortarix.monetization.ads;

import android.app.Activity;

import com.nortarix.monetization.ads.mediators.Interfaces.InterstitialInterface;

/**
 * The monetization module: the game's activity, the premium flag and the selected interstitial.
 */
public class AdsModule {
    public static Activity _activity;

    /**
     * Premium users see no ads.
     */
    public static boolean sIsPremium = false;

    /**
     * This build holds no interstitial mediator, so the selection is one that never shows.
     */
    private final InterstitialInterface mSelectedInterstitial = () -> false;

    public InterstitialInterface getSelectedInterstitial() {
        return mSelectedInterstitial;
    }
}
