/*
 * Mutable metrics record in which callers set a nullable timestamp and read it back.
 */
package ads.metrics;

import media.MediaState;
import media.NavigationType;

import tracking.EventData;

public final class PlaybackMetrics {

    /**
     * Boxed Long, so null stands for a timestamp that has not been set.
     */
    private Long timestamp;

    public final Long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Accepts null, which clears any earlier timestamp.
     */
    public final void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setAdId(String adId) {
    }

    public final void setMediaState(MediaState mediaState) {
    }

    public final void setEventData(EventData eventData) {
    }

    public final void setAdvanceMode(AdvanceMode advanceMode) {
    }

    public final void setIntentType(IntentType intentType) {
    }

    public final void setNavigationType(NavigationType navigationType) {
    }

    public final void setDuration(Long duration) {
    }

    public final void setRatio(Double ratio) {
    }
}
