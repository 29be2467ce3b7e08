package app.ads

import api.AdRequestHttpInterface

import app.task.HttpInterfaceFactory
import app.task.SingletonCache

internal class AdRequestInterfaceFactory(
  private val serverClient: AdServerClient,
  private val singletonCache: SingletonCache
) : HttpInterfaceFactory {

  /**
   * Builds the ad request HTTP interface from the server client's default Retrofit on the first
   * call. It is cached under a fixed key, so later calls get the cached instance.
   */
  override fun create(): AdRequestHttpInterface =
    singletonCache.getOrCreate("ads:AdRequestHttpInterface") {
      serverClient.withBaseUrl().create(AdRequestHttpInterface::class.java)
    }
}
