package com.appsflyer;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib. The real SDK is served, but its init needs
 * Xiaomi's install referrer library, which is not, so it cannot run on the JVM under Robolectric.
 * This one sends nothing: it keeps the dev key and logs the start.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private String mDevKey;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        mDevKey = devKey;
        return this;
    }

    public void start(Context context) {
        Log.i("AppsFlyer", "start for " + context.getPackageName() + " with dev key [" + mDevKey + "]: nothing is sent");
    }
}
