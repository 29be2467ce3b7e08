/*
 * Wraps a Google Mobile Ads rewarded ad behind RewardedVideoInterface. load() builds a request
 * from the unit id string resource and the "npa" shared preference, and RewardedAd.load answers
 * through getRewardedAdLoadCallBack. On success that callback stores the ad, sets mIsLoaded,
 * attaches the full-screen and paid-event callbacks and tells the listener a video is available.
 * show() clears mIsLoaded and shows the ad on the UI thread; the reward, dismissal and failure
 * callbacks then report videoFinished with the static isSkiped flag and start the next load.
 * AdsModule._activity must be set before load() or show() is called.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdType;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.AppConfig;
import com.nortarix.monetization.ads.FireBaseAnalytics;
import com.nortarix.monetization.ads.mediators.Interfaces.RewardedVideoInterface;
import com.nortarix.monetization.ads.mediators.Interfaces.RewardedVideoListenerInterfce;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdMob_RewardedVideo implements RewardedVideoInterface

{
    /**
     * Can be null, so every call to the listener below first checks
     * hasRewardedVideoListenerInterfce.
     */
    private RewardedVideoListenerInterfce mListener;
    /**
     * Holds the ad from the latest successful load. It is null before the first load, after a
     * failed load and after onDestroy(Activity), and show() aborts while it is null.
     */
    private RewardedAd mRewardedVideoAd;
    /**
     * Set true only in onAdLoaded. show() and each full-screen callback set it false; while it is
     * true, loadRewardedVideoAd does nothing and canShow() returns true.
     */
    private AtomicBoolean mIsLoaded;
    /**
     * Stays 0 until setLoadTime is called, so isExpired reports the ad as expired until then:
     * about 29 million minutes since the epoch is above any configured limit.
     */
    private long mLastLoadTimeStamp;
    /**
     * Static, so it is shared by every instance. It is reset to true when an ad opens and set
     * false only when the user earns the reward. The dismissal callback then reports a skip.
     */
    private static boolean isSkiped = true;
    /**
     * Static, so the zone from the most recent show() on any instance is the one the later
     * callbacks report.
     */
    private static String sZone = "";
    /**
     * Starts true and is cleared by the first load failure. Only that first failure after
     * construction sends videoAvailable(false).
     */
    private boolean mRvAvailability=true;


    public AdMob_RewardedVideo() {
        mIsLoaded = new AtomicBoolean();
    }

    /**
     * Used for resources, loading and showing. getAdUnitId dereferences it without a null check.
     */
    private Activity getActivity() {
        return AdsModule._activity;
    }

    /**
     * Returns null when the bridge or its preferences are missing, or when building the request
     * throws; loadRewardedVideoAd then skips the load.
     */
    private AdRequest getAdRequest() {
        if (AdsModule.sBridge == null) {
            return null;
        }
        SharedPreferences sharedPrefs = AdsModule.sBridge.getSharedPreferncesInstance();
        if (sharedPrefs == null) {
            return null;
        }

        try {
            // With no stored preference, npa is false and the extra sent to AdMobAdapter is "0"; a
            // stored true sends "1".
            boolean npa = sharedPrefs.getBoolean("npa", false);
            String npaVal = npa ? "1" : "0";
            Bundle extras = new Bundle();
            extras.putString("npa", npaVal);
            Logger.logmsg("new_gdpr", "AdRequest for videos use npa = [%s]", npa);
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        } catch (Exception ignore) {
            return null;
        }
    }

    private String getAdUnitId() {
        return getActivity().getResources().getString(R.string.admob_rewardedvideo_ad_unit_id);
    }

    /**
     * Gives the adapter class name for log lines, or "Unknown" when no ad is held.
     */
    private String getMediatorAdapterClassName() {
        if (mRewardedVideoAd == null)
            return "Unknown";
        else
            return mRewardedVideoAd.getResponseInfo().getMediationAdapterClassName();
    }

    /**
     * The result arrives later, through getRewardedAdLoadCallBack. If RewardedAd.load throws, the
     * exception is swallowed and mIsLoaded stays false, so a later call tries again.
     */
    private void loadRewardedVideoAd() {
        if (mIsLoaded.get())
            return;

        String unitId = getAdUnitId();
        Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video loading ad with unit id --> [%s]", unitId));

        AdRequest adRequest = getAdRequest();

        if (unitId != null && adRequest != null) {
            try {
                RewardedAd.load(getActivity(), unitId, adRequest, getRewardedAdLoadCallBack());
            } catch (Exception ignore) {
            }
        }
    }


    @Override
    public boolean canShow() {
        return mIsLoaded.get();
    }

    @Override
    public CharSequence getMediatorName() {
        return AdsModule.Mediators.AdMob.name();
    }

    @Override
    public boolean hasRewardedVideoListenerInterfce() {
        return (mListener != null);
    }

    @Override
    public boolean isExpired() {
        long currentTimeStamp = System.currentTimeMillis();
        int expirationTime = RemoteConfigManger.getInstance().getExpirationTimeForRewardedVideosMinutes();
        // Integer division truncates the minutes. A load 125,000 ms ago gives 2, which counts as
        // expired when the limit is 2 and not when it is 3.
        int lastLoadTime = (int) ((currentTimeStamp - mLastLoadTimeStamp) / 60_000);
        Logger.logmsg("nortarix_ad_cons", "RewardedVideo [%s] says that last load time was [%d] minutes ago", getClass().getSimpleName(), lastLoadTime);
        return lastLoadTime >= expirationTime;
    }


    @Override
    public void load() {
        loadRewardedVideoAd();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Dropping the listener stops all later callbacks from reaching it. Dropping the ad makes
        // show() abort, and clearing the flag lets the next load go through.
        mListener = null;
        mRewardedVideoAd = null;
        mIsLoaded.set(false);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void setListener(RewardedVideoListenerInterfce listener) {
        mListener = listener;
    }

    @Override
    public void setLoadTime(long loadTimeStamp) {
        mLastLoadTimeStamp = loadTimeStamp;
    }

    @Override
    public void show(String zone) {
        if (mRewardedVideoAd == null) {
            Logger.logmsg("Rewarded_Videos", "Tried to show video but object is null. Aborting...");
            return;
        }

        // Cleared before the UI-thread work runs, so canShow() turns false at once and a load can
        // start even if no full-screen callback ever arrives.
        mIsLoaded.set(false);
        sZone = zone;
        // The runnable checks the ad and the activity again, because onDestroy can clear them
        // before it runs. If either is missing, the else branch reports a skipped finish so the
        // listener still hears an outcome.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video showing ad mediator class name is  --> [%s]", getMediatorAdapterClassName()));
                if (mRewardedVideoAd != null && getActivity() != null) {
                    mRewardedVideoAd.show(getActivity(), new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            isSkiped = false;
                            // The reward callback is the only place isSkiped becomes false. The
                            // listener hears videoFinished here; dismissal then reports only a
                            // skipped video, so a reward is reported once.
                            if (AdMob_RewardedVideo.this.hasRewardedVideoListenerInterfce())
                                mListener.videoFinished(sZone, isSkiped);
                            Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video ad rewarded user mediator class name is  --> [%s]. reward is %d", getMediatorAdapterClassName(), rewardItem.getAmount()));
                        }

                    });
                } else {
                    if (AdMob_RewardedVideo.this.hasRewardedVideoListenerInterfce()) {
                        isSkiped = true;
                        mListener.videoFinished(sZone, isSkiped);
                    }
                }

            }
        });
    }

    @Override
    public void hide() {
    }

    /**
     * Each callback here clears mIsLoaded. Dismissal reports videoFinished only when no reward was
     * earned, since the reward callback already reported it, and then reloads. A show failure
     * always counts as skipped: it reloads first and then notifies.
     */
    private FullScreenContentCallback getFullScreenContentCallback() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                super.onAdDismissedFullScreenContent();
                mIsLoaded.set(false);
                Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video ad closed mediator class name is  --> [%s]", getMediatorAdapterClassName()));
                if (isSkiped && AdMob_RewardedVideo.this.hasRewardedVideoListenerInterfce())
                    mListener.videoFinished(sZone, isSkiped);
                loadRewardedVideoAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                mIsLoaded.set(false);
                Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video ad failed to show mediator class name is  --> [%s]", getMediatorAdapterClassName()));
                // Forced to true so the listener gets a skip even if an earlier show left the
                // shared flag false.
                isSkiped = true;
                loadRewardedVideoAd();
                if (AdMob_RewardedVideo.this.hasRewardedVideoListenerInterfce())
                    mListener.videoFinished(sZone, isSkiped);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                mIsLoaded.set(false);

            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // Resets the shared flag for this showing; only onUserEarnedReward can set it
                // false again before dismissal.
                isSkiped = true;
                mIsLoaded.set(false);
                // Reports the start to the bridge under the fixed tag "AdmobRV".
                AdsModule.sBridge.reportVideoStarted("AdmobRV"); //unified analytics.
                Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video ad opened mediator class name is  --> [%s]", getMediatorAdapterClassName()));
            }
        };
    }


    /**
     * Each call returns a new callback object that writes into this instance's fields.
     */
    private RewardedAdLoadCallback getRewardedAdLoadCallBack() {
        return new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load leaves no usable ad, so both the flag and the reference are
                // cleared and show() will abort until a later load succeeds.
                mIsLoaded.set(false);
                mRewardedVideoAd = null;
                Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video ad failed to load reason --> [%s]", loadAdError.getMessage()));

                if(mRvAvailability){
                    mRvAvailability=false;
                    if (AdMob_RewardedVideo.this.hasRewardedVideoListenerInterfce()) {
                        mListener.videoAvailable(false);
                    }
                }

                if (AppConfig.ENABLE_WATER_FALL) {

                }
            }


            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                mRewardedVideoAd = rewardedAd;
                mIsLoaded.set(true);

                // A callback already attached to the returned ad is kept; otherwise this class's
                // full-screen callback is installed.
                if (mRewardedVideoAd.getFullScreenContentCallback() == null) {
                    mRewardedVideoAd.setFullScreenContentCallback(getFullScreenContentCallback());
                }

                // Logs the value from getValueMicros with its currency and precision, then
                // forwards the same data to FireBaseAnalytics as AdType.VIDEO. The ad unit and
                // adapter are read from mRewardedVideoAd when the event fires.
                mRewardedVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        Logger.logmsg("Rewarded_Videos",
                                String.format(Locale.getDefault(),
                                        "[LTV][Rewarded Video] Paid event of value %d microcents in currency %s of precision %s%n occurred" + " for ad unit %s from ad network %s.",
                                        adValue.getValueMicros(),
                                        adValue.getCurrencyCode(),
                                        adValue.getPrecisionType(),
                                        mRewardedVideoAd.getAdUnitId(),
                                        mRewardedVideoAd.getResponseInfo().getMediationAdapterClassName()));
                        FireBaseAnalytics.sendFireBasePaidEvent(AdType.VIDEO, adValue.getValueMicros(), adValue.getCurrencyCode(),
                                adValue.getPrecisionType(), mRewardedVideoAd.getAdUnitId(), mRewardedVideoAd.getResponseInfo().getMediationAdapterClassName());
                    }
                });

                Logger.logmsg("Rewarded_Videos", String.format(Locale.getDefault(), "AdMob Rewarded video ad loaded mediator class name is  --> [%s]", getMediatorAdapterClassName()));

                // Sent after every successful load, whether or not an earlier failure sent
                // videoAvailable(false).
                if (AdMob_RewardedVideo.this.hasRewardedVideoListenerInterfce()) {
                    mListener.videoAvailable(true);
                }
                if (AppConfig.ENABLE_WATER_FALL) {

                }
            }
        };
    }
}
