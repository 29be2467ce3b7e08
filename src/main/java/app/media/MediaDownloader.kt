/*
 * Downloads one ad media file and returns an Option that is empty when nothing was fetched.
 * downloadMedia checks the request's media type against SupportedMediaTypes and its location type
 * against the product's settings, then sends ZIP to downloadZip and BOLT or URL to downloadUrl.
 * Both paths pass their Task through the shared downloadTransformer for timing. Collaborators come
 * from providers and are resolved lazily on first use, so construction performs no lookup.
 */
package app.media

import app.task.AdResponse
import app.task.AnalyticsTracker
import app.task.Clock
import app.task.DownloadInfo
import app.task.DownloadTracker
import app.task.EventCounter
import app.task.InstanceProvider
import app.task.IssueReporter
import app.task.IssueTags
import app.task.Logger
import app.task.MediaBatch
import app.task.MediaDownloadTransformer
import app.task.MediaFetcher
import app.task.MediaRequest
import app.task.MediaSettings
import app.task.Option
import app.task.Task
import app.task.ZipMediaCache
import com.snap.adkit.internal.a8
import com.snap.adkit.internal.r8
import com.snap.adkit.internal.w6
import com.snap.adkit.internal.w_2
import com.snap.adkit.internal.x_2
import java.io.File
import lifecycle.DownloadListener
import stats.AdMetric

class MediaDownloader(
    mediaCacheProvider: InstanceProvider<MediaFetcher<Option<File>>>,
    zipCacheProvider: InstanceProvider<ZipMediaCache<Option<File>>>,
    metricsProvider: InstanceProvider<AnalyticsTracker>,
    zipDownloaderProvider: InstanceProvider<DownloadTracker>,
    downloadTransformer: MediaDownloadTransformer<Option<File>>,
    loggerProvider: InstanceProvider<IssueReporter>,
    clock: Clock,
    logger: Logger,
    settings: MediaSettings,
    eventReporter: EventCounter,
    lifecycleCallback: DownloadListener
) {

    private val settings = settings
    private val eventReporter = eventReporter
    private val clock = clock
    private val downloadTransformer = downloadTransformer
    private val loggerProvider = loggerProvider
    private val lifecycleCallback = lifecycleCallback
    private val zipCacheProvider = zipCacheProvider
    private val logger = logger
    private val mediaCacheProvider = mediaCacheProvider
    private val metricsProvider = metricsProvider
    private val zipDownloaderProvider = zipDownloaderProvider
    /**
     * Each provider's get is deferred until the first call of the matching getter, and its result
     * is reused after that.
     */
    private val cacheLazy = lazy { mediaCacheProvider.get() }
    private val zipCacheLazy = lazy { zipCacheProvider.get() }
    private val loggerLazy = lazy { loggerProvider.get() }
    private val loggerTag = IssueTags.forComponent("AdKitMediaDownloaderV2")
    private val metricsLazy = lazy { metricsProvider.get() }
    private val zipDownloaderLazy = lazy { zipDownloaderProvider.get() }

    companion object

    private fun getLogger(): IssueReporter = loggerLazy.value

    /**
     * Returns a new DownloadInfo with the same fixed arguments on every call, including the
     * network label; downloadZip hands it to onComplete.
     */
    private fun buildNetworkOptions(): DownloadInfo {
        return DownloadInfo( true, false, "network", true, 0L, 200, 0L, null)
    }

    private fun getZipCache(): ZipMediaCache<Option<File>> = zipCacheLazy.value

    private fun getZipDownloader(): DownloadTracker = zipDownloaderLazy.value

    private fun getMediaCache(): MediaFetcher<Option<File>> = cacheLazy.value

    private fun getMetrics(): AnalyticsTracker = metricsLazy.value

    /**
     * Reports any error at a8.HIGH under errorName, then replaces the error with an empty Option.
     * Downstream always sees a success.
     */
    fun catchErrors(source: Task<Option<File>>, errorName: String): Task<Option<File>> {
        return source.doOnError {
            getLogger().report(a8.HIGH, loggerTag, errorName, it)
        }.onErrorReturnItem(Option.empty())
    }

    /**
     * Fetches through the media cache, times the fetch, counts and announces success, and ends
     * with catchErrors, so the returned Task never errors.
     */
    private fun downloadUrl(
        url: String,
        key: String,
        mediaProduct: w_2,
        adType: r8,
        request: MediaRequest,
        isArtificialLoadingDisabled: Boolean
    ): Task<Option<File>> {
        return getMediaCache().fetch(
            url,
            key,
            mediaProduct,
            adType,
            request,
            isArtificialLoadingDisabled,
            onDownloaded = { _, _ -> }
        )
            .compose {
                // The location passed here is the request's own, which is BOLT or URL on this
                // path, so timing events are tagged with it.
                downloadTransformer.apply(
                    it,
                    mediaProduct,
                    adType,
                    request.locationType(),
                    metrics = getMetrics(),
                    clock = clock,
                    metricsReporter = x_2.TOP_MEDIA_DOWNLOAD_TIME
                )
            }
            .doOnSuccess {
                // Runs after the transformer's success hook upstream, so a download is counted
                // only once it has been timed.
                eventReporter.count(AdMetric.MEDIA_DOWNLOAD)
                lifecycleCallback.onMediaDownloaded()
            }
            .compose {
                // catchErrors runs last, so a failed fetch skips timing, the MEDIA_DOWNLOAD count
                // and onMediaDownloaded above and only then becomes an empty Option.
                catchErrors(
                    it,
                    "adkit_url_fetch_error"
                )
            }
    }

    private fun downloadZip(
        url: String,
        key: String,
        mediaProduct: w_2,
        request: MediaRequest,
        adResponse: AdResponse
    ): Task<Option<File>> {
        // The zip cache sees a batch holding only this request plus two empty lists; a false
        // result skips the zip path and returns an empty Option without fetching.
        val cacheHit = getZipCache()
            .accept(
                MediaBatch(
                    listOf(
                        request
                    ),
                    emptyList(),
                    emptyList()
                ),
                adResponse
            )
        if (!cacheHit) {
            return Task.just(Option.empty())
        }
        // Without a zip URL the entry is released and nothing is downloaded
        val contentPath = adResponse.mediaBundle()?.zipAsset()?.url()
            ?: run {
                // release is called with the same adResponse that accept just received, because no
                // fetch follows on this branch.
                getZipCache().release(adResponse)
                return Task.just(Option.empty())
            }
        val adType = adResponse.adType()
        // The zip's own URL goes first, followed by the caller's url and key; the tracker calls
        // below are keyed by url, not contentPath.
        return getZipCache().fetch(
            contentPath,
            url,
            key,
            mediaProduct,
            adResponse
        )
            .doOnSubscribe {
                // onStart fires at subscription, so a Task that is never subscribed reports
                // nothing.
                getZipDownloader().onStart(url)
            }
            .map {
                // onComplete runs for each emitted value, an empty Option included, and the value
                // then passes through unchanged.
                getZipDownloader().onComplete(
                    url,
                    adType,
                    mediaProduct,
                    contentPath,
                    buildNetworkOptions()
                )
                it
            }
            .compose {
                // Timing is tagged w6.ZIP whatever the request says. Unlike downloadUrl there is
                // no catchErrors here, so a failed zip fetch reaches the caller as an error.
                downloadTransformer.apply(
                    it,
                    mediaProduct,
                    adType,
                    w6.ZIP,
                    metrics = getMetrics(),
                    clock = clock,
                    metricsReporter = x_2.TOP_MEDIA_DOWNLOAD_TIME
                )
            }
    }

    /**
     * Returns the Task from downloadZip or downloadUrl when both checks pass, and an already
     * completed empty Option otherwise.
     */
    fun downloadMedia(
        url: String,
        key: String,
        request: MediaRequest,
        adType: r8,
        isArtificialLoadingDisabled: Boolean,
        mediaProduct: w_2,
        adResponse: AdResponse
    ): Task<Option<File>> {
        val contentType = request.mediaType()
        // An unsupported media type is logged and counted as UNKNOWN_MEDIA_TYPE with the type's
        // name as the media_type dimension, and the location is never checked.
        if (!SupportedMediaTypes.list().contains(contentType)) {
            logger.log("AdKitMediaDownloaderV2", "Unsupported media type $contentType")
            eventReporter.countError(
                AdMetric.UNKNOWN_MEDIA_TYPE.withDimensions(
                    "media_type",
                    contentType.name
                )
            )
        } else {
            val mediaLocationType = request.locationType()
            // Supported locations depend on the product: a URL request for a product whose
            // settings omit URL is counted under UNKNOWN_MEDIA_LOCATION with media_location URL.
            if (!settings.supportedLocationTypes(mediaProduct).contains(mediaLocationType)) {
                logger.log("AdKitMediaDownloaderV2", "Unsupported media location type $mediaLocationType")
                eventReporter.countError(
                    AdMetric.UNKNOWN_MEDIA_LOCATION.withDimensions(
                        "media_location",
                        mediaLocationType.name
                    )
                )
            } else {
                when (mediaLocationType) {
                    w6.ZIP -> return downloadZip(
                        url,
                        key,
                        mediaProduct,
                        request,
                        adResponse
                    )

                    w6.BOLT, w6.URL -> return downloadUrl(
                        url,
                        key,
                        mediaProduct,
                        adType,
                        request,
                        isArtificialLoadingDisabled
                    )

                    // These locations can pass the settings check but have no downloader, so they
                    // only log and fall through to the empty result.
                    w6.DISCOVER, w6.UNKNOWN -> logger.log(
                        "AdKitMediaDownloaderV2",
                        "Adkit can not download media location type $mediaLocationType"
                    )
                }
            }
        }
        // Every rejected request ends here; callers get a successful empty Option rather than an
        // error.
        return Task.just(Option.empty())
    }
}
