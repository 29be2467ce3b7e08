/*
 * Event carrying one MediaState, with equality, hash and text all taken from that state.
 */
package ads.events;

import media.MediaState;

public final class AdOperaMediaStateUpdateEvent extends AdEvent {

    private final MediaState state;

    public AdOperaMediaStateUpdateEvent(MediaState mediaState) {
        super(null);
        this.state = mediaState;
    }

    public final MediaState getState() {
        return this.state;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AdOperaMediaStateUpdateEvent) {
                AdOperaMediaStateUpdateEvent adOperaMediaStateUpdateEvent = (AdOperaMediaStateUpdateEvent) obj;
                // Two events are equal only when they hold the very same state reference.
                return this.state == adOperaMediaStateUpdateEvent.state;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null state makes this throw NullPointerException, although equals still accepts a null
        // state.
        return this.state.hashCode();
    }

    @Override
    public String toString() {
        return "AdOperaMediaStateUpdateEvent(state=" + this.state + ')';
    }
}
