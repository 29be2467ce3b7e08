/*
 * Implements the native bridge interface by handing out shared Android objects: the activity held
 * in BubbleShooterOriginal._activity, the Cocos2dx context, a Firebase Analytics instance, shared
 * preferences and whether a video ad can be shown. The ad reporting callbacks all have empty
 * bodies, so those events are dropped here.
 */
package shoot.extreme.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.nortarix.monetization.ads.VideoAds;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Via this class bridge code can access java code
 *
 */
public class BridgeInterfaceMethods implements BridgeInterfaceHeader {

    @Override
    public boolean hasVideoAd() {
        return VideoAds.canShow();
    }

    @Override
    public FirebaseAnalytics getFireBaseAnalyticsInstance() {
        // Depends on BubbleShooterOriginal._activity having been set before this is called.
        return FirebaseAnalytics.getInstance(BubbleShooterOriginal._activity);
    }

    @Override
    public SharedPreferences getSharedPreferncesInstance() {
        // Initialises the preferences manager with the Cocos2dx context only if nothing has done
        // so yet; CarnivalApplication.onCreate normally initialises it first with the application.
        if (!SharedPreferncesManager.isInitialised())
            SharedPreferncesManager.init(getContext());


        return SharedPreferncesManager.getInstance();
    }

    @Override
    public Activity getActivity() {
        return BubbleShooterOriginal._activity;
    }

    @Override
    public Context getContext() {
        return Cocos2dxActivity.getContext();
    }

    @Override
    public void reportEventBannerShown(String region) {

    }

    @Override
    public void reportEventInterstitialShown(String region) {

    }

    @Override
    public void reportEventAdOpenTap() {

    }

    @Override
    public void reportEventBannerTap(String region) {

    }

    @Override
    public void reportEventInterstitialTap(String region) {

    }

    @Override
    public void reportVideoTap(String region) {

    }

    @Override
    public void reportVideoStarted(String region) {

    }

    @Override
    public void reportVideoEnded(String region) {

    }
}
