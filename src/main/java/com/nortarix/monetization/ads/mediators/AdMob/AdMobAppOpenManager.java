/*
 * Loads an AdMob app open ad and shows it when the process comes back to the foreground, while
 * keeping track of which activity to load against. The constructor registers the instance for
 * activity and process lifecycle callbacks. Activity start and resume update mActivity, and the
 * process ON_START event calls showAdIfAvailable. That method either shows the cached mAppOpenAd
 * or calls fetchAd. Dismissing a shown ad clears the cache and fetches a new one, so the single
 * field holds at most one loaded ad. mIsFetching and mIsShowing are compare-and-set guards that
 * keep loads from overlapping and shows from overlapping.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.FireBaseAnalytics;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdMobAppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AdMobAppOpenManager";

    @SuppressWarnings("FieldCanBeLocal")
    private static final String TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/3419835294";


    /**
     * Activity passed to AppOpenAd.load. It is replaced on each activity start or resume, and
     * cleared when that same activity is destroyed.
     */
    private Activity mActivity;

    /**
     * Cached loaded ad; non-null is exactly what isAdAvailable reports. Only the dismiss callback
     * clears it.
     */
    private AppOpenAd mAppOpenAd = null;

    private AppOpenAd.AppOpenAdLoadCallback mOpenAdLoadCallback;


    /**
     * A successful compareAndSet in fetchAd sets it, and either load callback resets it, so a
     * fetch while a load is in flight does nothing.
     */
    private final AtomicBoolean mIsFetching = new AtomicBoolean(false);
    /**
     * Set just before show and again by onAdShowedFullScreenContent; reset on dismissal or on a
     * failure to show.
     */
    private final AtomicBoolean mIsShowing = new AtomicBoolean(false);
    private final AdsModule mAdsModule;


    public AdMobAppOpenManager(Activity activity, AdsModule adsModule) {
        mActivity = activity;
        mAdsModule = adsModule;

        // The callbacks are registered with the application, so every activity reports and not
        // only the constructor's, which may be destroyed while the process lives on. Below Q,
        // neither observer is registered: onStart never fires and mActivity stays the
        // constructor's activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        }
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }


    /**
     * The unit id comes from resources through the static AdsModule activity, not mActivity, so it
     * is read even while mActivity is null.
     */
    private String getAdUnitId() {
        return AdsModule._activity.getResources().getString(R.string.admob_ad_open_id);
    }

    public void fetchAd() {
        Logger.logmsg("nortarix_app_open_ad", "Calling to fetch ad");
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            Logger.logmsg("nortarix_app_open_ad", "Ad already fetched. Aborting");

            return;
        }

        // A fresh callback is built on every call that gets past the availability check. It stores
        // the loaded ad in mAppOpenAd so a later showAdIfAvailable can find it.
        mOpenAdLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error.
                mIsFetching.set(false);

                super.onAdFailedToLoad(loadAdError);
                Logger.logmsg("nortarix_app_open_ad", "Open ad with id [%s] failed to load because [%s]", getAdUnitId(), loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                // Called when an app open ad has loaded.
                mIsFetching.set(false);

                super.onAdLoaded(appOpenAd);

                Logger.logmsg("nortarix_app_open_ad", "Open ad with id [%s] loaded successfully", appOpenAd.getAdUnitId());

                mAppOpenAd = appOpenAd;
            }
        };
        AdRequest request = getAdRequest();

        try
        {
            // The callback was assigned just above, so in practice only a null mActivity, after
            // its destruction, takes the else branch.
            if(mActivity != null && mOpenAdLoadCallback != null)
            {
                // If a load is already in flight, the call returns without logging; whichever load
                // callback fires resets the flag.
                if (mIsFetching.compareAndSet(false, true)) {
                    Logger.logmsg("nortarix_app_open_ad", "Loading ad with unit id [%s]", getAdUnitId());
                    AppOpenAd.load(
                            mActivity, getAdUnitId(), request,
                            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, mOpenAdLoadCallback);
                }
            }
            else
            {
                Logger.logmsg("nortarix_app_open_ad", "Can not loading ad with unit id [%s]. Activity is null or callback is null ", getAdUnitId());
            }
        }
        catch (Exception e)
        {
            // Exceptions from building the id or starting the load are dropped without logging.
            return;
        }
    }

    /**
     * Utility method to determine if a fetched ad is available.
     */
    public boolean isAdAvailable() {
        return mAppOpenAd != null;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the held activity is dropped; while null, fetchAd skips loading until another
        // activity starts or resumes.
        if (mActivity == activity) {
            mActivity = null;
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Resume and start both overwrite the held activity, so the latest visible activity is
        // used for the next load.
        mActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // ProcessLifecycleOwner sends ON_START when the first activity of the process starts,
        // including at launch. So this runs once per return to the foreground, not once per
        // activity.
        showAdIfAvailable();
        Logger.logmsg("nortarix_app_open_ad", "onStart");
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        Logger.logmsg("nortarix_app_open_ad", "Calling to show Ad with unit id [%s]", getAdUnitId());
        // Premium users return here before both the show and the fetch, so no app open ad is ever
        // loaded for them through this path.
        if (AdsModule.sIsPremium) {
            Logger.logmsg("nortarix_app_open_ad", "User is premium. Aborting");
            return;
        }

        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!mIsShowingAd && isAdAvailable()) {

            // An interstitial on screen blocks the app open ad; the cached ad is kept for the next
            // call.
            if(mAdsModule.getSelectedInterstitial().isShowing())
            {
                Logger.logmsg("nortarix_app_open_ad", "Can not show ad.");
                return;
            }
            Logger.logmsg("nortarix_app_open_ad", "Can show ad");
            // These callbacks close the cycle: dismissal drops the used ad and immediately starts
            // fetching a replacement.
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    // Set the reference to null so isAdAvailable() returns false.
                    mIsShowing.set(false);
                    Logger.logmsg("nortarix_app_open_ad", "Ad closed");
                    mAppOpenAd = null;

                    mIsShowingAd = false;
                    fetchAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    mIsShowing.set(false);
                    Logger.logmsg("nortarix_app_open_ad", "Ad failed to show. Reason is [%s]", adError.getMessage());
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    mIsShowing.set(true);
                    Logger.logmsg("nortarix_app_open_ad", "Ad shown");
                    mIsShowingAd = true;
                }

                @Override
                public void onAdClicked() {
                    Logger.logmsg("nortarix_app_open_ad", "Ad Clicked");
                    if (mActivity != null) {
                        FireBaseAnalytics
                                .reportAppOpenTap(mActivity);
                        Logger.logmsg("nortarix_app_open_ad", "Ad Clicked reported to firebase");
                    }
                    super.onAdClicked();
                }
            };
            mAppOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            Logger.logmsg("nortarix_app_open_ad", "Calling to show ad");
            // The compareAndSet stops a second show while one is pending. The ad is shown on
            // AdsModule._activity rather than on mActivity.
            if (mIsShowing.compareAndSet(false, true)) {
                mAppOpenAd.show(AdsModule._activity);
            }
        } else {

            // Reached when an ad is already showing or none is cached, and only the no-ad case
            // fetches. For example, the first onStart at launch with nothing loaded starts a load
            // and shows nothing.
            if (!isAdAvailable())
            {
                Logger.logmsg("nortarix_app_open_ad", "Ad is not available fetching new one.");
                fetchAd();
            }
            else
            {
                Logger.logmsg("nortarix_app_open_ad", "Can not show ad.");
            }
        }
    }

    /**
     * Static, so it is shared by every instance. It is set when an ad appears and cleared on
     * dismissal, and together with isAdAvailable it gates showAdIfAvailable.
     */
    private static boolean mIsShowingAd = false;

}
