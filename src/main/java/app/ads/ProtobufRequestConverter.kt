/*
 * Serializes a b70 value with b70.i and wraps the bytes in a request body typed
 * application/x-protobuf. The media type is built once, on the first conversion.
 */
package app.ads

import okhttp3.MediaType
import okhttp3.RequestBody

import retrofit2.Converter

import app.task.b70

/** Converts a protobuf object into a RequestBody. */
internal class ProtobufRequestConverter<T : b70> : Converter<T, RequestBody> {
  private class ProtobufMediaTypeSupplier : () -> MediaType {
    override fun invoke(): MediaType {
      return MediaType.f.b("application/x-protobuf")
    }
  }

  private val protobufMediaType: MediaType by lazy(ProtobufMediaTypeSupplier())

  override fun convert(value: T): RequestBody = b70.i(value)
    .let { RequestBody.create(protobufMediaType, it) }
}
