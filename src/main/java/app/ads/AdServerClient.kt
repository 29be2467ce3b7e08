package app.ads

import okhttp3.OkHttpClient

import retrofit2.Retrofit

import app.task.w20

/**
 * Holds one lazily built Retrofit tied to the given OkHttp client, call adapter and converter
 * factory. Each withBaseUrl call derives a new Retrofit that shares this setup but uses the given
 * base URL.
 */
class AdServerClient(private val okHttpClient: OkHttpClient) {

  private val retrofit: Retrofit by lazy {
    Retrofit.Builder()
      .client(okHttpClient)
      .baseUrl("https://adserver.example")
      .addCallAdapterFactory(w20.e())
      .addConverterFactory(AdConverterFactory())
      .build()
  }

  fun withBaseUrl(url: String = "https://adserver.example"): Retrofit {
    return retrofit.newBuilder()
      .baseUrl(url)
      .build()
  }
}
