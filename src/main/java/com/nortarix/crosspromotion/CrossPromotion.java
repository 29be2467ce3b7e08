package com.nortarix.crosspromotion;

import com.nortarix.global_module.Logger;

/**
 * The cross-promotion module.
 */
public class CrossPromotion {
    private static final String TAG = "CrossPromotion";

    /**
     * Tells the module that a native screen (the store, the review) is opening over the game.
     */
    public static void nativeOpened() {
        Logger.logmsg(TAG, "A native screen is opening over the game");
    }
}
