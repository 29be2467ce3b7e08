/*
 * Keeps one cached dependency component and builds ad controllers from it. createAdsNetworkApi
 * must run first, because it builds and caches the component. The other two factory methods read
 * that cache and return null while it is empty. Every method catches exceptions, prints them and
 * returns null instead of throwing.
 */
package ads.adkit

import ads.banner.BannerPresenter
import ads.events.AdController
import ads.events.AdSession
import android.content.Context
import android.os.Build
import app.di.AppComponent
import app.di.Component
import app.di.Factory
import app.task.AdsApiConfigProvider

object AdKitProvider {

    /**
     * Set only by createAdsNetworkApi. Once it is non-null it is reused, so the context passed on
     * later calls is ignored.
     */
    private var cachedApi: Component? = null

    /**
     * Computed by UserAgentSupplier on first access and then reused for every later build.
     */
    private val userAgent: String by lazy(UserAgentSupplier)

    fun createAdsNetworkApi(context: Context): AdController? {
        return try {
            val api = cachedApi
            if (api != null) {
                api.stateHolder
            } else {
                val apiConfig = AdsApiConfigProvider.config
                val factory = Factory.DEFAULT_PROVIDER.build(apiConfig.appConfig, context, userAgent)
                // If the builder returns null, null is cached, so the next call tries to build
                // again.
                val component = AppComponent.builder().build(factory.config, apiConfig, context, userAgent)
                cachedApi = component
                component?.stateHolder
            }
        } catch (e: Exception) {
            println("fail to create AdsNetworkApi $e")
            null
        }
    }

    fun createBannerPresenter(): BannerPresenter? {
        return try {
            val listener = EmptySessionListener()
            val component = cachedApi
            val container = component?.containerFactory?.create(listener)
            container?.renderer
        } catch (e: Exception) {
            println("fail to create Banner Presenter $e")
            null
        }
    }

    fun createAdKitSession(listener: SessionListener, session: AdSession): InterstitialAds? {
        return try {
            val component = cachedApi
            val container = component?.containerFactory?.create(listener)
            val controller = container?.controller
            // A null controller counts as not started. A controller is returned only when loadAd
            // reports that it started.
            val started = controller?.loadAd(session) ?: false
            if (started) controller else null
        } catch (e: Exception) {
            println("fail to create AdKit Session $e")
            null
        }
    }

    // Builds the user agent sent with ad requests.
    private object UserAgentSupplier : () -> String {
        override fun invoke(): String {
            return "AdKit/2.3.4 (${Build.MODEL}; Android ${Build.VERSION.RELEASE})"
        }
    }

    private class EmptySessionListener : SessionListener {
        override fun onSessionEnd() {
        }
    }
}
