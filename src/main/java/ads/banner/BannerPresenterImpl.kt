/*
 * Drives one banner ad slot: it loads an ad, plays it once the banner is visible, reports
 * impressions and clicks, and relays lifecycle events to an external listener. A load goes through
 * adLoader and keeps the response in loadedAd. The response is reduced to a media file and a
 * package id, and showWhenReady then waits on visibilitySubject before playAdOnView renders the
 * ad. Outcomes are posted to bannerEvents, which setEventListener forwards to the listener.
 * Playback, tracking and clicks read adView, so bind must run first; unbind clears every
 * subscription and the visibility tracker.
 */
package ads.banner

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import ads.events.AdClicked
import ads.events.AdEventListener
import ads.events.AdLoadFailed
import ads.events.AdLoadSucceeded
import ads.events.AdRenderer
import ads.events.AdResponse
import ads.events.AdSession
import ads.events.AppInstallContent
import ads.events.BannerEventRecord
import com.snap.adkit.external.a_2
import com.snap.adkit.internal.a8
import com.snap.adkit.internal.qe
import com.snap.adkit.internal.r8
import com.snap.adkit.internal.wc
import com.snap.adkit.ui.AdInfoDialogFragment
import config.AdKitFlags
import config.AdKitState
import config.FeatureFlags
import core.AdKitComponent
import core.DisposableBag
import core.EventRelay
import core.EventStream
import core.IssueReporter
import core.Logger
import core.MetricsReporter
import core.ResultTask
import core.SchedulerProvider
import core.ValueSubject
import core.ValueTask
import core.addTo
import java.io.File
import java.util.concurrent.TimeUnit
import loading.AdLoader
import loading.SessionSource
import metrics.AdKitMetric
import tracking.AdTracker
import util.ActivityUtils
import visibility.VisibilityTracker

internal class BannerPresenterImpl(
    private val logger: Logger,
    private val adLoader: AdLoader,
    private val schedulerProvider: SchedulerProvider,
    private val sessionSource: SessionSource,
    private val adTracker: AdTracker,
    private val analytics: MetricsReporter,
    private val adKitFlags: AdKitFlags,
    private val adKitInfo: AdKitState,
    private val featureFlags: FeatureFlags,
    private val issueReporter: IssueReporter,
    private val bannerEvents: EventRelay<BannerEventRecord>
) : BannerPresenter {

    private var adView: AdRenderer? = null
    private var loadedAd: AdResponse? = null
    private var eventListener: AdEventListener? = null
    /**
     * Set by mapLoadResult from app-install content, then used both to play the ad and to build
     * the store link on click.
     */
    private var packageId: String? = null
    private var mediaFile: File? = null
    /**
     * Starts true and goes false once a visible banner starts a tracker session; a click sets it
     * back to true.
     */
    private var readyForImpression = true
    /**
     * Reset on each load so only the first visible impression after that load refreshes the
     * session.
     */
    private var hasShownImpression = false

    /**
     * Two bags let setEventListener replace the forwarding subscription without cancelling the
     * load, click and visibility work held in disposables.
     */
    private val disposables = DisposableBag()
    private val eventDisposables = DisposableBag()
    /**
     * Receives the true from bind and every onVisibilityChanged value; showWhenReady plays only on
     * true while an ad is loaded.
     */
    private var visibilitySubject: ValueSubject<Boolean> = ValueSubject.create()
    private var visibilityTracker: VisibilityTracker? = null
    private val logTag = AdKitComponent.of("BannerPresenterImpl")



    /**
     * Early exits post a failure with a null session id, so a listener still gets AdLoadFailed
     * when no request is made.
     */
    private fun loadBanner(adSession: AdSession, bidToken: String?, adSizeType: wc) {
        if (featureFlags.isAdKitDisabled()) {
            logger.log(TAG, "ad kit disabled, skip load banner ad")
            bannerEvents.post(BannerEventRecord(AdLoadFailed(IllegalStateException("AdKit disabled")), null))
            return
        }

        // Loading proceeds when initialization has finished or when the flags allow loading
        // anyway.
        if (!isAdKitAvailable()) {
            bannerEvents.post(BannerEventRecord(AdLoadFailed(IllegalStateException(adKitInfo.initializationError())), null))
            return
        }

        // A non-empty bid token is counted as a bid-win load, in addition to the general banner
        // load count below.
        if (!bidToken.isNullOrEmpty()) {
            analytics.addDimensionedCount(AdKitMetric.BID_WIN_LOAD.withDimensions("load_type", "banner"))
        }
        analytics.addCount(AdKitMetric.LOAD_BANNER)
        hasShownImpression = false

        // The chain stores the raw response, turns it into a file and package id or an error, then
        // shows or reports it; the subscribe callbacks do nothing because the doOn steps handle
        // both outcomes.
        addTo(
            adLoader.load(bidToken, adSession, adSizeType)
                .map { storeLoadedAd(it) }
                .flatMap { mapLoadResult(it) }
                .doOnSuccess { onMediaReady(adSession, it) }
                .doOnError { onLoadError(adSession, it) }
                .subscribe(::ignoreDownloadResult, ::ignoreDownloadError),
            disposables
        )
    }

    /**
     * Also runs for no-fill responses, so onLoadError can pass them to consumeAd.
     */
    private fun storeLoadedAd(ad: AdResponse): AdResponse {
        loadedAd = ad
        return ad
    }

    private fun mapLoadResult(ad: AdResponse): ResultTask<Pair<File, String>> {
        // onLoadError matches this exact message text.
        if (ad.fillStatus() == r8.NO_FILL) {
            return ResultTask.error(IllegalStateException("No Fill Ad"))
        }

        val mediaFile = ad.content()?.media()?.asset()
        packageId = (ad.content() as? AppInstallContent)?.packageId()

        // A present, available asset and app-install content are both required; for example,
        // content with a media file that is not AppInstallContent still fails with the
        // NullPointerException below.
        return if (mediaFile != null && mediaFile.isAvailable() && packageId != null) {
            log("Successfully loaded banner ad")
            ResultTask.just(mediaFile.file() to packageId!!)
        } else {
            val error = NullPointerException("Media file or package ID not found")
            log("Failed to load banner ad - media file or package ID not found")
            ResultTask.error(error)
        }
    }

    /**
     * Stores the file for playAdOnView, reports success with the session id, and only then starts
     * listening for visibility.
     */
    private fun onMediaReady(adSession: AdSession, media: Pair<File, String>) {
        mediaFile = media.first
        bannerEvents.post(BannerEventRecord(AdLoadSucceeded(adSession.id(), a_2.BANNER), adSession.id()))
        showWhenReady()
    }

    private fun onLoadError(adSession: AdSession, error: Throwable) {
        // No fill is recognized only by an exact match with mapLoadResult's message, so changing
        // that text skips the consume and session refresh here.
        if (error.message == "No Fill Ad") {
            loadedAd?.let { adLoader.consumeAd(it) }
            addTo(
                sessionSource.refreshSession(false)
                    .subscribe(::ignoreRetryResult, ::ignoreRetryError),
                disposables
            )
        }

        // Posted for every load error, no fill included.
        bannerEvents.post(BannerEventRecord(AdLoadFailed(error), adSession.id()))
        log("Failed to load banner ad, error: $error")
    }

    private fun ignoreRetryResult(shouldRetry: Boolean) = Unit
    private fun ignoreRetryError(error: Throwable) = Unit

    private fun ignoreDownloadResult(media: Pair<File, String>) = Unit
    private fun ignoreDownloadError(error: Throwable) = Unit

    /**
     * Marks the loaded ad as consumed before playback and returns null when no view is bound; the
     * impression is reported only after playAd completes, through showBannerAd.
     */
    private fun playAdOnView(visible: Boolean): EventStream<Unit>? {
        loadedAd?.let(adLoader::consumeAd)
        return getAdView()?.playAd(mediaFile, packageId)
            ?.andThen(EventStream.just(Unit))
            ?.doOnComplete { showBannerAd() }
    }


    // --- Ad Display ---

    private fun showBannerAd() {
        // The impression is tracked only when both the view and the tracking info exist.
        val view = getAdView()?.view()
        val adData = loadedAd?.trackingInfo()
        if (view != null && adData != null) {
            adTracker.trackImpression(view, adData)
        }
        log("Successfully showed banner ad")
        // Clearing the ad stops the loadedAd check in showWhenReady from playing the same ad again
        // on later visible values.
        loadedAd = null
        trackVisibility()
    }

    // --- Events ---

    private fun emitEvent(event: BannerEventRecord) {
        log("Got banner event $event")
        // One record can expand into several named events, each sent with the same session id;
        // nothing is sent while no listener is set.
        event.payload().events().forEach { name ->
            eventListener?.onEvent(name, event.adSessionId())
        }
    }
    private fun ignoreShowResult(unit: Unit) = Unit
    private fun ignoreShowError(error: Throwable) = Unit

    private fun forwardEvent(event: BannerEventRecord) = emitEvent(event)
    private fun logEventError(error: Throwable) = log("Unable to emit external banner events $error")


    // --- Ad Click & Session Handling ---

    private fun onAdClicked(unit: Unit) {
        log("Banner ad clicked")
        // The session id is taken from adLoader rather than from loadedAd.
        bannerEvents.post(BannerEventRecord(AdClicked, adLoader.currentAdSessionId()))

        // With a package id, this opens its Play Store page from the banner's context and passes
        // qe.SWIPE_UP to endSession; without one, endSession receives null.
        val deepLink = packageId?.let {
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=$it")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            getAdView()?.view()?.context?.startActivity(intent)
            qe.SWIPE_UP
        }

        adTracker.stopTracking()
        adTracker.endSession(deepLink)
        // Lets the next visible report in onVisibilityChanged start a new tracker session.
        readyForImpression = true

        log("Banner session stopped")
    }
    private fun logClickError(error: Throwable) =
        log("Banner ad click subscription failed")

    /**
     * Runs on the io scheduler for each click that gets past the throttle in bind.
     */
    private fun startSessionOnClick(unit: Unit) =
        sessionSource.refreshSession(true)
    private fun ignoreClickResult(shouldRetry: Boolean) = Unit
    private fun ignoreClickError(error: Throwable) = Unit
    private fun ignoreVisibilityResult(value: Boolean) = Unit

    private fun onAdInfoClicked(unit: Unit) {
        log("Banner ad info button clicked")
        showAdInfo()
    }
    private fun logAdInfoClickError(error: Throwable) =
        log("Banner ad info button click subscription failed")

    private fun isAdKitAvailable() = adKitInfo.isInitialized() || adKitFlags.isLoadingAllowed()

    fun showAdInfo() {
        // The dialog is shown only when the view's context is a FragmentActivity, but the log line
        // below runs either way.
        val dialog = AdInfoDialogFragment(true, sessionSource)
        (getAdView()?.view()?.context as? FragmentActivity)?.let {
            dialog.show(it.supportFragmentManager, TAG)
        }
        log("Showed ad info dialog in banner ad")
    }

    private fun showWhenReady() {
        // switchMap drops a playback still in progress when a newer qualifying true arrives.
        visibilitySubject
            .filter { it && loadedAd != null }
            .observeOn(schedulerProvider.ui("BannerPresenterImpl"))
            .switchMap(::playAdOnView)
            ?.subscribe(::ignoreShowResult, ::ignoreShowError)
            ?.let { addTo(it, disposables) }
    }

    private fun trackVisibility() {
        // With no bound view, nothing is tracked.
        val view = adView?.view() ?: return
        // Falls back to the context of the window's content view when no activity is found from
        // the view's context.
        val activity = ActivityUtils.findActivity(view.context) ?: (view.rootView.findViewById<ViewGroup>(android.R.id.content)
            .getContext() as Activity)
        try {
            // The previous tracker is released before a new one is built, so only one tracker
            // watches the view.
            visibilityTracker?.release()
            visibilityTracker = VisibilityTracker(activity)
        } catch (e: Exception) {
            log("Could not create VisibilityTracker, error: $e")
        }

        visibilityTracker?.track(view, 50, 100)
        // distinctUntilChanged followed by the true filter passes only changes into visible; for
        // example, false, true, true, false, true yields two values.
        visibilityTracker?.visibilityChanges()
            ?.subscribeOn(schedulerProvider.computation("BannerPresenterImpl"))
            ?.distinctUntilChanged()
            ?.filter { it }
            ?.subscribeOn(schedulerProvider.background("BannerPresenterImpl"))
            ?.flatMapTask { visible ->
                // Only the first visible impression refreshes the session
                if (!hasShownImpression) {
                    hasShownImpression = true
                    sessionSource.refreshSession(false)
                } else ValueTask.just(false)
            }
            ?.subscribe(::ignoreVisibilityResult, {
                log(it.message ?: "")
            })
            ?.let { addTo(it, disposables) }
    }

    private companion object {
        const val TAG = "BannerPresenterImpl"
    }


    // --- Visibility + Load Handling ---

    fun getAdView(): AdRenderer? = adView

    /**
     * The listener is replaced, not added, and so is the one forwarding subscription; events reach
     * it on the computation scheduler.
     */
    override fun setEventListener(listener: AdEventListener?) {
        eventListener = listener
        // Clearing first keeps a single forwarding subscription, so events are not delivered twice
        // to the listener.
        eventDisposables.clear()
        addTo(
            bannerEvents.observeOn(schedulerProvider.computation(TAG))
                .subscribe(::forwardEvent, ::logEventError),
            eventDisposables
        )
    }

    /**
     * Clearing the bags also ends event forwarding, so setEventListener has to be called again
     * after a rebind.
     */
    override fun unbind() {
        // After this, getAdView returns null, so playAdOnView and showAdInfo do nothing until the
        // next bind.
        adView = null
        disposables.clear()
        eventDisposables.clear()
        visibilityTracker?.release()
        visibilityTracker = null
    }

    override fun bind(adRenderer: AdRenderer?) {
        adView = adRenderer
        // Emitting true here lets an already loaded ad play at once, without waiting for
        // onVisibilityChanged.
        visibilitySubject.emit(true)
        // Clicks within 300 ms of an accepted one are dropped. The handler runs on the UI
        // scheduler because it starts an activity, and the session refresh then moves to io.
        adRenderer?.clicks()
            ?.throttleFirst(300, TimeUnit.MILLISECONDS)
            ?.observeOn(schedulerProvider.ui(TAG))
            ?.doOnNext(::onAdClicked)
            ?.doOnError(::logClickError)
            ?.observeOn(schedulerProvider.io(TAG))
            ?.flatMapTask(::startSessionOnClick)
            ?.subscribe(::ignoreClickResult, ::ignoreClickError)
            ?.let { addTo(it, disposables) }

        // Info taps use the same 300 ms throttle and are handled on whatever thread emits them.
        adRenderer?.adInfoClicks()
            ?.throttleFirst(300, TimeUnit.MILLISECONDS)
            ?.subscribe(::onAdInfoClicked, ::logAdInfoClickError)
            ?.let { addTo(it, disposables) }
    }



    override fun onVisibilityChanged(isVisible: Boolean) {
        // Feeds showWhenReady, so the ad plays only while the banner is visible.
        visibilitySubject.emit(isVisible)
        // Starts a tracker session only on the first visible report after construction or after a
        // click.
        if (readyForImpression && isVisible) {
            adTracker.startSession()
            readyForImpression = false
        }
    }

    private fun log(message: String) = logger.log(TAG, message)


    override fun loadAd(adSession: AdSession, bidToken: String?, adSize: wc) {
        // Exceptions thrown while setting up the load are reported at a8.HIGH and turned into a
        // generic AdLoadFailed with a null session id; errors inside the load chain are handled by
        // onLoadError instead.
        try {
            loadBanner(adSession, bidToken, adSize)
        } catch (e: Exception) {
            issueReporter.reportIssue(
                a8.HIGH,
                logTag,
                "bid_token_load_error",
                e
            )
            logger.log(TAG, "load banner ad error $e")
            bannerEvents.post(
                BannerEventRecord(
                    AdLoadFailed(
                        IllegalStateException(
                            "AdKit banner ad load error"
                        )
                    ), null
                )
            )
        }
    }
}
