package ly.img.android.sdk.models.config.interfaces;

import android.graphics.ColorMatrix;
import android.support.annotation.NonNull;

/**
 * A filter given as a colour matrix.
 */
public interface ImageFilterInterface {

    /**
     * FilterOperation builds a paint colour filter from this matrix on every run.
     */
    @NonNull
    ColorMatrix getColorMatrix();
}
