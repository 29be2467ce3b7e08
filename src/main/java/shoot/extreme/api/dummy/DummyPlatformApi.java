/*
 * Platform backend that does nothing. It wires the dummy leaderboards and achievements APIs into
 * the base class, and its sign-in methods and result handler are empty.
 */
package shoot.extreme.api.dummy;

import android.app.Activity;
import android.content.Intent;

import shoot.extreme.api.AbstractPlatformApi;

public class DummyPlatformApi extends AbstractPlatformApi {
    public DummyPlatformApi(Activity activity) {
        super(activity, new DummyLeaderboardsApi(), new DummyAchievementsApi());
    }

    @Override
    protected void onSignInResult(int requestCode, Intent data) {

    }

    @Override
    public void signIn() {

    }

    @Override
    public void silentSignIn() {

    }
}
