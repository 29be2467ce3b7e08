/*
 * Receives playback callbacks from the player and forwards only media state changes into an event
 * stream; every other callback is only logged.
 */
package app.media

import ads.events.MediaStateChanged
import ads.events.PlaybackStateEvent
import app.task.ErrorFormatter
import app.task.EventStream
import app.task.Logger
import pages.Direction
import pages.PageModel
import player.MediaState
import player.NavigationType
import player.PlaybackListener

class PlayerEventListener(
    private val logger: Logger,
    private val stateSink: EventStream<PlaybackStateEvent>,
) : PlaybackListener {

    companion object

    override fun onMediaStateUpdate(
        pageId: String,
        newMediaState: MediaState
    ) {
        logger.log("PlayerEventListener", "onMediaStateUpdate to $newMediaState")
        // Each update becomes a PlaybackStateEvent wrapping MediaStateChanged with null as the
        // second argument; pageId is not included, so subscribers cannot tell pages apart from
        // this event.
        stateSink.publish(
            PlaybackStateEvent(
                MediaStateChanged(newMediaState),
                null
            )
        )
    }

    /**
     * Page visibility and navigation callbacks log their name only, and none of them sends
     * anything to stateSink.
     */
    override fun onPageHidden(
        pageModel: PageModel,
        navigationType: NavigationType,
        nextMediaState: MediaState
    ) {
        logger.log("PlayerEventListener", "onPageHidden")
    }

    override fun onPageChanging(
        oldPage: PageModel,
        newPage: PageModel,
        navigationType: NavigationType,
        direction: Direction,
        newMediaState: MediaState,
        pageRenderTimeMillis: Long
    ) {
        logger.log("PlayerEventListener", "onPageChanging")
    }

    override fun onPageVisible(
        pageModel: PageModel,
        navigationType: NavigationType,
        nextMediaState: MediaState
    ) {
        logger.log("PlayerEventListener", "onPageVisible")
    }

    override fun onMediaError(mediaId: String?, throwable: Throwable) {
        // Errors are logged with the media id and the formatted throwable and are not published,
        // so stream subscribers see no error state from here.
        logger.log("PlayerEventListener", "onMediaError $mediaId ${ErrorFormatter.format(throwable)}")
    }

    override fun onRequestClosePlayer() {
        logger.log("PlayerEventListener", "onRequestClosePlayer")
    }
}
