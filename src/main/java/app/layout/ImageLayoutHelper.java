package app.layout;

import android.view.View;
import android.widget.FrameLayout;

import kotlin.NoWhenBranchMatchedException;

import image.ImageSpec;

public final class ImageLayoutHelper {
    private final ImageSpec.ScaleType scaleType;

    // 1073741824 is View.MeasureSpec.EXACTLY, 17 is Gravity.CENTER
    private final FrameLayout.LayoutParams centerLayout(Dimensions dimensions) {
        return new FrameLayout.LayoutParams(View.MeasureSpec.makeMeasureSpec(dimensions.getWidth(), 1073741824), View.MeasureSpec.makeMeasureSpec(dimensions.getHeight(), 1073741824), 17);
    }

    /**
     * Fits the image size into the parent according to scaleType; the result is centered in the
     * parent.
     */
    public final FrameLayout.LayoutParams getLayoutParams(int imageWidth, int imageHeight, int parentWidth, int parentHeight) {

        Dimensions dim = new Dimensions(imageWidth, imageHeight);
        Dimensions parent = new Dimensions(parentWidth, parentHeight);

        Dimensions value;
        // A null scaleType throws NullPointerException here, before any case is tried.
        switch (scaleType) {
            case DEFAULT:
                value = new AspectFit(dim, parent).calculate();
                break;
            case CENTER_CROP:
                value = Scaling.SCALER.scale(dim, parent, Scaling.ScaleType.CENTER_CROP);
                break;
            default:
                // Reached only by a scale type with no branch above.
                throw new NoWhenBranchMatchedException();
        }
        return this.centerLayout(value);
    }

    /**
     * The scale type is fixed for the life of this helper.
     */
    public ImageLayoutHelper(ImageSpec.ScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
