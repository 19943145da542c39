/*
 * Only in the preview, stretches the bitmap with filtering to the image rect's width and height.
 * For export, or before the image is fitted, the bitmap passes through unchanged.
 */
package ly.img.android.sdk.operator;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ly.img.android.sdk.models.state.EditorShowState;

/**
 * In the preview, scales the result to the size of the image rect.
 */
public class ImageFullPreviewOperation extends Operation {

    @Nullable
    @Override
    protected Bitmap apply(@NonNull Operator operator, @Nullable Bitmap source) {
        Rect imageRect = operator.getStateModel(EditorShowState.class).getImageRect();
        // An empty image rect means updateImageRect has not fitted the image yet, so scaling is
        // skipped.
        if (!operator.isPreview() || imageRect.isEmpty()) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, imageRect.width(), imageRect.height(), true);
    }
}
