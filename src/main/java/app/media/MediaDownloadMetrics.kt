/*
 * Times a media download Task from subscription to success and records the elapsed value as an
 * analytics event. apply wraps the incoming Task: doOnSubscribe stamps the clock into a local that
 * both callbacks capture, and doOnSuccess passes that stamp to reportElapsed, which builds the
 * event and records it. A Task that fails records nothing.
 */
package app.media

import app.task.AnalyticsTracker
import app.task.Clock
import app.task.MediaDownloadTransformer
import app.task.Option
import app.task.Task
import com.snap.adkit.internal.r8
import com.snap.adkit.internal.w6
import com.snap.adkit.internal.w_2
import com.snap.adkit.internal.x_2
import com.snap.adkit.internal.xb
import java.io.File

class MediaDownloadMetrics : MediaDownloadTransformer<Option<File>> {

    override fun apply(
        incoming: Task<Option<File>>,
        mediaProduct: w_2,
        adType: r8,
        mediaLocationType: w6,
        mediaType: xb,
        metrics: AnalyticsTracker,
        clock: Clock,
        metricsReporter: x_2,
        isArtificialLoadingDisabled: Boolean
    ): Task<Option<File>> {
        // Measured from subscription until the download succeeds
        var startTime = 0L
        return incoming.doOnSubscribe {
            startTime = clock.elapsedRealtime()
        }.doOnSuccess {
            reportElapsed(clock, startTime, metrics, metricsReporter, adType, mediaProduct, mediaLocationType)
        }
    }

    private fun reportElapsed(
        clock: Clock,
        startTime: Long,
        metrics: AnalyticsTracker,
        metricsReporter: x_2,
        adType: r8,
        mediaProduct: w_2,
        mediaLocationType: w6
    ) {
        // Both readings come from clock.elapsedRealtime, so a subscription at 1000 and a success
        // at 1450 record 450.
        val value = clock.elapsedRealtime() - startTime
        // The event comes from metricsReporter through chained calls that pair the keys ad_type,
        // ad_product and media_loc_type with each value's toString.
        val event = metricsReporter.a("ad_type", adType.toString()).c("ad_product", mediaProduct.toString()).c("media_loc_type", mediaLocationType.toString())
        metrics.record(event, value)
    }
}
