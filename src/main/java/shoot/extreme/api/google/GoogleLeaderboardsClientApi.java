/*
 * Adapts a Play Games LeaderboardsClient to LeaderboardsClientApi. submitScore forwards the name
 * and score unchanged. showLeaderboards requests the intent for the named leaderboard and, only on
 * success, starts it from the platform activity under the LEADERBOARD_UI request code, so a failed
 * request opens no screen.
 */
package shoot.extreme.api.google;

import android.content.Intent;

import com.google.android.gms.games.LeaderboardsClient;

import shoot.extreme.api.LeaderboardsClientApi;
import shoot.extreme.api.Platform;
import shoot.extreme.api.PlatformRequestCode;

public class GoogleLeaderboardsClientApi implements LeaderboardsClientApi {

    private final LeaderboardsClient _leaderboardsClient;

    public GoogleLeaderboardsClientApi(LeaderboardsClient leaderboardsClient) {
        _leaderboardsClient = leaderboardsClient;
    }

    @Override
    public void showLeaderboards(String leaderboardName) {
        _leaderboardsClient.getLeaderboardIntent(leaderboardName).addOnSuccessListener(intent -> {
            Platform.getApiInstance().getActivity().startActivityForResult(intent, PlatformRequestCode.LEADERBOARD_UI.getId());
        });
    }

    @Override
    public void submitScore(String leaderboardName, long score) {
        _leaderboardsClient.submitScore(leaderboardName, score);
    }
}
