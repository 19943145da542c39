package ly.img.android.sdk.layer.base;

import android.graphics.Canvas;
import android.graphics.Rect;

import ly.img.android.sdk.models.chunk.Transformation;

/**
 * A layer that also draws into the exported result.
 */
public interface ProcessableLayerI {

    /**
     * Draws the part boundingBox of the document documentPixelRect into the canvas.
     */
    void renderResultSlice(Canvas canvas, Rect boundingBox, Rect documentPixelRect, Transformation layerTransformation);

    Rect getResultRect(Rect imageRect, float previewDownScale);

    boolean needFullImageRegion();
}
