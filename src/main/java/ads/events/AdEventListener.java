/*
 * Callback given each SnapAdEvent together with an ad id that may be null.
 */
package ads.events;

import androidx.annotation.Nullable;

public interface AdEventListener {

    void onEvent(SnapAdEvent adEvent, @Nullable String adId);
}
