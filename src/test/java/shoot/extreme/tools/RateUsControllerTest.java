/*
 * Drives RateUsController's review flow on a running game activity and checks which native
 * callback it queues in NativeMethodsExecutorManager, named by class and method. A shadow of
 * ReviewManagerFactory lets a test pick the review manager: the real library, which fails here, a
 * fake that completes, or one whose request stays pending until the test settles it. The main
 * looper only advances when a test calls idleFor, so the two-second timeout is reached by moving
 * the clock. The last tests cover the store button and running the queue by reflection.
 */
package shoot.extreme.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.nortarix.global_module.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import shoot.extreme.main.BubbleShooterOriginal;

@RunWith(RobolectricTestRunner.class)
public class RateUsControllerTest {

    /** Hands the controller a review manager of the test's choice. */
    @Implements(ReviewManagerFactory.class)
    public static class ShadowReviewManagerFactory {
        /**
         * Static because the shadowed factory method is static; each test sets it before calling
         * nativeRateUsInit.
         */
        static ReviewManager sManager;

        @Implementation
        public static ReviewManager create(Context context) {
            return sManager;
        }
    }

    /** A review request that completes only when the test says so. */
    private static class PendingReviewManager implements ReviewManager {
        /**
         * The task stays pending until the test settles this source, which lets a test pass the
         * timeout with no result and then fail the request late.
         */
        final TaskCompletionSource<ReviewInfo> request = new TaskCompletionSource<>();

        @Override
        public Task<ReviewInfo> requestReviewFlow() {
            return request.getTask();
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            // A launch needs review info from a successful request, which this manager never
            // gives.
            throw new AssertionError("no review info to launch");
        }
    }

    private Activity activity;

    @Before
    public void startGame() {
        Logger.setJavaLogFlagEnable(true);
        // The queue is static and shared by all tests, so calls left from an earlier test would
        // break assertQueuedOnce.
        NativeMethodsExecutorManager.sQueue.clear();
        // setup runs create, start and resume, so onCreate sets the static
        // BubbleShooterOriginal._activity that the controller reads.
        activity = Robolectric.buildActivity(BubbleShooterOriginal.class).setup().get();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertQueuedOnce(String methodName) {
        // Takes the one expected call off the queue; the null from the second poll proves nothing
        // else was queued.
        NativeMethodsExecutorManager.NativeCall call = NativeMethodsExecutorManager.sQueue.poll();
        assertEquals(RateUsController.class.getName(), call.className);
        assertEquals(methodName, call.methodName);
        assertNull(NativeMethodsExecutorManager.sQueue.poll());
    }

    @Test
    public void failedReviewQueuesTheFinishedCallback() {
        // No official Play Store here: the real review library fails the request.
        RateUsController.nativeRateUsInit(false);
        // 3000 ms covers both the library's failure and the two-second timeout, so a second
        // callback from either path would show up here.
        idleFor(3000);
        assertQueuedOnce("callBackNativeRateUsFinished");
    }

    @Test
    @Config(shadows = ShadowReviewManagerFactory.class)
    public void completedReviewQueuesTheClassicCallback() {
        ShadowReviewManagerFactory.sManager = new FakeReviewManager(activity);
        // With the argument true, a completed flow queues callBackNativeRateUsFinishedFromClassic;
        // the tests with false expect callBackNativeRateUsFinished.
        RateUsController.nativeRateUsInit(true);
        idleFor(3000);
        assertTrue(ShadowLog.getLogsForTag("AppQaLogs>>>>").stream()
                .anyMatch(item -> item.msg.equals("native_rate_us launchReviewFlow Complete")));
        assertQueuedOnce("callBackNativeRateUsFinishedFromClassic");
    }

    @Test
    @Config(shadows = ShadowReviewManagerFactory.class)
    public void pendingReviewQueuesTheCallbackAfterTwoSeconds() {
        PendingReviewManager manager = new PendingReviewManager();
        ShadowReviewManagerFactory.sManager = manager;
        RateUsController.nativeRateUsInit(false);
        // At 1500 ms the pending request has not reached the timeout, so nothing is queued yet;
        // the next 1000 ms takes the clock past 2000 ms.
        idleFor(1500);
        assertNull(NativeMethodsExecutorManager.sQueue.peek());
        idleFor(1000);
        assertQueuedOnce("callBackNativeRateUsFinished");

        // A request that fails after the timeout queues no second callback.
        manager.request.setException(new Exception("late"));
        // Running the looper without moving the clock delivers the late failure's listener, which
        // must then queue nothing.
        idleFor(0);
        assertNull(NativeMethodsExecutorManager.sQueue.peek());
    }

    @Test
    public void withoutAnActivityNothingIsQueued() {
        // Clearing the static activity after setup leaves the controller without an activity, so
        // no callback of either kind is queued.
        BubbleShooterOriginal._activity = null;
        RateUsController.nativeRateUsInit(true);
        idleFor(3000);
        assertNull(NativeMethodsExecutorManager.sQueue.peek());
    }

    @Test
    public void rateUsClickedTellsCrossPromotionAndOpensTheStore() {
        RateUsController.rateUsClicked();
        idleFor(0);
        // Logging was turned on in startGame, so exactly one CrossPromotion entry shows that
        // nativeOpened ran.
        assertEquals(1, ShadowLog.getLogsForTag("CrossPromotion").size());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The store opens through startActivityForResult with request code 100 and a market URI
        // for the app's package.
        assertEquals(100, started.requestCode);
        assertEquals("market://details?id=shoot.extreme", started.intent.getDataString());
    }

    @Test
    public void theGameLoopRunsQueuedCallsByName() {
        // Calls a public static method with one boolean parameter by name; reflection unboxes the
        // Boolean argument.
        NativeMethodsExecutorManager.addToQueue(Logger.class.getName(), "setJavaLogFlagEnable",
                new Class<?>[]{boolean.class}, new Object[]{false});
        // Null parameter types and arguments select the parameterless callback; executeQueue
        // catches reflective failures, so a failing call does not stop the queue from draining.
        NativeMethodsExecutorManager.addToQueue(RateUsController.class.getName(),
                "callBackNativeRateUsFinished", null, null);
        NativeMethodsExecutorManager.executeQueue();
        // The flag was turned off by the first call, so the native callback's failure is not logged.
        Logger.logmsg("test_tag", "hidden");
        assertEquals(0, ShadowLog.getLogsForTag("test_tag").size());
        // executeQueue polls until the queue is empty, so both queued calls were taken off.
        assertNull(NativeMethodsExecutorManager.sQueue.peek());
    }
}
