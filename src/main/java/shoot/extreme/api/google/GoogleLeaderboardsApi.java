/*
 * Builds a leaderboards client on demand from the platform's current activity and the
 * GoogleSignInAccount that GoogleSignIn.c returns for it. Each call to getClient makes a fresh
 * GoogleLeaderboardsClientApi wrapper, and when that account is null it returns null instead.
 */
package shoot.extreme.api.google;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;

import shoot.extreme.api.AbstractLeaderboardsApi;
import shoot.extreme.api.LeaderboardsClientApi;
import shoot.extreme.api.Platform;

public class GoogleLeaderboardsApi extends AbstractLeaderboardsApi {
    @Override
    protected LeaderboardsClientApi getClient() {
        Activity activity = Platform.getApiInstance().getActivity();
        GoogleSignInAccount account = GoogleSignIn.c(activity);
        return account == null ? null : new GoogleLeaderboardsClientApi(Games.b(activity, account));
    }
}
