/*
 * Contract for a banner ad presenter: attach or detach a renderer, report visibility, load an ad
 * with an optional bid token, and set an event listener.
 */
package ads.banner

import ads.events.AdEventListener
import ads.events.AdRenderer
import ads.events.AdSession
import com.snap.adkit.internal.wc

internal interface BannerPresenter {
    fun bind(adRenderer: AdRenderer?)
    fun onVisibilityChanged(isVisible: Boolean)
    fun loadAd(adSession: AdSession, bidToken: String?, adSize: wc)
    fun setEventListener(listener: AdEventListener?)
    fun unbind()
}
