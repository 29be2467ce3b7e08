/*
 * Data-free event shared through INSTANCE and printed as AdPaused.
 */
package ads.events;

public final class AdPaused extends AdEvent {

    public final static AdPaused INSTANCE = new AdPaused();

    private AdPaused() {
        super(null);
    }

    @Override
    public String toString() {
        return "AdPaused";
    }
}
