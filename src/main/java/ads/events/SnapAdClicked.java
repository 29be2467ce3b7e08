/*
 * Single shared SnapAdEvent with no data, reached through INSTANCE and printed as SnapAdClicked.
 */
package ads.events;

public final class SnapAdClicked extends SnapAdEvent {

    public final static SnapAdClicked INSTANCE = new SnapAdClicked();

    private SnapAdClicked() {
        super(null);
    }

    @Override
    public String toString() {
        return "SnapAdClicked";
    }
}
