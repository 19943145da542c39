/*
 * Holds what the editor displays and derives screen geometry from it. When the stage size or the
 * source image changes, updateImageRect fits the decoded size into the stage, makes that fit the
 * crop rect if none exists yet, and dispatches IMAGE_RECT. setTransformation and its animated form
 * rebuild one shared Transformation while locked on it. The region getters map TransformSettings'
 * crop rect through that Transformation into screen coordinates.
 */
package ly.img.android.sdk.models.state;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ly.img.android.sdk.decoder.Decoder;
import ly.img.android.sdk.models.ImageSize;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.constant.EditMode;
import ly.img.android.sdk.models.state.manager.OnEvent;
import ly.img.android.sdk.models.state.manager.StateModel;
import ly.img.sdk.android.events.Events;

/**
 * What the editor shows: the edit mode, the stage, the image fitted into it and the view
 * transformation from image rect coordinates to the screen.
 */
public class EditorShowState extends StateModel {
    @Nullable
    private EditMode editMode = null;
    private final RectF stage = new RectF();
    private final Rect imageRect = new Rect();
    private final Transformation transformation = new Transformation();
    /**
     * zoom, translate and refTranslate keep the last setTransformation arguments so that
     * animateTransformation can start from them.
     */
    private float zoom = 1;
    private final float[] translate = {0, 0};
    private final float[] refTranslate = {0, 0};

    @Nullable
    public EditMode getEditMode() {
        return editMode;
    }

    public void setEditMode(@Nullable EditMode editMode) {
        this.editMode = editMode;
        dispatchEvent(Events.EditorShowState_EDIT_MODE);
    }

    /**
     * Given by the layers when they are laid out.
     */
    public void setStageSize(int width, int height) {
        // Only an actual size change refits the image, so a relayout at the same size dispatches
        // nothing.
        if (stage.width() != width || stage.height() != height) {
            stage.set(0, 0, width, height);
            updateImageRect();
        }
    }

    /**
     * The loaded image fitted into the stage and centered; the same object is kept and changed.
     */
    @NonNull
    public Rect getImageRect() {
        return imageRect;
    }

    @OnEvent(Events.EditorLoadSettings_SOURCE_IMAGE_INFO)
    protected void updateImageRect() {
        Decoder decoder = getStateModel(EditorLoadSettings.class).getDecoder();
        ImageSize size = decoder == null ? null : decoder.getSize();
        // Returns without touching imageRect when no decoder exists, its size is not positive, or
        // the stage is still empty. A later setStageSize or SOURCE_IMAGE_INFO completes the fit.
        if (size == null || size.width <= 0 || size.height <= 0 || stage.isEmpty()) {
            return;
        }
        imageRect.set(MultiRect.generateCenteredRect(size.width, size.height, stage.width(), stage.height()).getRounded());
        TransformSettings transformSettings = getStateModel(TransformSettings.class);
        // Only an empty crop rect is replaced, so an existing crop survives a stage resize. The
        // first fit makes the whole image the crop.
        if (transformSettings.getCropRect().isEmpty()) {
            transformSettings.setCropRect(new MultiRect(new RectF(imageRect)));
        }
        dispatchEvent(Events.EditorShowState_IMAGE_RECT);
    }

    /**
     * The view transformation itself, from image rect coordinates to the screen.
     */
    @NonNull
    public Transformation getTransformation() {
        return transformation;
    }

    /**
     * Scales by zoom and brings the point translate to the point refTranslate.
     */
    public void setTransformation(float zoom, float[] translate, float[] refTranslate) {
        // The lock stops getImageCropRegion on another thread from mapping through a half-built
        // matrix. The event is dispatched after the lock is released.
        synchronized (transformation) {
            this.zoom = zoom;
            System.arraycopy(translate, 0, this.translate, 0, 2);
            System.arraycopy(refTranslate, 0, this.refTranslate, 0, 2);
            // The point translate moves to the origin, is scaled by zoom, then lands on
            // refTranslate. Example: with zoom 2, translate (100, 50) and refTranslate (540, 960),
            // the point (100, 50) maps to (540, 960) and (110, 50) maps to (560, 960).
            transformation.setTranslate(-translate[0], -translate[1]);
            transformation.postScale(zoom, zoom);
            transformation.postTranslate(refTranslate[0], refTranslate[1]);
        }
        dispatchEvent(Events.EditorShowState_TRANSFORMATION);
    }

    /**
     * Reaches the same as setTransformation from the current values, animated.
     */
    @MainThread
    public void animateTransformation(long delay, long duration, final float zoom, final float[] translate, final float[] refTranslate) {
        // The start values are captured when this is called, not when the delay ends. Each frame
        // interpolates linearly by f from 0 to 1 and goes through setTransformation, so each frame
        // dispatches TRANSFORMATION.
        final float startZoom = this.zoom;
        final float[] startTranslate = this.translate.clone();
        final float[] startRefTranslate = this.refTranslate.clone();
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                setTransformation(
                        startZoom + (zoom - startZoom) * f,
                        new float[]{
                                startTranslate[0] + (translate[0] - startTranslate[0]) * f,
                                startTranslate[1] + (translate[1] - startTranslate[1]) * f
                        },
                        new float[]{
                                startRefTranslate[0] + (refTranslate[0] - startRefTranslate[0]) * f,
                                startRefTranslate[1] + (refTranslate[1] - startRefTranslate[1]) * f
                        }
                );
            }
        });
        animator.start();
    }

    /**
     * The crop rect on the screen.
     */
    @NonNull
    public MultiRect getImageCropRegion() {
        // A copy is mapped, so TransformSettings' crop rect stays in image rect coordinates.
        MultiRect region = new MultiRect(getStateModel(TransformSettings.class).getCropRect());
        synchronized (transformation) {
            transformation.mapRect(region);
        }
        return region;
    }

    /**
     * The crop rect on the screen, cut to the stage.
     */
    @NonNull
    public MultiRect getVisibleImageRegion() {
        MultiRect region = getImageCropRegion();
        // When intersect reports no overlap, the region is emptied, so a crop lying wholly outside
        // the stage yields an empty region.
        if (!region.intersect(stage)) {
            region.setEmpty();
        }
        return region;
    }
}
