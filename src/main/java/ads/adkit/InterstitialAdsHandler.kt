/*
 * Plays one interstitial ad chosen by a bidder, picking a player by the ad's type and passing
 * lifecycle calls on to it. loadAd must succeed before showAd does anything, because loadAd stores
 * the ad and player and subscribes to the shared event subject. Pause, stop and resume share the
 * resumePending flag. After a pause or stop, the next showAd or onResume resumes playback instead
 * of starting it again.
 */
package ads.adkit

import android.widget.FrameLayout
import androidx.annotation.VisibleForTesting
import app.bid.AdBidder
import app.task.AdSchedulers
import app.task.Disposables
import app.task.EventSubject
import app.task.Logger
import com.snap.adkit.internal.qe
import com.snap.adkit.internal.r8
import com.snap.adkit.player.AdKitPlayer
import com.snap.adkit.player.AppInstallAdPlayer
import com.snap.adkit.player.NoFillAdPlayer
import com.snap.adkit.player.ThreeVAdPlayer
import com.snap.adkit.player.WebViewAdPlayer
import ads.events.AdKitEvent
import ads.events.AdLoadedEvent
import ads.events.AdResponse
import ads.events.AdSession
import ads.events.SessionEndedEvent

class InterstitialAdsHandler(
    private val threeVPlayer: ThreeVAdPlayer,
    private val appInstallPlayer: AppInstallAdPlayer,
    private val webViewPlayer: WebViewAdPlayer,
    private val noFillPlayer: NoFillAdPlayer,
    private val logger: Logger,
    private val adSchedulers: AdSchedulers,
    private val eventSubject: EventSubject<AdKitEvent>,
    private val adBidder: AdBidder,
    private val sessionListener: SessionListener
) : InterstitialAds {

    /**
     * Set together with currentAd only when loadAd returns true. Until then, the calls that
     * forward to the player do nothing.
     */
    private var currentPlayer: AdKitPlayer? = null
    private var currentAd: AdResponse? = null
    private var resumePending: Boolean = false
    /**
     * Makes showAd emit the loaded event at most once per handler, even across repeated showAd
     * calls.
     */
    private var adLoadedNotified: Boolean = false
    private val disposables: Disposables = Disposables()

    override fun loadAd(session: AdSession?): Boolean {
        // With a null session or a null format no bid is made, and loading fails at once.
        val ad = if (session?.format != null) {
            adBidder.bid(session)?.ad
        } else {
            null
        }
        if (ad == null) {
            logger.log("InterstitialAdsApi ", "Ad is not loaded!")
            return false
        }
        val adPlayer = selectPlayer(ad)
        if (adPlayer == null) {
            logger.log("InterstitialAdsApi ", "Unsupported ad type $ad")
            return false
        }
        // A no-fill ad is only tracked, never played.
        if (adPlayer == noFillPlayer) {
            adPlayer.fireNoFillAdTrack(ad.info.slotId, ad.info.requestId, ad)
            return false
        }
        // Events from the subject are handled on the event scheduler. The subscription lives until
        // onDestroy disposes it.
        disposables.add(
            eventSubject.observeOn(adSchedulers.eventScheduler("InterstitialAdsApi "))
                .subscribe(
                    { event ->
                        forwardEvent(event)
                    },
                    { error ->
                        logEventError(error)
                    }
                )
        )
        currentPlayer = adPlayer
        currentAd = ad
        return true
    }

    private fun forwardEvent(event: AdKitEvent) {
        handleAdEvent(event)
    }

    private fun logEventError(error: Throwable) {
        logger.log("InterstitialAdsApi ", "Unable to handle internal event!")
    }

    override fun showAd(layout: FrameLayout) {
        val ad = currentAd ?: return
        if (!adLoadedNotified) {
            // Emitted before playback starts and tagged with the ad's tracking id.
            eventSubject.onNext(AdKitEvent(AdLoadedEvent, ad.tracking.id))
            adLoadedNotified = true
        }
        if (resumePending) {
            resumePending = false
            currentPlayer?.resumeAdPlay()
        } else {
            currentPlayer?.playAd(layout, ad)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun selectPlayer(ad: AdResponse): AdKitPlayer? {
        val type = ad.type
        // For example, an ad of type r8.APP_INSTALL gets appInstallPlayer. A type outside the four
        // listed gives null, which loadAd treats as unsupported.
        return when (type) {
            r8.THREE_V -> threeVPlayer
            r8.APP_INSTALL -> appInstallPlayer
            r8.REMOTE_WEBPAGE -> webViewPlayer
            r8.NO_FILL -> noFillPlayer
            else -> null
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun handleAdEvent(event: AdKitEvent) {
        logger.log("InterstitialAdsApi ", "Got adkit event ${event.event} with slot Id = ${event.slotId}")
        // Only the session-ended event reaches the listener; every other event is just logged.
        if (event.event is SessionEndedEvent) {
            sessionListener.onSessionEnd()
        }
    }

    override fun onBackPressed() {
        currentPlayer?.onBackPressed()
    }

    override fun onDestroy() {
        disposables.dispose()
        currentPlayer?.onDestroy()
    }

    override fun onPause() {
        currentPlayer?.pauseAdPlay()
        resumePending = true
    }

    override fun onResume() {
        if (resumePending) {
            resumePending = false
            currentPlayer?.resumeAdPlay()
        }
    }

    override fun onStop() {
        // The flag passed is its value before this call, so a stop that follows a pause passes
        // true.
        currentPlayer?.stopAdPlay(qe.BACKGROUND, resumePending)
        resumePending = true
    }

    override fun onDialogDismissed() {
        currentPlayer?.onDialogDismissed()
    }
}
