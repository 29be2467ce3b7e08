/*
 * Stateless event shared through INSTANCE; its private constructor passes null to AdEvent.
 */
package ads.events;

public final class AdInitSucceed extends AdEvent {

    public final static AdInitSucceed INSTANCE = new AdInitSucceed();

    private AdInitSucceed() {
        super(null);
    }

    @Override
    public String toString() {
        return "AdInitSucceed";
    }
}
