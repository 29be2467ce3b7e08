/*
 * Downloads ad media described by a URI's url and media_location query parameters and writes it
 * into the external cache directory. fetch checks both parameters, then calls the lazily created
 * media service on the scheduler from ca.c(). For BOLT or URL types it saves the body to a file
 * named after the URL's hash; other types are reported as unsupported. The context and the service
 * come from their sources only on first use.
 */
package app.ads

import android.content.Context
import android.net.Uri

import com.snap.adkit.internal.r4_2
import com.snap.adkit.internal.w6
import com.snap.adkit.internal.w_2

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

import app.task.LazySource
import app.task.MediaFetcher
import app.task.MetricsReporter

import metrics.AdMetric

import platform.ContextHolder

import app.task.ca
import app.task.i3_2
import app.task.l3_2

internal class MediaDownloader(
  contextSource: LazySource<ContextHolder>,
  serverClient: AdServerClient,
  val metrics: MetricsReporter
) : MediaFetcher<i3_2<File>> {

  private class ContextSupplier(private val provider: LazySource<ContextHolder>) :
    () -> ContextHolder {
    override fun invoke(): ContextHolder = provider.get()
  }

  private val contextProvider: ContextHolder by lazy(ContextSupplier(contextSource))


  private class MediaServiceSupplier(private val serverClient: AdServerClient) :
    () -> MediaService {
    override fun invoke(): MediaService = serverClient.withBaseUrl().create(MediaService::class.java)
  }

  private val mediaService: MediaService by lazy(MediaServiceSupplier(serverClient))

  private fun getCacheDirectory(): File? {
    val context: Context? = contextProvider.context()
    // The result is null when there is no context or the external cache directory is unavailable.
    return context?.externalCacheDir
  }

  /**
   * Copies the stream in 1 KB chunks until read returns -1. use closes the output stream even if a
   * write fails; the input stream is not closed here.
   */
  private fun writeStreamToFile(stream: InputStream, name: String): File {
    val path = getCacheDirectory()
    val file = File(path, name)
    val os: OutputStream = FileOutputStream(file)
    val buffer = ByteArray(1024)
    var read: Int

    os.use {
      while (stream.read(buffer).also { read = it } != -1)
        os.write(buffer, 0, read)
    }
    return file
  }

  override fun fetch(
    uri: Uri,
    info: r4_2,
    flag: Boolean,
    first: String,
    second: String,
    options: w_2
  ): l3_2<i3_2<File>> {
    val mediaUrl = uri.getQueryParameter("url")
    // A missing or unrecognised media_location maps to UNKNOWN. Names are compared exactly, so
    // "ZIP" matches w6.ZIP but "zip" does not.
    val mediaType = (uri.getQueryParameter("media_location")?.let {
      w6.values().firstOrNull { type ->
        type.name == it
      }
    } ?: w6.UNKNOWN)
    // A missing url or an UNKNOWN type skips the download entirely and returns l3_2.f(i3_2.a()).
    if (!mediaUrl.isNullOrEmpty() && mediaType != w6.UNKNOWN)
      return mediaService.download(mediaUrl)
        .u(ca.c())
        .G {
          if (it.a() != null) {
            when (mediaType) {
              w6.BOLT, w6.URL ->
                return@G i3_2.d(writeStreamToFile(it.a()!!.byteStream(), mediaUrl.hashCode().toString()))
              w6.ZIP, w6.DISCOVER, w6.UNKNOWN -> {
                metrics.report(
                  AdMetric.UNSUPPORTED_MEDIA_TYPE
                    .withDimensions(
                      "media_type",
                      mediaType.name
                    )
                )
              }
            }
          }
          // Reached when the body is null or the media type is unsupported.
          i3_2.a()
        }
    return l3_2.f(i3_2.a())
  }
}
