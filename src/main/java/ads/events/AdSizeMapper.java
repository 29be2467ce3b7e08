/*
 * Converts sizes in both directions between the public SnapAdSize and the internal wc type.
 */
package ads.events;

import com.snap.adkit.external.SnapAdSize;
import com.snap.adkit.internal.wc;

public final class AdSizeMapper {

    /**
     * Example: INVALID becomes ADDITIONAL_FORMAT_TYPE_UNSET; any SnapAdSize constant not listed
     * here throws, so a new constant needs its own case.
     */
    public final static wc toAdSizeType(SnapAdSize snapAdSize) {
        wc adSizeType;
        switch (snapAdSize) {
            case BANNER:
                adSizeType = wc.BANNER;
                break;
            case INVALID:
                adSizeType = wc.ADDITIONAL_FORMAT_TYPE_UNSET;
                break;
            case MEDIUM_RECTANGLE:
                adSizeType = wc.MEDIUM_RECTANGLE;
                break;
            default:
                throw new IllegalStateException("SnapAdSize does not conform to expected sizes");
        }
        return adSizeType;
    }

    public final static SnapAdSize toSnapAdSize(wc adSizeType) {
        SnapAdSize snapAdSize;
        switch (adSizeType) {
            case BANNER:
                snapAdSize = SnapAdSize.BANNER;
                break;
            case MEDIUM_RECTANGLE:
                snapAdSize = SnapAdSize.MEDIUM_RECTANGLE;
                break;
            // Each wc value other than BANNER and MEDIUM_RECTANGLE, including
            // ADDITIONAL_FORMAT_TYPE_UNSET, becomes INVALID, so this direction accepts any wc
            // constant.
            default:
                snapAdSize = SnapAdSize.INVALID;
                break;
        }
        return snapAdSize;
    }
}
