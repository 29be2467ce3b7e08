package shoot.extreme.main;

import android.app.Activity;
import android.os.Bundle;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.mediators.AdMob.AdMobAppOpenManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher and home activity: the game's screen.
 */
public class BubbleShooterOriginal extends Cocos2dxActivity {
    private static final String TAG = "BubbleShooterOriginal";

    /**
     * The game's activity, read by the rate-us and ad code.
     */
    public static Activity _activity;

    private AdMobAppOpenManager mAppOpenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = this;
        AdsModule._activity = this;
        mAppOpenManager = new AdMobAppOpenManager(this, new AdsModule());
        Logger.logmsg(TAG, "Game activity created");
    }
}
