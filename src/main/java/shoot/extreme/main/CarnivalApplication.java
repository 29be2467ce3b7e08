/*
 * Application class that prepares process-wide services before any activity runs. onCreate sets
 * them up in a fixed order: first the crash handler with BubbleShooterOriginal as its home
 * activity, then the shared preferences manager, then the log flag. The log flag reads from those
 * preferences and so must follow their initialisation. Last comes AppsFlyer, whose instance is
 * kept in a public field.
 */
package shoot.extreme.main;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.crashhandler.CrashHandler;
import com.nortarix.global_module.crashhandler.CrashHandlerConfiguration;
import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.nortarix.monetization.ads.mediators.AdMob.AdMobAppOpenManager;

import shoot.extreme.analytics.AppsFlyerAnalytics;

/**
 * Will run code once application is loaded
 *
 */

public class CarnivalApplication extends MultiDexApplication {
    private static final String TAG = "CarnivalApplication";

    public static int GENERAL_TRACKER = 0;


    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext so that classes in secondary dex files can
        // load before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CrashHandlerConfiguration crashHandlerConfiguration = new CrashHandlerConfiguration.Builder(this).setHomeActivity(BubbleShooterOriginal.class).build();
        CrashHandler.getInstance().init(crashHandlerConfiguration);

        SharedPreferncesManager.init(this);
        // Logging stays off unless the stored logging_enabled flag is true; an absent key reads as
        // false.
        Logger.setJavaLogFlagEnable(SharedPreferncesManager.getBool("logging_enabled", false));

        _AppsFlyerAnalytics = AppsFlyerAnalytics.getInstance();

        if (_AppsFlyerAnalytics.isEnabled()) {
            Logger.logmsg("nortarix_appsflyer", "Carnival app asking to init AppsFlyer SDK");
            _AppsFlyerAnalytics.initSdK(this);
        } else {
            Logger.logmsg("nortarix_appsflyer", "AppsFlyer is not enabled");
        }
    }

    public AppsFlyerAnalytics _AppsFlyerAnalytics;

    /**
     * Created by the first game activity and kept by the ones that follow.
     */
    AdMobAppOpenManager mAppOpenManager;
}
