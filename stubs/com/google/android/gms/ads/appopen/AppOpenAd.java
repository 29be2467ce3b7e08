/*
 * Imitates AdMob's app open ad: load answers later on the main looper, and show lays a placeholder
 * view over the activity.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the AdMob SDK's app open ad (an ad service, not served here). A load answers on the
 * main thread: it fails without an ad unit id or without a connected network, else gives an ad.
 * The ad shows as a plain full-screen placeholder over the activity: tapping it is a click, its
 * Close button dismisses it.
 */
public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private final String mAdUnitId;
    private FullScreenContentCallback mFullScreenContentCallback;

    private AppOpenAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * The request and orientation are ignored and nothing is fetched: the result rests only on a
     * non-empty ad unit id and the network state read at call time, unlike AdMob, which requests
     * the ad from its servers.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback loadCallback) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                loadCallback.onAdFailedToLoad(new LoadAdError("Invalid ad unit id"));
            } else if (network == null || !network.isConnected()) {
                loadCallback.onAdFailedToLoad(new LoadAdError("Network error"));
            } else {
                loadCallback.onAdLoaded(new AppOpenAd(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            mFullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError("No activity to show the ad in"));
            return;
        }
        LinearLayout adView = new LinearLayout(activity);
        adView.setOrientation(LinearLayout.VERTICAL);
        adView.setBackgroundColor(Color.rgb(0xF2, 0xC1, 0x4E));
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTextColor(Color.BLACK);
        ad.setOnClickListener(view -> mFullScreenContentCallback.onAdClicked());
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(view -> {
            ((ViewGroup) adView.getParent()).removeView(adView);
            mFullScreenContentCallback.onAdDismissedFullScreenContent();
        });
        adView.addView(ad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        adView.addView(close);
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFullScreenContentCallback.onAdShowedFullScreenContent();
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
