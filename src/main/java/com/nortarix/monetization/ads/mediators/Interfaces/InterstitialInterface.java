package com.nortarix.monetization.ads.mediators.Interfaces;

/**
 * An interstitial mediator, as the ads module selects it.
 */
public interface InterstitialInterface {
    /**
     * True while the interstitial is on screen.
     */
    boolean isShowing();
}
