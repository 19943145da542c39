package ly.img.android.sdk.models.frame;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import ly.img.android.sdk.brush.BitmapLayer;
import ly.img.android.sdk.models.config.interfaces.FrameConfigInterface;

/**
 * Draws a frame over a whole document, scaled about its center.
 */
public class FrameDrawer {

    /**
     * @param canvas             shows the part boundingBox of the document
     * @param documentPixelRect  the whole document, which the frame covers
     */
    public static void draw(@NonNull FrameConfigInterface config, @NonNull Canvas canvas, @NonNull Rect boundingBox, @NonNull RectF documentPixelRect, float frameScale) {
        Drawable drawable = config.getFrameDrawable();
        // A non-frame config or a missing drawable returns before save, leaving the canvas
        // untouched.
        if (config.isNonFrame() || drawable == null) {
            return;
        }
        canvas.save();
        // The origin moves to the top-left of boundingBox. The scale is then applied in document
        // coordinates, so frameScale 1.1 grows the frame by 10% around the document's center.
        canvas.translate(-boundingBox.left, -boundingBox.top);
        canvas.scale(frameScale, frameScale, documentPixelRect.centerX(), documentPixelRect.centerY());
        drawable.setBounds(Math.round(documentPixelRect.left), Math.round(documentPixelRect.top),
                Math.round(documentPixelRect.right), Math.round(documentPixelRect.bottom));
        drawable.draw(canvas);
        canvas.restore();
    }

    public static void draw(@NonNull FrameConfigInterface config, @NonNull BitmapLayer layer, @NonNull Rect rect, float frameScale) {
        // Here the layer's rect is both the part shown and the whole document.
        draw(config, layer.getCanvas(), rect, new RectF(rect), frameScale);
    }
}
