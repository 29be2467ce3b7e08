/*
 * Watches each HTTP exchange that passes through an OkHttp chain. A call that throws is logged,
 * reported as an OKHTTP_ERROR metric and rethrown as an IOException with a simpler message. A
 * completed response goes to checkEndpointAllowed, which filters it against the settings' endpoint
 * list before logEndpointRequest builds and reports a REQUEST_ENDPOINT event. The country provider
 * is taken from its source only the first time a country dimension is added.
 */
package app.ads

import androidx.annotation.VisibleForTesting

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.NoSuchElementException

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http2.ConnectionShutdownException

import config.AdSettings

import app.task.AdLogger
import app.task.CountryProvider
import app.task.LazySource
import app.task.MetricsReporter

import metrics.AdMetric

/**
 * Defines a custom network interceptor for logging purpose
 */
internal class AdKitNetworkInterceptor(
  private val logger: AdLogger,
  private val metrics: MetricsReporter,
  private val settings: AdSettings,
  private val countryProviderSource: LazySource<CountryProvider>
) : Interceptor {

  /**
   * Resolved on first access, so the source is queried only when the country setting is on and an
   * endpoint is being reported.
   */
  private val countryProvider: CountryProvider by lazy { countryProviderSource.get() }

  @VisibleForTesting
  fun logEndpointRequest(response: Response) {
    val endPointUrl = response.request.url
    // Dots become dashes, so a host a.b.c is reported as a-b-c; path segments are joined with
    // dashes too, so /v1/ads becomes v1-ads.
    val host = endPointUrl.host.replace(".", "-")

    // Both branches build the same host, path and status_code dimensions; the country dimension is
    // added only when the settings allow reporting it.
    val event = if (settings.shouldReportCountry()) AdMetric.REQUEST_ENDPOINT
      .withDimensions("host", host)
      .withDimension("path", endPointUrl.pathSegments.joinToString("-"))
      .withDimension("status_code", "${response.code}")
      .withDimension("country", countryProvider.country())
    else
      AdMetric.REQUEST_ENDPOINT
        .withDimensions("host", host)
        .withDimension("path", endPointUrl.pathSegments.joinToString("-"))
        .withDimension("status_code", "${response.code}")

    metrics.report(event)
  }

  @VisibleForTesting
  fun checkEndpointAllowed(response: Response) {
    // Nothing is reported unless the endpoint metric is enabled.
    if (!settings.isEndpointMetricEnabled()) return

    try {
      val endPointUrl = response.request.url
      val endPointToReport = settings.endpointsToReport()
      // An empty list means every endpoint is reported; otherwise the full URL must contain one of
      // the comma-separated entries, compared case-insensitively.
      if (endPointToReport != "") {
        endPointToReport.split(",").forEach {
          if (endPointUrl.toString().contains(it, true)) {
            // The return leaves the whole function after the first match, so a URL matching
            // several entries is reported only once.
            logEndpointRequest(response)
            return
          }
        }
      } else {
        logEndpointRequest(response)
      }
    } catch (ignored: Exception) {
      // Errors while reporting the endpoint metric are ignored.
    }
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()

    val response = try {
      // Any Exception from the rest of the chain is logged and reported first, then replaced by an
      // IOException, so callers receive the message built below rather than the original
      // exception.
      chain.proceed(request)
    } catch (e: Exception) {
      logger.log(
        TAG, "OkHttp Request Failed with Exception: $e"
      )
      metrics.report(
        AdMetric.OKHTTP_ERROR
          .withDimensions("cause", "${e.cause}")
          .withDimension("message", "${e.message}")
      )

      // Timeouts and unknown hosts get a fixed connectivity hint, and the listed types keep their
      // own message. Anything else combines cause and message, for example "null timeout" when
      // there is no cause.
      val msg = when (e) {
        is SocketTimeoutException -> "SocketTimeout - Please check your internet connection"
        is UnknownHostException -> "UnknownHost - Unable to make a connection. Please check your internet"
        is ConnectionShutdownException -> "${e.message}"
        is IOException -> "${e.message}"
        is IllegalStateException -> "${e.message}"
        is NoSuchElementException -> "${e.message}"
        else -> "${e.cause} ${e.message}"
      }

      throw IOException(msg)
    }

    // Reports the endpoint request to metrics when enabled
    checkEndpointAllowed(response)

    return response
  }

  private companion object {
    private const val TAG = "AdKitNetworkInterceptor"
  }
}
