/*
 * Data-free event shared through INSTANCE and printed as AdResumed.
 */
package ads.events;

public final class AdResumed extends AdEvent {

    public final static AdResumed INSTANCE = new AdResumed();

    private AdResumed() {
        super(null);
    }

    @Override
    public String toString() {
        return "AdResumed";
    }
}
