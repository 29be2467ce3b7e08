/*
 * Single shared event with no data, reached through INSTANCE and printed as AdSessionClosed.
 */
package ads.events;

public final class AdSessionClosed extends AdEvent {

    public final static AdSessionClosed INSTANCE = new AdSessionClosed();

    private AdSessionClosed() {
        super(null);
    }

    @Override
    public String toString() {
        return "AdSessionClosed";
    }
}
