/*
 * Computes centered FrameLayout parameters for an image inside a parent, sizing the image by the
 * scale type given at construction. DEFAULT goes through AspectFit, CENTER_CROP goes through the
 * shared Scaling helper, and either result becomes the width and height of params with center
 * gravity.
 */
package app.layout;

import android.view.Gravity;
import android.widget.FrameLayout;

import kotlin.NoWhenBranchMatchedException;

import image.ImageSpec;
import layout.Scaling;

public final class ImageLayoutHelper {
    private final ImageSpec.ScaleType scaleType;

    // Sizes in pixels
    private final FrameLayout.LayoutParams centerLayout(Dimensions dimensions) {
        return new FrameLayout.LayoutParams(dimensions.getWidth(), dimensions.getHeight(), Gravity.CENTER);
    }

    public final FrameLayout.LayoutParams getLayoutParams(int imageWidth, int imageHeight, int parentWidth, int parentHeight) {

        // Both sizes are wrapped as Dimensions because the scalers take image and parent in that
        // form.
        Dimensions dim = new Dimensions(imageWidth, imageHeight);
        Dimensions parent = new Dimensions(parentWidth, parentHeight);

        Dimensions value;
        // Any other constant throws NoWhenBranchMatchedException, so adding a scale type needs a
        // case here; a null scaleType fails the switch with a NullPointerException.
        switch (scaleType) {
            case DEFAULT:
                value = new AspectFit(dim, parent).calculate();
                break;
            case CENTER_CROP:
                value = Scaling.SCALER.scale(dim, parent, Scaling.ScaleType.CENTER_CROP);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return this.centerLayout(value);
    }

    public ImageLayoutHelper(ImageSpec.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
