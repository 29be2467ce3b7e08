/*
 * Turns media details into a single PageModel for the playback viewer, or null when the media type
 * has no page form. createPageModel maps the type through mapMediaType and builds an image or
 * video page, both with 3000 as a fixed argument.
 */
package app.media

import androidx.annotation.VisibleForTesting
import app.task.Logger
import com.snap.adkit.internal.r8
import com.snap.adkit.internal.xb
import config.AdKitConfig
import endcard.EndCardMode
import pages.EventData
import pages.PageModel

class PlaybackPageModelFactory(
    settings: AdKitConfig,
    logger: Logger
) {

    private val settings = settings
    private val logger = logger

    companion object

    fun createPageModel(
        mediaUri: String,
        videoOverlaySource: String?,
        mediaType: xb?,
        adProduct: r8
    ): PageModel? {
        val eventData = mapMediaType(mediaType)
        if (eventData == null) {
            return null
        }
        // For a video page this flag sets the boolean argument, which is false only for
        // APP_INSTALL ads when the end card mode is END_CARD_FULL.
        val isAppInstallWithFullEndCard =
            adProduct == r8.APP_INSTALL && settings.endCardMode() == EndCardMode.END_CARD_FULL
        return when (eventData) {
            EventData.IMAGE -> PageModel(
                "image",
                "image",
                mediaUri,
                eventData,
                3000
            )

            EventData.VIDEO -> PageModel(
                "video",
                "video",
                mediaUri,
                eventData,
                3000,
                null,
                !isAppInstallWithFullEndCard,
                videoOverlaySource
            )
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun mapMediaType(mediaType: xb?): EventData? {
        // HTML yields null silently; null and any other type also yield null but are logged.
        return when (mediaType) {
            xb.VIDEO -> EventData.VIDEO
            xb.IMAGE -> EventData.IMAGE
            xb.HTML -> null
            else -> {
                logger.log("PlaybackPageModelFactory", "Unsupported media type $mediaType")
                null
            }
        }
    }
}
