package shoot.extreme.main;

import android.preference.PreferenceManager;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in Robolectric, its host here, and prints its log: the README's start command.
 * Logging is off in the shipped app, so the run stores "logging_enabled" first and then starts
 * the Application from the manifest and the launcher activity through create, start and resume.
 * Robolectric does not install the manifest's content providers by itself, so the run installs
 * the androidx.startup provider as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartRun {
    @Test
    public void start() {
        CarnivalApplication application = (CarnivalApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("logging_enabled", true).commit();
        ShadowLog.clear();
        application.onCreate();
        Robolectric.setupContentProvider(InitializationProvider.class);
        Robolectric.buildActivity(BubbleShooterOriginal.class).setup();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
