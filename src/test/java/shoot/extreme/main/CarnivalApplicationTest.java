/*
 * Tests what CarnivalApplication sets up when Robolectric starts it before each test: the crash
 * handler becomes the default handler, logging and AppsFlyer follow preferences read at start, and
 * an uncaught exception brings the home activity back and then reaches the handler installed
 * before. Results are read from Robolectric's captured log, grouped by tag.
 */
package shoot.extreme.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.nortarix.global_module.Logger;
import com.nortarix.global_module.crashhandler.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarnivalApplicationTest {

    /**
     * Joins every captured message under a tag, one per line, so an empty string means nothing was
     * logged and an exact match checks both content and count.
     */
    private static String messages(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void startInstallsTheCrashHandlerAndOpensTheGameWithLoggingAndAppsFlyerOff() {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue(application instanceof CarnivalApplication);
        // Robolectric has already run the application's start, so the handler is in place before
        // the test body runs.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // Nothing stored: logging stays off and the AppsFlyer SDK is not started.
        Logger.logmsg("test_tag", "hidden");
        assertEquals("", messages("test_tag"));
        assertEquals("", messages("AppsFlyer"));

        BubbleShooterOriginal activity = Robolectric.buildActivity(BubbleShooterOriginal.class).setup().get();
        assertSame(activity, BubbleShooterOriginal._activity);
    }

    @Test
    public void storedSettingsTurnLoggingAndAppsFlyerOn() {
        CarnivalApplication application = (CarnivalApplication) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putBoolean("logging_enabled", true).commit();
        // Calling onCreate again makes the start read the flag stored just before; the AppsFlyer
        // setting is still absent, so its default false keeps the SDK off.
        application.onCreate();
        assertEquals("AppsFlyer is not enabled\n", messages("nortarix_appsflyer"));

        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putBoolean("appsflyer_enabled", true).commit();
        // Clearing the log lets the startsWith check see only this start's AppsFlyer messages.
        ShadowLog.clear();
        application.onCreate();
        assertTrue(messages("nortarix_appsflyer").startsWith("Carnival app asking to init AppsFlyer SDK"));
        // The SDK's own log under the AppsFlyer tag names the app's package, showing the SDK
        // really started.
        assertTrue(messages("AppsFlyer").contains("shoot.extreme"));
    }

    @Test
    public void uncaughtExceptionBringsTheHomeActivityBackAndReachesThePreviousHandler() throws Exception {
        CarnivalApplication application = (CarnivalApplication) RuntimeEnvironment.getApplication();
        List<Throwable> handedOn = new ArrayList<>();
        // Replacing the default handler before onCreate makes init find a handler other than
        // itself, so it records this lambda as the previous handler and installs itself again.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        try {
            application.onCreate();
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            // The thread dies with the exception, and join returns only after the default handler
            // has run on that thread, so both the started intent and the handed-on exception are
            // there to check.
            thread.start();
            thread.join();

            Intent intent = shadowOf(application).getNextStartedActivity();
            assertEquals(BubbleShooterOriginal.class.getName(), intent.getComponent().getClassName());
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            assertEquals("boom", handedOn.get(0).getMessage());
        } finally {
            // Clears the default handler so later tests do not inherit this test's lambda.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }
}
