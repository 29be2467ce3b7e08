/*
 * Single shared SnapAdEvent with no data, reached through INSTANCE; its constructor passes null to
 * SnapAdEvent.
 */
package ads.events;

public final class SnapAdImpressionHappened extends SnapAdEvent {

    public final static SnapAdImpressionHappened INSTANCE = new SnapAdImpressionHappened();

    private SnapAdImpressionHappened() {
        super(null);
    }

    @Override
    public String toString() {
        return "SnapAdImpressionHappened";
    }
}
