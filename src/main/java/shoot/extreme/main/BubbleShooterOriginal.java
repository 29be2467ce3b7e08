package shoot.extreme.main;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.mediators.AdMob.AdMobAppOpenManager;

import org.cocos2dx.lib.Cocos2dxActivity;

import shoot.extreme.utilities.NetworkSwitchDetector;
import shoot.extreme.utilities.OnNetWorkStateChanged;

/**
 * The launcher and home activity: the game's screen.
 */
public class BubbleShooterOriginal extends Cocos2dxActivity implements OnNetWorkStateChanged {
    private static final String TAG = "BubbleShooterOriginal";

    /**
     * The game's activity, read by the rate-us and ad code.
     */
    public static Activity _activity;

    private AdMobAppOpenManager mAppOpenManager;
    private NetworkSwitchDetector mNetworkSwitchDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = this;
        AdsModule._activity = this;
        // One manager for the application: it follows every activity, so a recreated game
        // activity keeps the one it has.
        CarnivalApplication application = (CarnivalApplication) getApplication();
        if (application.mAppOpenManager == null) {
            application.mAppOpenManager = new AdMobAppOpenManager(this, new AdsModule());
        }
        mAppOpenManager = application.mAppOpenManager;
        mNetworkSwitchDetector = new NetworkSwitchDetector(this);
        registerReceiver(mNetworkSwitchDetector, new IntentFilter(NetworkSwitchDetector.NETWORK_INTENT_ACTIONS));
        Logger.logmsg(TAG, "Game activity created");
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mNetworkSwitchDetector);
        super.onDestroy();
    }

    /**
     * Fetches what needs the network; fetchAd does nothing while an ad is held.
     */
    @Override
    public void onNetWorkConnected() {
        mAppOpenManager.fetchAd();
    }

    @Override
    public void onNetWorkDisconnected() {
        Logger.logmsg(TAG, "Network disconnected");
    }
}
