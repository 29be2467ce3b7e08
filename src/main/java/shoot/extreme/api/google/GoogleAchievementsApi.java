/*
 * Builds an achievements client on demand from the platform's current activity and the
 * GoogleSignInAccount that GoogleSignIn.c returns for it. Each call to getClient makes a fresh
 * GoogleAchievementsClientApi wrapper, and when that account is null it returns null instead.
 */
package shoot.extreme.api.google;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;

import shoot.extreme.api.AbstractAchievementsApi;
import shoot.extreme.api.AchievementsClientApi;
import shoot.extreme.api.Platform;

public class GoogleAchievementsApi extends AbstractAchievementsApi {
    @Override
    protected AchievementsClientApi getClient() {
        Activity activity = Platform.getApiInstance().getActivity();
        GoogleSignInAccount account = GoogleSignIn.c(activity);
        return account == null ? null : new GoogleAchievementsClientApi(Games.a(activity, account));
    }
}
