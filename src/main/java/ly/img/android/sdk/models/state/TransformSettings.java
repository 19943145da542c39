package ly.img.android.sdk.models.state;

import android.support.annotation.NonNull;

import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.state.manager.StateModel;
import ly.img.sdk.android.events.Events;

/**
 * The crop rect in image rect coordinates, the rotation and the crop aspect.
 */
public class TransformSettings extends StateModel {
    private final MultiRect cropRect = new MultiRect();
    private float rotation = 0;
    private float aspectRation = 0;
    /**
     * The size the crop rect was last set to; the caller may change the kept rect before setting it.
     */
    private float cropWidth = 0;
    private float cropHeight = 0;

    /**
     * The kept crop rect itself.
     */
    @NonNull
    public MultiRect getCropRect() {
        return cropRect;
    }

    /**
     * Copies the rect into the kept one; where only its place changed, dispatches
     * CROP_RECT_TRANSLATE instead of CROP_RECT.
     */
    public void setCropRect(@NonNull MultiRect rect) {
        // The sizes are compared before copying, because the caller may pass the kept rect itself
        // after changing it. The stored size is then the only record of the old one.
        boolean translateOnly = rect.width() == cropWidth && rect.height() == cropHeight;
        cropRect.set(rect);
        cropWidth = rect.width();
        cropHeight = rect.height();
        // For example, moving a 200×100 crop by 10 px dispatches CROP_RECT_TRANSLATE, while
        // resizing it to 210×100 dispatches CROP_RECT.
        dispatchEvent(translateOnly ? Events.TransformSettings_CROP_RECT_TRANSLATE : Events.TransformSettings_CROP_RECT);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        dispatchEvent(Events.TransformSettings_ROTATION);
    }

    /**
     * The crop's width:height, or 0 where it is free.
     */
    public float getAspectRation() {
        return aspectRation;
    }

    public void setAspectRation(float aspectRation) {
        this.aspectRation = aspectRation;
        dispatchEvent(Events.TransformSettings_ASPECT);
    }
}
