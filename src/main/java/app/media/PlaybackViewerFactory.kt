/*
 * Builds a PlaybackViewHolder around a PlaybackCoreViewer for a non-DPA ad. createViewer derives
 * file URIs from the playback model, asks the page model factory for a page, preloads it with a
 * lazily created Preloader and then constructs the viewer with the shared PlayerEventListener.
 * Each failing step logs and returns null, so callers must handle null.
 */
package app.media

import adview.PlaybackViewHolder
import ads.events.AdPlaybackModel
import android.net.Uri
import app.task.InstanceProvider
import app.task.Logger
import com.snapchat.kit.sdk.playback.core.ui.PlaybackCoreViewer
import config.AdKitConfig
import host.ContextProvider
import pages.PageProvider
import player.PlaybackListener
import player.ViewerConfig
import preload.Preloader

class PlaybackViewerFactory(
    parentContextProvider: InstanceProvider<ContextProvider>,
    playbackEventListener: PlayerEventListener,
    pageModelFactory: PlaybackPageModelFactory,
    settings: AdKitConfig,
    logger: Logger
) {

    private val settings = settings
    private val contextProvider = parentContextProvider
    private val pageModelFactory = pageModelFactory
    private val logger = logger
    private val playerListener = playbackEventListener
    /**
     * Created on first use from the host context; lazy caches the outcome, so a null context at
     * that moment leaves the preloader null for this factory's lifetime.
     */
    private val preloaderLazy = lazy {
        val context = contextProvider.get().context()
        if (context == null) {
            logger.log("AdPlayback", "Context is null!")
        }
        context?.let { Preloader.create(it) }
    }

    companion object

    private fun getPreloader(): Preloader? {
        return preloaderLazy.value
    }

    private fun createPlaybackViewer(
        pageList: PageProvider,
        playerEventListener: PlaybackListener
    ): PlaybackCoreViewer? {
        // Unlike the preloader, the context is read again on every call.
        val context = contextProvider.get().context()
        if (context == null) {
            logger.log("AdPlayback", "getViewer() Context is null!")
            return null
        }
        return PlaybackCoreViewer(
            context,
            ViewerConfig(ViewerConfig.ScaleType.CENTER_CROP, true, settings.viewerOption()),
            pageList,
            playerEventListener
        )
    }

    fun createViewer(viewModel: AdPlaybackModel): PlaybackViewHolder? {
        // DPA ads return null before any media work; the log points to DPAWebViewCoreViewer for
        // them.
        if (viewModel.isDpa()) {
            logger.log("AdPlayback", "Use DPAWebViewCoreViewer for DPA ads")
            return null
        }

        val videoSource = Uri.fromFile(viewModel.media()?.files()?.mediaFile())
        // The overlay is optional: a missing file gives a null source, which reaches the page
        // factory as null.
        val videoOverlaySource = viewModel.media()?.files()?.overlayFile()?.orNull()
            ?.let { Uri.fromFile(it) }

        val pages = pageModelFactory.createPageModel(
            videoSource.toString(),
            videoOverlaySource?.toString(),
            viewModel.mediaType(),
            viewModel.adType()
        )
        if (pages == null) {
            logger.log("AdPlayback", "Unable to create PlaybackPageModel!")
            return null
        }
        val preloader = getPreloader()
        if (preloader == null) {
            logger.log("AdPlayback", "PlaybackCorePreloader is null!")
            return null
        }
        // Preloading happens before the viewer exists and uses the same page that the
        // SinglePageProvider will serve.
        preloader.preload(pages)
        val playbackCoreViewer = createPlaybackViewer(
            SinglePageProvider(pages),
            playerListener
        )
        if (playbackCoreViewer == null) {
            logger.log("AdPlayback", "playback viewer is null!")
            return null
        }
        return PlaybackViewHolder(playbackCoreViewer.container, playbackCoreViewer)
    }
}
