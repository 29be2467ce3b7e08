/*
 * Single shared SnapAdEvent with no data, reached through INSTANCE and printed as
 * SnapAdInitSucceeded.
 */
package ads.events;

public final class SnapAdInitSucceeded extends SnapAdEvent {

    public final static SnapAdInitSucceeded INSTANCE = new SnapAdInitSucceeded();

    private SnapAdInitSucceeded() {
        super(null);
    }

    @Override
    public String toString() {
        return "SnapAdInitSucceeded";
    }
}
