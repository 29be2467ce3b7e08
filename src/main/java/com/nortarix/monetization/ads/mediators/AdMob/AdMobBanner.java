/*
 * Shows an AdMob banner inside a PopupWindow placed near the bottom of the activity window, and
 * relays the banner's events to Firebase and the app bridge. create builds the AdView on the UI
 * thread with an adaptive or smart size and the banner unit id. The first show builds the popup,
 * attaches the listener and calls load; every show moves the banner into the popup and places it
 * again. remove hides the banner but keeps it, destroy releases the view and the popup, and
 * onPause/onResume forward to the AdView. Most changes run as Runnables posted to the UI thread,
 * and show does nothing until create's posted task has set mBanner.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.AdEvents;
import com.nortarix.monetization.ads.AdType;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.AdsUnitProvider;
import com.nortarix.monetization.ads.FireBaseAnalytics;
import com.nortarix.monetization.ads.mediators.Interfaces.BannerInterface;

import java.util.Locale;

public class AdMobBanner implements BannerInterface
{
    /**
     * Static prefix added to every log line from this class and its listener.
     */
    protected static final String sMediatorName = "AdMobBanner";
    /**
     * Adaptive size, computed on the first adaptive getAdSize call and reused after that.
     */
    private AdSize mAdSize;
    /**
     * Created lazily on the first show. Its existence tells show that the listener is attached and
     * a load has already been issued.
     */
    protected  PopupWindow mPopUpWindow;
    protected AdView mBanner;
    /**
     * External listener; in this class it is only told about load failures.
     */
    protected AdListener mLoadListener;
    /**
     * True once show has placed the popup, false after remove or destroy. It gates refresh and the
     * shown-event report.
     */
    protected boolean popUpIsShowing =false;

    protected boolean mIsLoaded = false;
    /**
     * Set by each show and cleared by remove; it is read only by the impression check in
     * onAdLoaded.
     */
    protected boolean mIsNewBanner = false;
    /**
     * Set when a load completes while the banner is showing, or when show runs on an already
     * loaded banner; reset by each show.
     */
    protected boolean mHasSentRegularBannerImpressionEvent = false;
    private static final String TAG = "Tobias";

    protected String getLogTag() {
        return "AdMobAds";
    }

    private String  getMediationAdapterClassName()
    {
        // Returned while there is no view or no response info, for example before the first load
        // finishes.
        String mediationAdapterClassName = "could not be resolved";
        if (mBanner != null) {
            ResponseInfo responseInfo = mBanner.getResponseInfo();
            if (responseInfo != null) {
                mediationAdapterClassName = responseInfo.getMediationAdapterClassName();
            }
        }

        return mediationAdapterClassName;
    }

    private AdListener getAdListener()
    {
        return new AdListener()
        {
            @Override
            public void onAdClicked()
            {
                super.onAdClicked();
                Logger.logmsg(getLogTag(), sMediatorName + " Banner ad clicked");
                FireBaseAnalytics.reportFireBaseRegularAdEvent(AdType.BANNER, AdEvents.BANNER_TAP);
                Logger.logmsg(getLogTag(), sMediatorName + " Banner ad left application");
                // A tap is reported both to Firebase and to the bridge, with the adapter class
                // name from the latest response.
                AdsModule.sBridge.reportEventBannerTap(getMediationAdapterClassName());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Logger.logmsg(getLogTag(),  sMediatorName + " Banner ad closed");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mIsLoaded = false;
                Logger.logmsg(getLogTag(), sMediatorName + " Banner ad failed to load, " + "details: " + loadAdError.getMessage());
                // A failed load pauses the view; the next show resumes it.
                mBanner.pause();
                if(hasAdListener())
                    mLoadListener.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                // The shown event goes to the bridge only if the popup is visible when the load
                // completes, so a banner that loads while removed is not reported.
                if(popUpIsShowing)
                    AdsModule.sBridge.reportEventBannerShown(getMediationAdapterClassName());
                Logger.logmsg(getLogTag(),  sMediatorName + " Banner ad loaded " + ", adapter class name is " + getMediationAdapterClassName() + " ad unit id is " + mBanner.getAdUnitId());
                mIsLoaded  = true;
                // A new paid listener is set on every successful load and replaces the previous
                // one. Each paid event is logged and sent to Firebase with the value in micros,
                // the currency, the precision, the unit id and the adapter class.
                mBanner.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        Logger.logmsg(getLogTag(),String.format(Locale.getDefault(),
                                "[LTV][Banner] Paid event of value %d microcents in currency %s of precision %s%n occurred for "
                                        + "ad unit %s from ad network %s.",
                                adValue.getValueMicros(),
                                adValue.getCurrencyCode(),
                                adValue.getPrecisionType(),
                                mBanner.getAdUnitId(),
                                mBanner.getResponseInfo().getMediationAdapterClassName()));
                        FireBaseAnalytics.sendFireBasePaidEvent(AdType.BANNER, adValue.getValueMicros(), adValue.getCurrencyCode(), adValue.getPrecisionType(), mBanner.getAdUnitId(), mBanner.getResponseInfo().getMediationAdapterClassName());

                    }
                });

                if (mIsNewBanner && !mHasSentRegularBannerImpressionEvent)
                {
                    if(popUpIsShowing)
                    {
                        mHasSentRegularBannerImpressionEvent = true;
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Logger.logmsg(getLogTag(),  sMediatorName + " Banner ad opened");
            }
        };
    }



    protected AdRequest buildAdRequestWithTestDevices() {
        // The "npa" preference picks non-personalized ads: true sends "1", false or missing sends
        // "0". The value travels as an AdMob network extra.
        boolean isNPA = AdsModule.sBridge.getSharedPreferncesInstance().getBoolean("npa", false);
        String npaVal = isNPA ? "1" : "0";
        Bundle extras = new Bundle();
        extras.putString("npa", npaVal);
        Logger.logmsg("new_gdpr","AdRequest for banners use npa = [%s]", isNPA);
        return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
    }

    @Override
    public void create() {
        // The view is built in a posted UI-thread task, so mBanner is set only once that task has
        // run.
        AdsModule._activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mBanner = new AdView(AdsModule._activity);
                mBanner.setBackgroundColor(AdsModule._activity.getResources().getColor(android.R.color.transparent));
                mBanner.setAdSize(getAdSize());

                // Index 0 selects the banner unit id from AdsUnitProvider for this activity.
                String adUnitId = AdsUnitProvider.getAdUnit(AdsModule._activity, AdType.BANNER, (short) 0);

                mBanner.setAdUnitId(adUnitId);
                Logger.logmsg(AdMobBanner.class, getLogTag(), "Creating Banner ad with unit id " + mBanner.getAdUnitId());
            }
        });
    }

    @Override
    public void destroy(Activity activity)
    {
        // Destroying the view and dismissing the popup are posted. The listener and popup
        // reference are cleared immediately.
        final PopupWindow popUpWindow = mPopUpWindow;
        // The popup was captured before mPopUpWindow is cleared below, so the posted task can
        // still dismiss it.
        activity.runOnUiThread( new Runnable()
        {
            @Override
            public void run() {
                if(popUpWindow != null && popUpWindow.isShowing())
                    popUpWindow.dismiss();
                popUpIsShowing = false;
                if(mBanner != null) {
                    mBanner.destroy();
                    mBanner = null;
                }
            }
        });
        mLoadListener = null;
        mPopUpWindow = null;
    }

    protected AdSize getAdSize() {
        // The remote config flag is checked on every call. When adaptive, the width in dp is
        // pixels divided by density, so 1080 px at density 3.0 gives an adWidth of 360. The cached
        // size is reused even if the orientation changes later.
        if (RemoteConfigManger.getInstance().shouldUseAdaptiveBanners()) {
            if(mAdSize==null)
            {
                Display display = AdsModule._activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float widthPixels = outMetrics.widthPixels;
                float density = outMetrics.density;

                int adWidth = (int) (widthPixels / density);
                mAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AdsModule._activity, adWidth);
            }

            Logger.logmsg(getLogTag(),"Using adaptive banners");
            return mAdSize;
        } else {
            Logger.logmsg(getLogTag(),"Not using adaptive banners");
            // Used whenever remote config turns adaptive banners off; nothing is cached in that
            // case.
            return AdSize.SMART_BANNER;
        }
    }

    @Override
    public int getHeight() {
        int margins = 0;
        // Adds 10 dp when banner margins are on; for example, density 2.0 adds 20 px. show offsets
        // the popup by only 5 dp.
        if(AdsModule.sBannerMarginsON) {
            final float scale = AdsModule._activity.getResources().getDisplayMetrics().density;
            margins = (int) (scale * 10.0f);
        }
        return getAdSize().getHeightInPixels(AdsModule._activity) + margins;
    }

    @Override
    public boolean hasAdListener() {
        return mLoadListener != null;
    }

    @Override
    public boolean hasPopUpWindow() {
        return mPopUpWindow != null;
    }

    @Override
    public boolean isLoaded() {
        return mIsLoaded;
    }

    @Override
    public boolean isLoading() {
        // Delegates to the view, so it needs create's posted task to have set mBanner.
        return mBanner.isLoading();
    }

    @Override
    public void load() {
        // A fresh request is built on each call, so a change to the npa preference applies to the
        // next load.
        AdRequest adRequest = buildAdRequestWithTestDevices();

        mBanner.loadAd(adRequest);
    }

    @Override
    public void onPause(Activity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mBanner != null)
                    mBanner.pause();
            }
        });
    }

    @Override
    public void onResume(Activity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mBanner != null)
                    mBanner.resume();
            }
        });
    }

    @Override
    public void refresh()
    {
        // Runs show again only while the banner is visible, which moves the popup back into place;
        // a removed banner stays hidden.
        if(popUpIsShowing)
            show();
    }

    @Override
    public void remove(Activity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The view and popup are kept for a later show; only the banner is disabled and
                // hidden and the popup dismissed.
                mIsNewBanner = false;

                if(mBanner!=null)
                {
                    mBanner.setEnabled(false);
                    mBanner.setVisibility(View.INVISIBLE);
                }
                if(hasPopUpWindow()) {
                    if(mPopUpWindow.isShowing())
                        mPopUpWindow.dismiss();
                }
                popUpIsShowing = false;
            }
        });
    }

    @Override
    public void setLoadListener(AdListener listener) {
        mLoadListener = listener;
    }

    @Override
    public void show()
    {
        Log.i(TAG, "AdMobBanner: show");
        AdsModule._activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(mBanner!=null)
                {
                    // Resumes the view in case a failed load or onPause left it paused.
                    mBanner.resume();
                    mIsNewBanner = true;
                    // Each show starts a new impression cycle for the onAdLoaded check.
                    mHasSentRegularBannerImpressionEvent = false;

                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);

                    // First show only: build the popup, attach the listener and issue the load.
                    // Later shows reuse the same popup and loaded banner.
                    if(mPopUpWindow == null)
                    {
                        mPopUpWindow = new PopupWindow(AdsModule._activity);
                        if (mPopUpWindow == null) return;

                        // A fixed 320 by 50 size is set first, then the window layout mode asks
                        // for full width and content height.
                        mPopUpWindow.setWidth(320);
                        mPopUpWindow.setHeight(50);
                        mPopUpWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        mPopUpWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        mPopUpWindow.setClippingEnabled(false);

                        LinearLayout layout = new LinearLayout(AdsModule._activity);
                        final Rect adPadding = new Rect();
                        // Cancel out the popup background's padding so the banner fills the window.
                        mPopUpWindow.getBackground().getPadding(adPadding);
                        layout.setPadding(-adPadding.left, -adPadding.top, -adPadding.right, -adPadding.bottom);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        mPopUpWindow.setContentView(layout);
                        mBanner.setAdListener(getAdListener());
                        Logger.logmsg(getLogTag(), sMediatorName + " Loading banner, ad unit id is " + mBanner.getAdUnitId());

                        // A failure to start the load is logged, and the popup is still shown
                        // below.
                        try {
                            load();
                        }
                        catch (Exception e)
                        {
                            Logger.logmsg(getLogTag(), sMediatorName + " Error while banner, ad unit id is " + mBanner.getAdUnitId());

                        }


                    }


                    mBanner.setEnabled(true);
                    mBanner.setVisibility(View.VISIBLE);
                    if (hasPopUpWindow())
                    {
                        // The popup is dismissed and emptied before the banner is added again, so
                        // repeated show or refresh calls never stack views.
                        ViewGroup group = (ViewGroup) mPopUpWindow.getContentView();
                        if (hasPopUpWindow())
                            mPopUpWindow.dismiss();

                        group.removeAllViews();

                        // A view can have only one parent, so the banner is detached from its
                        // current holder first; removeAllViews empties that holder entirely.
                        ViewParent parent = mBanner.getParent();
                        if(parent != null)
                        {
                            ((ViewGroup) parent).removeAllViews();
                        }

                        group.addView(mBanner, layoutParams);
                        int margins = 0;
                        // 5 dp bottom offset when margins are on; for example, density 3.0 gives
                        // 15 px.
                        if(AdsModule.sBannerMarginsON) {
                            final float scale = AdsModule._activity.getResources().getDisplayMetrics().density;
                            margins = (int)(scale * 5.0f);
                        }
                        Log.d("ALOG! ", "margins are = " + margins);
                        try {
                            if (hasPopUpWindow()) {

                                // The y offset puts the banner at the bottom of the decor view.
                                // For example, a decor height of 2000 px, a banner of 150 px and a
                                // 15 px margin give y = 1835 from the top.
                                mPopUpWindow.showAtLocation(AdsModule.sActivityContentView, Gravity.NO_GRAVITY, 0,
                                        AdsModule._activity.getWindow().getDecorView().getHeight() - getAdSize().getHeightInPixels(AdsModule._activity) - margins);
                                mPopUpWindow.update();
                            }
                            // If showAtLocation throws BadTokenException, this is skipped and
                            // popUpIsShowing keeps its previous value.
                            popUpIsShowing = true;
                            // Showing a banner that has already loaded counts as the impression
                            // for this cycle, since onAdLoaded will not fire again for it.
                            if(mIsLoaded)
                            {
                                mHasSentRegularBannerImpressionEvent = true;
                            }

                        } catch (WindowManager.BadTokenException e) {

                        }
                    }
                }
            }
        });
    }
}
