/*
 * Contract for an ad source that takes an AdConfig, listeners, a session, and load and show
 * requests.
 */
package ads.events;

public interface AdController {

    String getAdId();

    boolean initialize(AdConfig adConfig);

    boolean isReady();

    void addListener(AdEventListener adEventListener);

    void setSession(AdSession adSession);

    void loadAd(AdRequest adRequest);

    void showAd(AdRequest adRequest);
}
