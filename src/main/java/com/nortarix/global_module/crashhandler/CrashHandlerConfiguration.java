/*
 * Holds what the crash handler reads when an uncaught exception arrives: a context to start an
 * activity from and the activity class to start. A Builder gathers both, and build copies them
 * into fields that never change; the getters are package-private, so only code in the crash
 * handler's package reads them.
 */
package com.nortarix.global_module.crashhandler;

import android.app.Activity;
import android.content.Context;

/**
 * What the crash handler needs: the application context and the activity it brings back.
 */
public class CrashHandlerConfiguration {
    private final Context mContext;
    private final Class<? extends Activity> mHomeActivity;

    private CrashHandlerConfiguration(Builder builder) {
        mContext = builder.mContext;
        mHomeActivity = builder.mHomeActivity;
    }

    Context getContext() {
        return mContext;
    }

    Class<? extends Activity> getHomeActivity() {
        return mHomeActivity;
    }

    public static class Builder {
        private final Context mContext;
        private Class<? extends Activity> mHomeActivity;

        public Builder(Context context) {
            // Stores the application context rather than the context passed in.
            mContext = context.getApplicationContext();
        }

        public Builder setHomeActivity(Class<? extends Activity> homeActivity) {
            mHomeActivity = homeActivity;
            return this;
        }

        public CrashHandlerConfiguration build() {
            return new CrashHandlerConfiguration(this);
        }
    }
}
