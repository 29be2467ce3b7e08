/*
 * Single shared SnapAdEvent with no data, reached through INSTANCE and printed as
 * SnapAdRewardEarned.
 */
package ads.events;

public final class SnapAdRewardEarned extends SnapAdEvent {

    public final static SnapAdRewardEarned INSTANCE = new SnapAdRewardEarned();

    private SnapAdRewardEarned() {
        super(null);
    }

    @Override
    public String toString() {
        return "SnapAdRewardEarned";
    }
}
