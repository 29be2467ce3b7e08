/*
 * Achievements backend whose getClient always returns null, so no achievements client is ever
 * provided.
 */
package shoot.extreme.api.dummy;

import shoot.extreme.api.AbstractAchievementsApi;
import shoot.extreme.api.AchievementsClientApi;

public class DummyAchievementsApi extends AbstractAchievementsApi {
    @Override
    protected AchievementsClientApi getClient() {
        return null;
    }
}
