/*
 * Single shared SnapAdEvent with no data, reached through INSTANCE and printed as SnapAdVisible.
 */
package ads.events;

public final class SnapAdVisible extends SnapAdEvent {

    public final static SnapAdVisible INSTANCE = new SnapAdVisible();

    private SnapAdVisible() {
        super(null);
    }

    @Override
    public String toString() {
        return "SnapAdVisible";
    }
}
