/*
 * Single shared SnapAdEvent with no data, reached through INSTANCE; its private constructor passes
 * null to SnapAdEvent, and toString gives the class name.
 */
package ads.events;

public final class SnapBannerAdImpressionRecorded extends SnapAdEvent {

    public final static SnapBannerAdImpressionRecorded INSTANCE = new SnapBannerAdImpressionRecorded();

    private SnapBannerAdImpressionRecorded() {
        super(null);
    }

    @Override
    public String toString() {
        return "SnapBannerAdImpressionRecorded";
    }
}
