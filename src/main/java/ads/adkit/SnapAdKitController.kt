/*
 * Implements the ad controller: it initializes the kit, registers the app, loads rewarded and
 * interstitial ads, opens the ad activity and hands out bid tokens. initialize must run first. It
 * sets up config sync, subscribes emitEvents to the shared event subject and then registers. The
 * load and token methods check the stored init status before doing anything. Loads never report
 * results as return values. Successes and errors are pushed as events onto the subject, which fans
 * them out to every registered listener. The load, play, register and token methods catch
 * exceptions and report or log them.
 */
package ads.adkit

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.annotation.VisibleForTesting
import app.bid.BidTokenProvider
import app.config.ClusterType
import app.config.InitStatus
import app.config.Schedulers
import app.config.SdkConfig
import app.config.SdkSettings
import app.core.CoreDependency
import app.device.DeviceInfo
import app.device.MetricName
import app.kit.AdKitFacade
import app.network.NetworkTimer
import app.session.SessionStore
import app.task.AdSchedulers
import app.task.AnalyticsReporter
import app.task.ClusterConfig
import app.task.ClusterMetrics
import app.task.CofProvider
import app.task.DisposableManager
import app.task.ErrorFormatter
import app.task.EventSubject
import app.task.LogTag
import app.task.Logger
import app.task.Logging
import app.task.MetricsReporter
import app.task.SingleFactory
import app.task.Subscriptions
import app.task.ThrowableHandler
import app.task.UserAdsSource
import app.user.UserAds
import com.snap.adkit.external.InterstitialAdsActivity
import com.snap.adkit.external.a_2
import com.snap.adkit.internal.Iq
import com.snap.adkit.internal.a8
import com.snap.adkit.internal.r8
import com.snap.adkit.internal.wc
import ads.events.AdKitEvent
import ads.events.AdErrorEvent
import ads.events.AdEvent
import ads.events.AdEventListener
import ads.events.AdLoadSuccessEvent
import ads.events.AdRequest
import ads.events.AdSession
import ads.events.AdConfig
import ads.events.AdController
import ads.events.InitFailedEvent
import ads.events.RegisteredEvent
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

class SnapAdKitController(
    private val logger: Logger,
    coreDependency: CoreDependency,
    private val disposables: DisposableManager,
    private val adKitFacade: AdKitFacade,
    private val userAdsSource: UserAdsSource<UserAds>,
    private val config: SdkConfig,
    private val eventSubject: EventSubject<AdKitEvent>,
    private val adSchedulers: AdSchedulers,
    private val bidTokenProvider: BidTokenProvider,
    private val clusterMetrics: ClusterMetrics,
    private val metricsReporter: MetricsReporter,
    private val deviceInfo: DeviceInfo,
    private val sessionStore: SessionStore,
    private val analyticsReporter: AnalyticsReporter,
    private val networkTimer: NetworkTimer,
    private val adLoader: AdLoader,
    private val sdkSettings: SdkSettings,
    private val initStatus: InitStatus,
    private val schedulers: Schedulers,
    private val clusterConfig: ClusterConfig,
    private val cofProvider: CofProvider
) : AdController {

    companion object

    /**
     * Tag used when reporting errors to analyticsReporter.
     */
    private val logTag: LogTag = Logging.instance.tag("SnapAdKit")
    /**
     * A copy-on-write list lets listeners be added while emitEvents iterates over a snapshot, with
     * no concurrent modification error.
     */
    private val eventListeners: MutableList<AdEventListener> = CopyOnWriteArrayList()
    /**
     * Result of the last initAdKit call. isReady reports it, while load gating uses initStatus
     * instead.
     */
    private var initialized: Boolean = false
    /**
     * The user ads source is read only on first use and then reused, and every context lookup goes
     * through it.
     */
    private val userAdsLazy: Lazy<UserAds> = lazy { userAdsSource.get() }

    private val userAds: UserAds
        get() = userAdsLazy.value

    /**
     * Reports the device cluster from deviceInfo to clusterMetrics. It is called during init.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun checkDeviceCluster() {
        clusterMetrics.check(deviceInfo.deviceCluster)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun isSdkReady(): Boolean {
        // Test mode lets loads and token requests pass even when initialization did not succeed.
        return initStatus.isSuccess() || sdkSettings.isTestMode()
    }

    private fun initAdKit(isTestMode: Boolean): Boolean {
        return try {
            // Test mode is stored first, so it holds even if a later step throws.
            sdkSettings.setTestMode(isTestMode)
            // Config sync, the cluster check and the network timer start before the context
            // checks, so they run even when init then aborts.
            syncCof()
            checkDeviceCluster()
            networkTimer.start()
            val context = userAds.context
            // A missing context or package name returns false without touching the init status.
            // The exception path, by contrast, sets that status to false.
            if (context == null) {
                logger.log("SnapAdKit", "Application context is null, aborting init")
                return false
            }
            val packageName = context.packageName
            if (packageName == null) {
                logger.log("SnapAdKit", "Application package name cannot be null")
                return false
            }
            config.setPackageName(packageName)
            // Routes every event on the subject to emitEvents, which unpacks it for the external
            // listeners.
            disposables.add(
                eventSubject.subscribeOn(adSchedulers.eventScheduler("SnapAdKit"))
                    .subscribe(
                        { event -> emitEvents(event.event, event.slotId) },
                        { error -> logger.log("SnapAdKit", "Unable to emit external events $error") }
                    )
            )
            // Marked initialized only after every step above has succeeded.
            initStatus.setInitialized(true)
            true
        } catch (e: Exception) {
            logger.log("SnapAdKit", "initialize ad kit error $e")
            initStatus.setInitialized(false)
            false
        }
    }

    /**
     * Returns the flag set by the last initialize, not the registration or init status.
     */
    override fun isReady(): Boolean {
        return initialized
    }

    override fun addListener(listener: AdEventListener) {
        eventListeners.add(listener)
    }

    override fun loadRewardedAd(request: AdRequest) {
        try {
            // The checks run in this order: disabled kit, then readiness, then metrics. Each early
            // exit still sends an error event for the slot, so the caller hears back.
            if (config.isAdKitDisabled()) {
                logger.log("SnapAdKit", "ad kit disabled, skip load interstitial")
                eventSubject.onNext(AdKitEvent(AdErrorEvent(IllegalStateException("AdKit is disabled")), request.slotId))
                return
            }
            if (!isSdkReady()) {
                eventSubject.onNext(
                    AdKitEvent(
                        AdErrorEvent(IllegalStateException(initStatus.getError())),
                        request.slotId
                    )
                )
                return
            }
            // A non-empty bid token records the bid-win metric with load type rewarded, on top of
            // the plain load count.
            if (!request.bidToken.isNullOrEmpty()) {
                metricsReporter.record(MetricName.BID_WIN_LOAD.withDimensions("load_type", "rewarded"))
            }
            metricsReporter.count(MetricName.LOAD_REWARD)
            loadAdInternal(request.slotId, a_2.REWARDED, request.bidToken)
        } catch (e: Exception) {
            analyticsReporter.reportError(a8.HIGH, logTag, "load_reward_error", e)
            logger.log("SnapAdKit", "load reward ad error $e")
            eventSubject.onNext(AdKitEvent(AdErrorEvent(e), request.slotId))
        }
    }

    override fun loadInterstitialAd(request: AdRequest) {
        try {
            // Uses the same gating and metrics as loadRewardedAd, with the interstitial load type
            // and format.
            if (config.isAdKitDisabled()) {
                logger.log("SnapAdKit", "ad kit disabled, skip load interstitial")
                eventSubject.onNext(AdKitEvent(AdErrorEvent(IllegalStateException("AdKit is disabled")), request.slotId))
                return
            }
            if (!isSdkReady()) {
                eventSubject.onNext(
                    AdKitEvent(
                        AdErrorEvent(IllegalStateException(initStatus.getError())),
                        request.slotId
                    )
                )
                return
            }
            if (!request.bidToken.isNullOrEmpty()) {
                metricsReporter.record(MetricName.BID_WIN_LOAD.withDimensions("load_type", "interstitial"))
            }
            metricsReporter.count(MetricName.LOAD_INTERSTITIAL)
            loadAdInternal(request.slotId, a_2.INTERSTITIAL, request.bidToken)
        } catch (e: Exception) {
            analyticsReporter.reportError(a8.HIGH, logTag, "load_interstitial_error", e)
            logger.log("SnapAdKit", "load interstitial ad error $e")
            eventSubject.onNext(AdKitEvent(AdErrorEvent(e), request.slotId))
        }
    }

    private fun loadAdInternal(slotId: String, format: a_2, bidToken: String?) {
        val context = userAds.context
        // A null anywhere in the context, resources or configuration chain compares as not
        // portrait, so the load is refused with an error event.
        val isPortrait = context?.resources?.configuration?.orientation ==
            android.content.res.Configuration.ORIENTATION_PORTRAIT
        if (!isPortrait) {
            logger.log("SnapAdKit", "Unsupported orientation, please use Configuration.ORIENTATION_PORTRAIT")
            eventSubject.onNext(
                AdKitEvent(
                    AdErrorEvent(
                        IllegalStateException(
                            "Unsupported orientation, please load ads in portrait orientation only"
                        )
                    ),
                    slotId
                )
            )
            return
        }
        val session = AdSession(slot_id = slotId, format = format)
        // The error hook runs on the load scheduler and the final callbacks on the callback
        // scheduler. On success only the load-success event with slot and format is sent, not the
        // ad itself.
        disposables.add(
            bidTokenProvider.fetch(bidToken, session, wc.ADDITIONAL_FORMAT_TYPE_UNSET)
                .flatMap { response ->
                    if (response.type == r8.NO_FILL) {
                        // For example, a response of type r8.NO_FILL becomes an error with the
                        // message "No Fill", which the error hook below matches by that exact
                        // text.
                        SingleFactory.error(IllegalStateException("No Fill"))
                    } else {
                        SingleFactory.just(response)
                    }
                }
                .observeOn(adSchedulers.loadScheduler("SnapAdKit"))
                .doOnError { error ->
                    // A no-fill response is still handed to the player so it can be tracked.
                    if (error.message == "No Fill") {
                        setSession(AdSession(slot_id = null, format = format))
                    }
                }
                .observeOn(adSchedulers.callbackScheduler("SnapAdKit"))
                .subscribe(
                    { _ ->
                        eventSubject.onNext(AdKitEvent(AdLoadSuccessEvent(slotId, format), slotId))
                    },
                    { error ->
                        eventSubject.onNext(AdKitEvent(AdErrorEvent(error), slotId))
                        // A null error message is logged as an empty string.
                        logger.log("SnapAdKit", error.message ?: "")
                    }
                )
        )
    }

    /**
     * Opens the ad activity for the session. It is also reached from the no-fill path in
     * loadAdInternal, with a null slot id.
     */
    override fun setSession(session: AdSession) {
        try {
            if (config.isAdKitDisabled()) {
                logger.log("SnapAdKit", "ad kit disabled, skip play ad")
                return
            }
            val context = userAds.context
            if (context == null) {
                logger.log("SnapAdKit", "Context is not loaded!")
                return
            }
            val bundle = Bundle().apply {
                putString("slotId", session.slot_id)
                putString("slotType", session.format.toString())
            }
            val intent = Intent(context, InterstitialAdsActivity::class.java).apply {
                // Without FLAG_ACTIVITY_NEW_TASK, starting an activity from a non-activity context
                // such as the application context can throw.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtras(bundle)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Failures here are only reported and logged; no error event is sent.
            analyticsReporter.reportError(a8.HIGH, logTag, "play_ad_error", e)
            logger.log("SnapAdKit", "play ad error $e")
        }
    }

    override fun initialize(adConfig: AdConfig): Boolean {
        // The global handler is installed only when the client leaves error handling to the kit.
        // It records and logs Iq errors; any other throwable is logged.
        if (!adConfig.isRxJavaErrorHandling()) {
            Log.d("SnapAdKit", "RXJAVA")
            ThrowableHandler.setErrorHandler { throwable ->
                if (throwable is Iq) {
                    metricsReporter.record(
                        MetricName.UNDELIVERABLE_CLIENT_EXCEPTION.withDimensions("cause", throwable.cause.toString())
                    )
                    logger.log("SnapAdKit", "Ignored error that client cannot handle $throwable")
                } else {
                    logger.log("SnapAdKit", "Undeliverable error $throwable")
                }
            }
        }
        // initialized mirrors the result of initAdKit. On failure the method stops before the
        // sound setting, warm-up, listener and registration.
        val success = initAdKit(adConfig.isTestMode())
        initialized = success
        if (!success) {
            return success
        }
        config.setVidAdSoundDisabled(adConfig.isVidAdSoundDisabled())
        adLoader.warmUp()
        // The listener from the config is added only after a successful init.
        adConfig.getListener()?.let { addListener(it) }
        val appId = adConfig.getAppId()
        // Without an app id, the init status is reset and no registration happens, yet initialize
        // still returns true.
        if (!appId.isNullOrEmpty()) {
            metricsReporter.count(MetricName.HAS_APP_ID_INIT)
            registerApp(appId)
        } else {
            logger.log("SnapAdKit", "Missing App Id. Please provide App Id when initialize AdKit")
            metricsReporter.count(MetricName.MISS_APP_ID_INIT)
            initStatus.reset()
        }
        return success
    }

    private fun registerApp(appId: String) {
        try {
            if (config.isAdKitDisabled()) {
                logger.log("SnapAdKit", "ad kit disabled, skip register")
                return
            }
            // Registration is gated by initStatus.isReady, a different check from the isSuccess
            // used by isSdkReady.
            if (!initStatus.isReady()) {
                logger.log("SnapAdKit", "skip register due to initialize error")
                return
            }
            // The changed flag compares against the stored app id before it is overwritten, so
            // this order matters.
            config.setAppIdChanged(config.getAppId() != appId)
            config.setAppId(appId)
            // Test mode marks the app registered and sends the registered event without calling
            // the facade.
            if (sdkSettings.isTestMode()) {
                logger.log("SnapAdKit", "test mode enabled, skip register call")
                initStatus.setRegistered(true)
                eventSubject.onNext(AdKitEvent(RegisteredEvent, null))
                return
            }
            // Large and extra-large screens fail registration with an init-failed event that has
            // no slot id.
            if (isTablet()) {
                eventSubject.onNext(
                    AdKitEvent(
                        InitFailedEvent(
                            IllegalStateException("Ad init failed, Ad Kit cannot be used on tablets")
                        ),
                        null
                    )
                )
                initStatus.setRegistered(false)
                return
            }
            disposables.add(
                adKitFacade.register().subscribe(
                    {
                        // On success the registered event is sent before the status is set. On
                        // error the init-failed event carries the error itself.
                        eventSubject.onNext(AdKitEvent(RegisteredEvent, null))
                        initStatus.setRegistered(true)
                    },
                    { error ->
                        logger.log("SnapAdKit", "Ad init failed " + ErrorFormatter.format(error))
                        eventSubject.onNext(AdKitEvent(InitFailedEvent(error), null))
                        initStatus.setRegistered(false)
                    }
                )
            )
        } catch (e: Exception) {
            // Any exception marks the app as not registered, without sending an event.
            logger.log("SnapAdKit", "Ad register exception $e")
            initStatus.setRegistered(false)
        }
    }

    override fun getAdId(): String? {
        return try {
            // The checks run in order: disabled kit, not ready, header bidding off. Each returns
            // null, as does any exception.
            if (config.isAdKitDisabled()) {
                logger.log("SnapAdKit", "ad kit disabled, skip bid token")
                return null
            }
            if (!isSdkReady()) {
                logger.log("SnapAdKit", "skip bid token generation, sdk not initialized")
                return null
            }
            if (!config.isHeaderBiddingEnabled()) {
                logger.log("SnapAdKit", "header bidding not enabled")
                return null
            }
            // The success metric counts whatever the store returns, without checking the token's
            // value.
            val token = sessionStore.getBidToken()
            metricsReporter.count(MetricName.BID_TOKEN_LOAD_SUCCESS)
            logger.log("SnapAdKit", "bid token generated successfully")
            token
        } catch (e: Exception) {
            analyticsReporter.reportError(a8.HIGH, logTag, "bid_token_load_error", e)
            metricsReporter.count(MetricName.BID_TOKEN_LOAD_ERROR)
            logger.log("SnapAdKit", "bid token load error $e")
            null
        }
    }

    private fun emitEvents(events: AdEvent, slotId: String?) {
        // Each wrapper event holds an AdEvent that may carry several external events. Each one
        // goes to every listener in turn, with the same slot id.
        for (snapEvent in events.events) {
            logger.log("SnapAdKit", "emit event $snapEvent")
            for (listener in eventListeners) {
                listener.onEvent(snapEvent, slotId)
            }
        }
    }

    private fun syncCof() {
        val isFirstSuccessfulSync = AtomicBoolean(false)
        // Nothing is synced when cof sync is disabled in config.
        if (config.isCofSyncEnabled()) {
            disposables.add(
                cofProvider.sync().subscribe(
                    {
                        clusterMetrics.update(deviceInfo.deviceCluster)
                        // The device cluster metric is reported only once, on the first successful sync.
                        if (isFirstSuccessfulSync.compareAndSet(false, true)) {
                            val cluster = clusterConfig.getCluster(ClusterType.DEVICE_CLUSTER)
                            metricsReporter.record(
                                MetricName.DEVICE_CLUSTER_METRIC.withDimensions("cluster", cluster.toString())
                            )
                        }
                    },
                    {}
                )
            )
            // Errors from schedulers.configSync are only logged.
            disposables.add(
                Subscriptions.subscribe(schedulers.configSync(), { error ->
                    logger.log("SnapAdKit", "cof sync error", error)
                })
            )
        }
    }

    private fun isTablet(): Boolean {
        // A null context counts as not a tablet.
        val context = userAds.context ?: return false
        // Masks screenLayout down to its size bits. For example, a SCREENLAYOUT_SIZE_LARGE device
        // counts as a tablet, while a SCREENLAYOUT_SIZE_NORMAL one does not.
        return ((context.resources.configuration.screenLayout and
            android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) ==
            android.content.res.Configuration.SCREENLAYOUT_SIZE_XLARGE) ||
            ((context.resources.configuration.screenLayout and
                android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) ==
                android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE)
    }
}
