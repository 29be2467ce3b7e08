/*
 * Single shared SnapAdEvent with no data, reached through INSTANCE and printed as SnapAdDismissed.
 */
package ads.events;

public final class SnapAdDismissed extends SnapAdEvent {

    public final static SnapAdDismissed INSTANCE = new SnapAdDismissed();

    private SnapAdDismissed() {
        super(null);
    }

    @Override
    public String toString() {
        return "SnapAdDismissed";
    }
}
