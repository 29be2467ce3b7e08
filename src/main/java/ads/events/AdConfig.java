/*
 * Immutable ad setup holding a Context, a listener and a Bundle of options that each getter reads
 * by key when called, with every boolean flag defaulting to false when its key is absent.
 */
package ads.events;

import android.content.Context;
import android.os.Bundle;

public final class AdConfig {

    private final Context context;
    private final Bundle extras;

    /**
     * Keeps the given Bundle itself rather than a copy, so later changes to that Bundle show up in
     * these getters.
     */
    public AdConfig(Context context, Bundle bundle, AdEventListener adEventListener) {
        this.context = context;
        this.extras = bundle;
        this.listener = adEventListener;
    }

    private final AdEventListener listener;

    /**
     * Returns null when no appId key has been put in the Bundle.
     */
    public final String getAppId() {
        return this.extras.getString("appId");
    }

    public final Context getContext() {
        return this.context;
    }


    public final boolean isVidAdSoundDisabled() {
        return this.extras.getBoolean("disableVidAdSound", false);
    }

    public final boolean isRxJavaErrorHandling() {
        return this.extras.getBoolean("rxJavaErrorHandling", false);
    }

    public final AdEventListener getListener() {
        return this.listener;
    }

    public final boolean isTestMode() {
        return this.extras.getBoolean("testMode", false);
    }
}
