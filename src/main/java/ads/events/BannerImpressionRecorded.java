/*
 * Single shared AdEvent with no data, reached through INSTANCE and printed as
 * BannerImpressionRecorded.
 */
package ads.events;

public final class BannerImpressionRecorded extends AdEvent {

    public final static BannerImpressionRecorded INSTANCE = new BannerImpressionRecorded();

    private BannerImpressionRecorded() {
        super(null);
    }

    @Override
    public String toString() {
        return "BannerImpressionRecorded";
    }
}
