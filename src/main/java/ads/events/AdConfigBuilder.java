/*
 * Collects an app id into a fresh Bundle and hands it, with the Context, to a new AdConfig; the
 * listener stays null because nothing here assigns it.
 */
package ads.events;

import android.content.Context;
import android.os.Bundle;

public final class AdConfigBuilder {

    private final Context context;
    private final Bundle extras;

    public AdConfigBuilder(Context context) {
        this.context = context;
        this.extras = new Bundle();
        this.listener = null;
    }

    public final AdConfig build() {
        // Every build shares this builder's Bundle, so a later setAppId also changes configs that
        // were built earlier.
        return new AdConfig(this.context, this.extras, this.listener);
    }

    public final AdConfigBuilder setAppId(String appId) {
        // A null id is skipped, which keeps any earlier value.
        if (appId != null) {
            this.extras.putString("appId", appId);
        }
        return this;
    }
    private AdEventListener listener;
}
