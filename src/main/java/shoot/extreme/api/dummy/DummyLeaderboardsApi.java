/*
 * Leaderboards backend whose getClient always returns null, so no leaderboards client is ever
 * provided.
 */
package shoot.extreme.api.dummy;

import shoot.extreme.api.AbstractLeaderboardsApi;
import shoot.extreme.api.LeaderboardsClientApi;

public class DummyLeaderboardsApi extends AbstractLeaderboardsApi {
    @Override
    protected LeaderboardsClientApi getClient() {
        return null;
    }
}
