/*
 * An image filter whose color matrix is always a new identity ColorMatrix, so it leaves colors
 * unchanged.
 */
package ly.img.android.sdk.filter;

import android.graphics.ColorMatrix;
import android.support.annotation.NonNull;

import ly.img.android.sdk.models.config.interfaces.ImageFilterInterface;

/**
 * The filter that changes nothing.
 */
public class NoneImageFilter implements ImageFilterInterface {

    @NonNull
    @Override
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }
}
