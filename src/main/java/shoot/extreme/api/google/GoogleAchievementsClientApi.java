/*
 * Adapts a Play Games AchievementsClient to the game's AchievementsClientApi. Increment and unlock
 * pass straight through. showAchievements fetches the achievements intent asynchronously, and only
 * once that task succeeds does it launch the intent from the platform activity with the
 * ACHIEVEMENTS_UI request code, so a failed fetch shows nothing.
 */
package shoot.extreme.api.google;

import android.content.Intent;

import com.google.android.gms.games.AchievementsClient;

import shoot.extreme.api.AchievementsClientApi;
import shoot.extreme.api.Platform;
import shoot.extreme.api.PlatformRequestCode;

public class GoogleAchievementsClientApi implements AchievementsClientApi {

    private final AchievementsClient _achievementsClient;

    public GoogleAchievementsClientApi(AchievementsClient achievementsClient) {
        _achievementsClient = achievementsClient;
    }

    @Override
    public void increment(String achievementId, int numSteps) {
        _achievementsClient.increment(achievementId, numSteps);
    }
    @Override
    public void showAchievements() {
        _achievementsClient.getAchievementsIntent().addOnSuccessListener(intent -> {
            Platform.getApiInstance().getActivity().startActivityForResult(intent, PlatformRequestCode.ACHIEVEMENTS_UI.getId());
        });
    }

    @Override
    public void unlock(String achievementId) {
        _achievementsClient.unlock(achievementId);
    }
}
