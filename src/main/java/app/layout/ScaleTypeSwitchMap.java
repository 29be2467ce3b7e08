/*
 * Lookup table from Scaling.ScaleType ordinals to case numbers 1 through 4 for CENTER_CROP,
 * FIT_CENTER, FILL_WIDTH and FILL_HEIGHT; the array is sized to every constant, so one not listed
 * maps to 0.
 */
package app.layout;

import layout.Scaling;

public final class ScaleTypeSwitchMap {
    public static final int[] $SwitchMap$layout$Scaling$ScaleType = new int[Scaling.ScaleType.values().length];

    static {
        $SwitchMap$layout$Scaling$ScaleType[Scaling.ScaleType.CENTER_CROP.ordinal()] = 1;
        $SwitchMap$layout$Scaling$ScaleType[Scaling.ScaleType.FIT_CENTER.ordinal()] = 2;
        $SwitchMap$layout$Scaling$ScaleType[Scaling.ScaleType.FILL_WIDTH.ordinal()] = 3;
        $SwitchMap$layout$Scaling$ScaleType[Scaling.ScaleType.FILL_HEIGHT.ordinal()] = 4;
    }
}
