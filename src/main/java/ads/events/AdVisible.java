/*
 * Data-free event shared through INSTANCE and printed as AdVisible.
 */
package ads.events;

public final class AdVisible extends AdEvent {

    public final static AdVisible INSTANCE = new AdVisible();

    private AdVisible() {
        super(null);
    }

    @Override
    public String toString() {
        return "AdVisible";
    }
}
