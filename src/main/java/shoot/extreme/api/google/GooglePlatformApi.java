/*
 * Play Games sign-in for the platform layer, built on AbstractPlatformApi with the Google
 * leaderboards and achievements APIs. silentSignIn runs on the UI thread and returns early if a
 * stored account passes its checks. Otherwise it tries a silent sign-in and falls back to signIn
 * when that fails. signIn launches the interactive sign-in screen under the SIGN_IN request code
 * after a 4 second delay, and onSignInResult turns the returned intent into a task. Both the
 * silent and the interactive path end in handleSignIn, which reports to the inherited
 * onSignInSuccess or onSignInFailure.
 */
package shoot.extreme.api.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.Logger;

import shoot.extreme.api.AbstractPlatformApi;
import shoot.extreme.api.PlatformRequestCode;

public class GooglePlatformApi extends AbstractPlatformApi {

    /**
     * Built once in the constructor with the default games sign-in options, and used both for the
     * silent attempt and for the interactive intent.
     */
    private final GoogleSignInClient _signInClient;

    public GooglePlatformApi(Activity activity) {
        super(activity, new GoogleLeaderboardsApi(), new GoogleAchievementsApi());
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).
                        build();
        this._signInClient = GoogleSignIn.getClient(_activity, signInOptions);
    }

    /**
     * Turns a sign-in task into a single callback. A task that has already succeeded reports
     * success at once. A task that has not yet succeeded gets listeners, so its later success is
     * reported, or its failure is reported as the failure's toString text.
     */
    private void handleSignIn(Task<GoogleSignInAccount> task) {
        OnSuccessListener<GoogleSignInAccount> successListener = googleSignInAccount -> onSignInSuccess();
        OnFailureListener failureListener = failure -> onSignInFailure(failure.toString());
        if (task.isSuccessful()) {
            successListener.onSuccess(task.getResult());
        } else {
            Logger.logmsg("GeneralAllMsg", "");
            task.addOnSuccessListener(successListener).addOnFailureListener(failureListener);
        }
    }

    @Override
    protected void onSignInResult(int requestCode, Intent data) {
        handleSignIn(GoogleSignIn.getSignedInAccountFromIntent(data));
    }

    @Override
    public void signIn() {
        CrossPromotion.nativeOpened();
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created inside the UI-thread runnable, so the no-argument Handler binds to the
                // main looper and the delayed launch also runs on the UI thread.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent signInIntent = _signInClient.getSignInIntent();
                        Logger.logmsg("GeneralAllMsg", "Signing with UI. with startActivityForResult");
                        _activity.startActivityForResult(signInIntent, PlatformRequestCode.SIGN_IN.getId());
                    }
                }, 4000);

            }
        });

    }

    @Override
    public void silentSignIn() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleSignInAccount lastSignedInAccount = GoogleSignIn.c(_activity);
                if (lastSignedInAccount != null && GoogleSignIn.e(lastSignedInAccount)) {
                    if (!lastSignedInAccount.E2()) {
                        Logger.logmsg("GeneralAllMsg", "Not need to sign in. Already has a valid account");
                        return;
                    }
                }
                Task<GoogleSignInAccount> task = _signInClient.silentSignIn();
                // The result is read once the silent attempt completes; only a failed attempt falls
                // back to the interactive signIn and its 4 s delay.
                task.addOnCompleteListener(completed -> {
                    if (task.isSuccessful()) {
                        Logger.logmsg("GeneralAllMsg", "Silently sign in successfully");
                        handleSignIn(task);
                    } else {
                        Logger.logmsg("GeneralAllMsg", "Could not sign in silently.");
                        signIn();
                    }
                });
            }
        });
    }
}
