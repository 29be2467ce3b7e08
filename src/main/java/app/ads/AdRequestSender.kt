/*
 * Extends the base ad request sender to replace request URLs with configured overrides and to
 * report failures as metrics. send resolves the URL, logs it and delegates to the base send, then
 * passes the result through A with onResponse and m with onError. Unsuccessful responses are
 * reported as ADKIT_REQUEST_FAIL and thrown errors as ADKIT_REQUEST_ERROR. Each event carries the
 * app id and country only when the settings allow it.
 */
package app.ads

import androidx.annotation.VisibleForTesting

import com.snap.adkit.internal.l5_2
import com.snap.adkit.internal.ld
import com.snap.adkit.internal.x4_2

import config.AdSettings

import app.task.AdLogger
import app.task.AdRequest
import app.task.AdRequestFactory
import app.task.AdResponse
import app.task.AnalyticsTracker
import app.task.BaseAdRequestSender
import app.task.CountryProvider
import app.task.HttpInterfaceFactory
import app.task.LazySource
import app.task.MapTransform
import app.task.MetricsReporter
import app.task.SenderConfig
import app.task.SenderState
import app.task.SenderSupport

import okhttp3.ResponseBody

import app.task.l3_2
import app.task.tm

import metrics.AdMetric

internal class AdRequestSender(
  interfaces: LazySource<HttpInterfaceFactory>,
  requestFactory: AdRequestFactory,
  analyticsTrackers: LazySource<AnalyticsTracker>,
  senderConfig: SenderConfig,
  mapTransform: MapTransform,
  senderState: SenderState,
  senderSupport: SenderSupport,
  private val logger: AdLogger,
  private val settings: AdSettings,
  private val countryProvider: CountryProvider,
  private val metricsReporter: MetricsReporter
) : BaseAdRequestSender(
  interfaces,
  requestFactory,
  analyticsTrackers,
  senderConfig,
  mapTransform,
  senderState,
  senderSupport,
  logger
) {

  /**
   * Adds no decoration: the given fallback is returned as is.
   */
  override fun decorateResponse(
    requestType: l5_2,
    options: x4_2,
    count: Int,
    fallback: l3_2<tm<ResponseBody>>
  ): l3_2<tm<ResponseBody>> = fallback

  /* Metric events: status_code "0" means the request threw an exception without a status code.
    Other status codes are the error status code of http request. */
  override fun send(request: AdRequest, count: Int): l3_2<AdResponse> {
    // The URL is resolved before logging, so the URL that is logged matches the one that is sent
    // and reported.
    val resolved = resolveRequestUrl(request)

    logger.log("", "SnapAdKit making request to url ${resolved.url}")

    return super.send(resolved, count)
      .A { onResponse(resolved, it) }
      .m { onError(resolved, it) }
  }

  @VisibleForTesting
  fun resolveRequestUrl(request: AdRequest): AdRequest {
    // The INIT, REGISTER, AD and TRACK types each use their settings override only when one is
    // present; every other type keeps request.url.
    val url = when (request.requestType) {
      l5_2.INIT ->
        if (settings.hasInitUrlOverride()) settings.initUrlOverride() else request.url
      l5_2.REGISTER ->
        if (settings.hasRegisterUrlOverride()) settings.registerUrlOverride() else request.url
      l5_2.AD ->
        if (settings.hasAdUrlOverride()) settings.adUrlOverride() else request.url
      l5_2.TRACK ->
        if (settings.hasTrackUrlOverride()) settings.trackUrlOverride() else request.url
      else -> request.url
    }

    // copy keeps all other fields of the request and swaps only the URL.
    return request.copy(url = url)
  }

  private fun onError(request: AdRequest, e: Throwable) {
    reportRequestError(request, e)
  }

  private fun reportRequestError(request: AdRequest, e: Throwable) {
    // a() is used only when e is an ld; otherwise statusCode falls back to 0.
    val exception = e as? ld
    val statusCode = exception?.a() ?: 0
    val message = errorMessage(e)
    try {
      var event = AdMetric.ADKIT_REQUEST_ERROR.withDimensions("request_type", request.requestType)
        .withDimension("status_code", "$statusCode")
        .withDimension("message", message)
        .withDimension("exception", e.javaClass.simpleName)

      // An empty app id is reported as "unknown" so the dimension is never blank.
      if (settings.shouldReportAppId()) event = event.withDimension("app_id", settings.appId().ifEmpty { "unknown" })

      if (settings.shouldReportCountry()) event = event.withDimension("country", countryProvider.country())

      metricsReporter.report(event)
    } catch (e: Exception) {
    }
  }

  private fun onResponse(request: AdRequest, response: AdResponse) {
    reportResponseFailure(request, response)
  }

  private fun reportResponseFailure(request: AdRequest, response: AdResponse) {
    // A successful response reports nothing. A failed one always carries request_type and
    // status_code, and adds message only when the response has one.
    if (!response.isSuccessful()) {
      var event = AdMetric.ADKIT_REQUEST_FAIL.withDimensions("request_type", request.requestType)
        .withDimension("status_code", "${response.statusCode()}")

      if (response.message() != null) event = event.withDimension("message", "${response.message()}")
      if (settings.shouldReportAppId()) event = event.withDimension("app_id", settings.appId().ifEmpty { "unknown" })
      if (settings.shouldReportCountry()) event = event.withDimension("country", countryProvider.country())
      metricsReporter.report(event)
    }
  }
}
