package shoot.extreme.analytics;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.utils.SharedPreferncesManager;
import com.nortarix.monetization.R;

/**
 * AppsFlyer attribution. It is enabled by the stored setting "appsflyer_enabled", which the shipped
 * app leaves off; the dev key is the string resource appsflyer_dev_key.
 */
public class AppsFlyerAnalytics {
    private static final String TAG = "nortarix_appsflyer";
    private static final AppsFlyerAnalytics sInstance = new AppsFlyerAnalytics();

    public static AppsFlyerAnalytics getInstance() {
        return sInstance;
    }

    /**
     * Reads the stored setting, so SharedPreferncesManager must be initialised first.
     */
    public boolean isEnabled() {
        return SharedPreferncesManager.getBool("appsflyer_enabled", false);
    }

    public void initSdK(Context context) {
        AppsFlyerLib.getInstance().init(context.getString(R.string.appsflyer_dev_key), null, context);
        AppsFlyerLib.getInstance().start(context);
        Logger.logmsg(TAG, "AppsFlyer SDK initialised and started");
    }
}
