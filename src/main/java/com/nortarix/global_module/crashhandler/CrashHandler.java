package com.nortarix.global_module.crashhandler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nortarix.global_module.Logger;

/**
 * The default uncaught exception handler: logs the exception, brings the configured home activity
 * back in a new task, then hands the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler sInstance = new CrashHandler();

    private CrashHandlerConfiguration mConfiguration;
    private Thread.UncaughtExceptionHandler mPreviousHandler;

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(CrashHandlerConfiguration configuration) {
        mConfiguration = configuration;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the first previous handler, so the handler never hands on to itself.
        if (current != this) {
            mPreviousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        Logger.logmsg(TAG, "Installed with home activity %s", configuration.getHomeActivity().getSimpleName());
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.logmsg(TAG, "Uncaught exception on thread %s: %s", thread.getName(), Log.getStackTraceString(throwable));
        Context context = mConfiguration.getContext();
        Intent intent = new Intent(context, mConfiguration.getHomeActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (mPreviousHandler != null) {
            mPreviousHandler.uncaughtException(thread, throwable);
        }
    }
}
