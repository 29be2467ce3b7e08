/*
 * Single shared event with no data, reached through INSTANCE and printed as AdRewardEarned.
 */
package ads.events;

public final class AdRewardEarned extends AdEvent {

    public final static AdRewardEarned INSTANCE = new AdRewardEarned();

    private AdRewardEarned() {
        super(null);
    }

    @Override
    public String toString() {
        return "AdRewardEarned";
    }
}
