/*
 * Runs the game's rate-us flow. nativeRateUsInit asks the Play in-app review API for review info
 * on the UI thread and launches the review flow when that succeeds. It falls back to the finish
 * callback on failure, on devices below Lollipop, or when a two-second timer expires first. A
 * shared flag keeps a late request from queueing a second callback once the timer has fired. Every
 * path ends in successCallback, which hands the native callback to NativeMethodsExecutorManager's
 * queue. rateUsClicked instead sends the user to the store listing. All work uses the static
 * activity held by BubbleShooterOriginal.
 */
package shoot.extreme.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.nortarix.crosspromotion.CrossPromotion;
import com.nortarix.global_module.Logger;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.atomic.AtomicBoolean;

import shoot.extreme.main.BubbleShooterOriginal;

public class RateUsController {
    /**
     * Holds the timer started by the most recent nativeRateUsInit call.
     */
    static private CountDownTimer countDownTimer;
    /**
     * Market URI tried first by rateUsClicked; the https link below is used when no app handles
     * it.
     */
    final private static String M_RATE_LINK = "market://details?id=shoot.extreme";
    final private static String M_RATE_LINK_HTTP = "https://play.google.com/store/apps/details?id=shoot.extreme";

    /**
     * The complete listener runs on success and failure alike, so the finish callback is queued
     * whichever way the review flow ends.
     */
    private static void launchReviewFlow(final ReviewManager manager, final ReviewInfo reviewInfo, final boolean isFromClassic){
        Task<Void> flow = manager.launchReviewFlow(BubbleShooterOriginal._activity, reviewInfo);
        Logger.logmsg("AppQaLogs>>>>", "native_rate_us started task: launchReviewFlow");
        flow.addOnCompleteListener(task -> {
            Logger.logmsg("AppQaLogs>>>>", "native_rate_us launchReviewFlow Complete");
            successCallback(isFromClassic);
        });
    }

    /**
     * isFromClassic chooses which native callback is queued at the end. Nothing happens at all
     * when the activity is null; otherwise the rest runs on the UI thread.
     */
    static public void nativeRateUsInit(final boolean isFromClassic) {
        Activity activity = BubbleShooterOriginal._activity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Logger.logmsg("AppQaLogs>>>>", "native_rate_us GoogleSignInResult: signed and SDK_INT >= LOLLIPOP");
                        final ReviewManager manager = ReviewManagerFactory.create(BubbleShooterOriginal._activity.getBaseContext());
                        // Asynchronous request; its completion listener and the timer below
                        // compete to report the outcome, and only one of them queues the callback.
                        Task<ReviewInfo> request = manager.requestReviewFlow();
                        Logger.logmsg("AppQaLogs>>>>", "native_rate_us started task: requestReviewFlow");

                        // Set by the timer below once it has queued the callback, so a request
                        // that completes later queues nothing more.
                        final AtomicBoolean timedOut = new AtomicBoolean(false);
                        request.addOnCompleteListener(task -> {
                            if (timedOut.get()) {
                                return;
                            }
                            if (task.isSuccessful()) {    // We can get the ReviewInfo object
                                Logger.logmsg("AppQaLogs>>>>", "native_rate_us started new launchReviewFlow");
                                // Review info from a successful request is what launchReviewFlow
                                // needs to show the dialog.
                                final ReviewInfo reviewInfo = task.getResult();
                                launchReviewFlow(manager, reviewInfo, isFromClassic);
                            } else {
                                Logger.logmsg("AppQaLogs>>>>", "native_rate_us task new launchReviewFlow start is not Successful");
                                // A failed request still reports completion, so the native side is
                                // not left waiting.
                                successCallback(isFromClassic);
                            }
                        });

                        // Falls back to the callback if the review request has not completed in time
                        countDownTimer = new CountDownTimer(2000, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                // If the request already finished within the two seconds, its own
                                // listener has handled the outcome, so the timer does nothing.
                                if (!request.isComplete()) {
                                    request.addOnCompleteListener(task -> {
                                        // do nothing
                                    });
                                    Logger.logmsg("AppQaLogs>>>>", "native_rate_us request timeout is over");
                                    timedOut.set(true);
                                    successCallback(isFromClassic);
                                }
                            }
                        }.start();

                    } else {
                        // Devices below Lollipop skip the review API and report completion at
                        // once.
                        Logger.logmsg("AppQaLogs>>>>", "native_rate_us GoogleSignInResult: not signed or SDK_INT < LOLLIPOP");
                        successCallback(isFromClassic);
                    }
                }
            });
        }
    }

    /**
     * Opens the store through the market URI, or the web page where no store app is there, with
     * request code 100. CrossPromotion is told before the store activity starts.
     */
    public static void rateUsClicked() {
        // The outer catch only wraps posting the Runnable; the launch errors raised inside run()
        // are handled by the inner catches.
        try {
            BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CrossPromotion.nativeOpened();
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    try {
                        intent.setData(Uri.parse(M_RATE_LINK));
                        BubbleShooterOriginal._activity.startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException anfe) {
                        // No store app available: the store's web page opens instead
                        try {
                            intent.setData(Uri.parse(M_RATE_LINK_HTTP));
                            // If no app takes the https link either, the exception is swallowed
                            // and nothing is shown.
                            BubbleShooterOriginal._activity.startActivityForResult(intent, 100);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                }
            });

        } catch (ActivityNotFoundException anfe) {
            // No store app available; ignored
        }
    }

    /**
     * Posts to the UI thread, then queues the native method chosen by isFromClassic on
     * NativeMethodsExecutorManager by class name and method name, with the two remaining arguments
     * null. The Play task listeners therefore never call native code directly.
     */
    private static void successCallback(final boolean isFromClassic) {
        BubbleShooterOriginal._activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFromClassic) {
                    NativeMethodsExecutorManager.addToQueue(
                            RateUsController.class.getName(),
                            "callBackNativeRateUsFinishedFromClassic",
                            null,
                            null
                    );
                } else {
                    NativeMethodsExecutorManager.addToQueue(
                            RateUsController.class.getName(),
                            "callBackNativeRateUsFinished",
                            null,
                            null
                    );
                }
            }


        });
    }

    /**
     * Implemented in native code and reached here only through the queued names in
     * successCallback.
     */
    native public static void callBackNativeRateUsFinishedFromClassic();

    native public static void callBackNativeRateUsFinished();
}
