package com.nortarix.monetization.ads.mediators.AdMob;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.startup.InitializationProvider;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.AdsModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import shoot.extreme.main.BubbleShooterOriginal;

/**
 * The process lifecycle can be attached once per JVM, so the whole job runs as one scenario.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMobAppOpenManagerTest {
    private static final String TAG = "nortarix_app_open_ad";
    private ActivityController<BubbleShooterOriginal> controller;

    private static int count(String tag, String part) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                count++;
            }
        }
        return count;
    }

    private void foreground() {
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void background() {
        controller.pause().stop();
        // ProcessLifecycleOwner sends ON_STOP 700 ms after the last activity pauses.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private ViewGroup content() {
        return controller.get().findViewById(android.R.id.content);
    }

    private void setNetworkConnected(boolean connected) {
        ConnectivityManager connectivity = controller.get().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    @Test
    public void appOpenAdFollowsTheProcessComingToTheForeground() {
        Logger.setJavaLogFlagEnable(true);
        Robolectric.setupContentProvider(InitializationProvider.class);
        controller = Robolectric.buildActivity(BubbleShooterOriginal.class).create();

        // A premium user gets no ad and no fetch.
        AdsModule.sIsPremium = true;
        controller.start().resume();
        assertEquals(1, count(TAG, "User is premium"));
        assertEquals(0, count(TAG, "Loading ad"));
        AdsModule.sIsPremium = false;
        background();

        // The first foreground fetches an ad and holds it.
        foreground();
        assertEquals(1, count(TAG, "Loading ad with unit id [ca-app-pub-3940256099942544/3419835294]"));
        assertEquals(1, count(TAG, "loaded successfully"));
        assertEquals(1, content().getChildCount());

        // A later foreground shows the held ad over the game; a click is reported to analytics.
        background();
        foreground();
        assertEquals(2, content().getChildCount());
        ViewGroup ad = (ViewGroup) content().getChildAt(1);
        ad.getChildAt(0).performClick();
        assertEquals(1, count("FirebaseAnalytics", "logEvent app_open_tap"));

        // Dismissed while offline: the ad is dropped, the next one is fetched, and its failure logged.
        setNetworkConnected(false);
        ad.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content().getChildCount());
        assertEquals(2, count(TAG, "Loading ad"));
        assertEquals(1, count(TAG, "failed to load because [Network error]"));

        // The next foreground fetches again.
        setNetworkConnected(true);
        background();
        foreground();
        assertEquals(3, count(TAG, "Loading ad"));
        assertEquals(2, count(TAG, "loaded successfully"));
        assertEquals(1, content().getChildCount());

        // Recreated, as on a rotation: the held ad shows in the new activity, and once it is
        // dismissed the next one is fetched through that activity.
        controller.recreate();
        background();
        foreground();
        ((ViewGroup) content().getChildAt(1)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, count(TAG, "Loading ad"));
        assertEquals(3, count(TAG, "loaded successfully"));
    }
}
