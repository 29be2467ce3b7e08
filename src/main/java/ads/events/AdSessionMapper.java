/*
 * Copies an AdSession's first and second values into a new AdSizePair.
 */
package ads.events;

import adsize.AdSizePair;

public final class AdSessionMapper {

    public final static AdSizePair toPair(AdSession adSession) {
        return new AdSizePair(adSession.getFirst(), adSession.getSecond());
    }
}
