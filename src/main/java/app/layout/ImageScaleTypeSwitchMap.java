/*
 * Maps ImageSpec.ScaleType ordinals to switch case numbers, 1 for DEFAULT and 2 for CENTER_CROP;
 * any other ordinal stays 0.
 */
package app.layout;

import image.ImageSpec;

public final class ImageScaleTypeSwitchMap {
    public static final int[] $SwitchMap$image$ImageSpec$ScaleType = new int[ImageSpec.ScaleType.values().length];

    static {
        $SwitchMap$image$ImageSpec$ScaleType[ImageSpec.ScaleType.DEFAULT.ordinal()] = 1;
        $SwitchMap$image$ImageSpec$ScaleType[ImageSpec.ScaleType.CENTER_CROP.ordinal()] = 2;
    }
}
