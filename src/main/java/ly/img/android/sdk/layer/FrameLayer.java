/*
 * Draws a frame over the edited image in the preview and into the exported result, and lets the
 * user pinch and drag the crop rectangle while the FRAME edit mode is active. Frame and crop
 * events call reloadFrame, which rebuilds a cached BitmapLayer on a worker thread and then redraws
 * on the UI thread, fading in when the frame config changed. onMotionEvent needs a checkpoint
 * event before move events, because each move is applied relative to the crop rect and center
 * captured at that checkpoint. For export, renderResultSlice draws from the config at document
 * resolution instead of using the preview bitmap.
 */
package ly.img.android.sdk.layer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import ly.img.android.sdk.brush.BitmapLayer;
import ly.img.android.sdk.layer.base.CanvasLayer;
import ly.img.android.sdk.layer.base.ProcessableLayerI;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.config.interfaces.FrameConfigInterface;
import ly.img.android.sdk.models.constant.EditMode;
import ly.img.android.sdk.models.constant.RectEdge;
import ly.img.android.sdk.models.frame.FrameDrawer;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.FrameSettings;
import ly.img.android.sdk.models.state.TransformSettings;
import ly.img.android.sdk.models.state.manager.MainThreadEventCall;
import ly.img.android.sdk.models.state.manager.OnEvent;
import ly.img.android.sdk.utils.ThreadUtils;
import ly.img.android.sdk.utils.TransformedMotionEvent;
import ly.img.sdk.android.events.Events;

/**
 * Drawing Class to display a frame on the current screen.
 * We use a BitmapLayer for a bitmap in the display pipeline.
 */
public class FrameLayer extends CanvasLayer implements ProcessableLayerI {
    private FrameSettings settings;
    private TransformSettings transformSettings;
    private Rect imageRect = new Rect();
    private BitmapLayer frameBitmap;

    public FrameLayer(Context context) {
        super(context);
        // setWillNotDraw(false) lets Android call this view's draw path; the layer starts disabled
        // and onMenuStateChanged enables it only in FRAME mode.
        setWillNotDraw(false);
        setEnabled(false);
        initStateHandler();
    }

    /**
     * A 300 ms fade from the current alpha to opaque; reloadFrame starts it after setting alpha to
     * 0 when the frame config changed.
     */
    protected Animator createFrameInAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 1)
        );

        animatorSet.setDuration(300);
        return animatorSet;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @MainThreadEventCall
    @OnEvent(Events.EditorShowState_EDIT_MODE)
    @MainThread
    public void onMenuStateChanged() {
        setEnabled(showState.getEditMode() == EditMode.FRAME);
    }

    @Override
    public void onMotionEvent(@NonNull TransformedMotionEvent motionEvent) {
        super.onMotionEvent(motionEvent);

        if (!isEnabled()) {
            return;
        }

        MultiRect cropRect = getCropRect();
        // On release the crop rect is recentered with an animated zoom; a checkpoint stores the
        // gesture's start center and a copy of the crop rect; any other event scales and moves the
        // rect relative to that start.
        if (motionEvent.isRelease()) {
            float[][] transformValues = calculateCenteringTranslateAndScale(getCropRect(), true);
            float zoom = transformValues[0][0];
            float[] translate = transformValues[1];
            float[] refTranslate = transformValues[2];
            showState.animateTransformation(200, 500, zoom, translate, refTranslate);
        } else if (motionEvent.isCheckpoint()) {
            startX = cropRect.centerX();
            startY = cropRect.centerY();
            startCropRect = new MultiRect(cropRect);
        } else {
            TransformedMotionEvent.TransformDiff diff = motionEvent.getTransformDifference();
            if (diff == null) {
                return;
            }

            // setCropRectLimits ends by clearing the aspect lock, so the next line locks the
            // current aspect again to keep the shape during the scale below.
            setCropRectLimits(cropRect, null);

            cropRect.setFixedAspectRation(cropRect.getAspect());

            cropRect.set(startCropRect);
            // Dividing by the gesture scale makes a spread shrink the crop rect, so a scale of 2
            // halves its width and height and the centering zoom then enlarges it on screen; the
            // center moves by the negative of the drag, so an xDiff of 50 shifts it 50 to the
            // left.
            cropRect.scaleCentered(1 / diff.scale);
            cropRect.setCenter(
                    startX - diff.xDiff, startY - diff.yDiff
            );

            setCropRect(cropRect);
            float[][] transformValues = calculateCenteringTranslateAndScale(getCropRect(), true);
            float zoom = transformValues[0][0];
            float[] translate = transformValues[1];
            float[] refTranslate = transformValues[2];
            // Moves apply the transformation at once, unlike the animated release, so the view
            // follows the fingers.
            showState.setTransformation(zoom, translate, refTranslate);
        }
    }

    private float startX;
    private float startY;
    private MultiRect startCropRect;

    /**
     * Returns {{zoom}, {crop center}, {stage center}}. The crop rect is mapped back through the
     * rotation to measure its unrotated extent, and the zoom is the smaller of the two
     * stage-to-region ratios, never below 1. Example: stage 1000x800 and region 500x500 give 2 and
     * 1.6, so 1.6; a 2000x1000 region gives 0.5 and 0.8, min 0.5, raised to 1.
     */
    public float[][] calculateCenteringTranslateAndScale(MultiRect cropRect, boolean zoomOut) {

        RectF regionRect = new RectF(cropRect);

        Transformation matrix = new Transformation();
        matrix.setRotate(transformSettings.getRotation());
        matrix.reverseMapRect(regionRect, transformSettings.getAspectRation());
        float sX = stage.width() / regionRect.width();
        float sY = stage.height() / regionRect.height();
        float scale = Math.min(sX, sY);

        scale = Math.max(scale, 1);

        return new float[][]{
                {scale},
                {cropRect.centerX(), cropRect.centerY()},
                {stage.centerX(), stage.centerY()}
        };
    }

    /**
     * Locks the current aspect while clamping to imageRect, with focusEdge passed through, then
     * unlocks it.
     */
    public void setCropRectLimits(MultiRect cropRect, RectEdge focusEdge) {
        cropRect.setFixedAspectRation(cropRect.getAspect());
        cropRect.setLimits(new RectF(imageRect), focusEdge);
        cropRect.setFixedAspectRation(null);
    }

    protected MultiRect getCropRect() {
        return transformSettings.getCropRect();
    }

    protected void setCropRect(MultiRect cropRect) {
        transformSettings.setCropRect(cropRect);
    }

    @Override
    public void onDrawLayer(Canvas canvas) {
        // Hidden in TRANSFORM mode; the bitmap is stretched to the rounded image crop region
        // whatever its pixel size.
        if (frameBitmap != null && showState.getEditMode() != EditMode.TRANSFORM) {
            Rect frameDestination = getFrameDestination();
            canvas.drawBitmap(frameBitmap.getBitmap(), null, frameDestination, null);
        }
    }

    public void initStateHandler() {
        settings = getStateHandler().getStateModel(FrameSettings.class);
        transformSettings = getStateHandler().getStateModel(TransformSettings.class);
    }

    @OnEvent({
            Events.TransformSettings_ASPECT,
            Events.TransformSettings_CROP_RECT,
            Events.TransformSettings_CROP_RECT_TRANSLATE
    })
    protected void onCropSettingsChanged() {
        // Crop and aspect changes move the destination region, so a redraw is enough here;
        // CROP_RECT also rebuilds the bitmap through onSettingsChangeEvent.
        render();
    }

    @OnEvent(Events.EditorShowState_IMAGE_RECT)
    protected void setImageRect(EditorShowState iSettings) {
        // imageRect is the bound setCropRectLimits clamps the crop rect to during gestures.
        imageRect = iSettings.getImageRect();
        render();
    }

    @OnEvent({
            Events.FrameSettings_FRAME_SCALE,
            Events.FrameSettings_PREVIEW_DIRTY,
            Events.TransformSettings_CROP_RECT
    })
    protected void onSettingsChangeEvent() {
        reloadFrame();
    }

    @OnEvent(Events.FrameSettings_FRAME_CONFIG)
    protected void onConfigChangeEvent() {
        // Configs are compared by reference; on a change the old bitmap is cleared so the previous
        // frame is not drawn while the new one loads.
        if (frameBitmap != null && currentFrameConfig != settings.getFrameConfig()) {
            frameBitmap.clear();
        }
        reloadFrame();
    }

    private FrameConfigInterface currentFrameConfig = null;

    protected synchronized void reloadFrame() {
        // Queued on a worker under the task name FrameLoad; UI work goes back through runOnUi.
        ThreadUtils.replaceTaskOnWorkerGroup("FrameLoad", ThreadUtils.PRIORITY.NORM_PRIORITY, new ThreadUtils.WorkerThreadRunnable() {
            @Override
            public void run() {
                final FrameConfigInterface frameConfig = settings.getFrameConfig();
                // Fades only when an earlier config existed and differs by equals, so the first
                // load appears without animation.
                final boolean fadeIn = currentFrameConfig != null && !currentFrameConfig.equals(frameConfig);

                if (fadeIn) {
                    runOnUi(new ThreadUtils.MainThreadRunnable() {
                        @Override
                        public void run() {
                            render();
                            setAlpha(0f);
                        }
                    });
                }

                // Set before the bitmap is built, so renderResultSlice already uses the new config
                // while the preview bitmap is still being made.
                currentFrameConfig = frameConfig;
                frameBitmap = createFrame(frameBitmap, frameConfig);

                runOnUi(new ThreadUtils.MainThreadRunnable() {
                    @Override
                    public void run() {
                        render();
                        if (fadeIn) {
                            createFrameInAnimation().start();
                        } else {
                            setAlpha(1);
                        }
                    }
                });
            }
        });
    }

    /**
     * Gets the target region for this Frame
     */
    @AnyThread
    protected Rect getFrameDestination() {
        return showState.getImageCropRegion().getRounded();
    }

    /**
     * Creates a frame Bitmap at the minimal needed Size to fit {@code imageCropRegion}
     *
     * @param recycleBitmap buffer bitmap to reuse
     * @param config        frame configuration
     * @return the new calculated frame bitmap
     */
    @WorkerThread
    private BitmapLayer createFrame(BitmapLayer recycleBitmap, FrameConfigInterface config) {
        // The output size comes from generateCenteredRect with the destination and stage sizes,
        // rounded and moved to the origin so only width and height count.
        Rect frameDestination = getFrameDestination();
        MultiRect stageCenteredRect = MultiRect.generateCenteredRect(
                frameDestination.width(),
                frameDestination.height(),
                stage.width(),
                stage.height()
        );
        /*******************************************
         * generate a centered scaled Bitmap
         *******************************************/
        Rect outPutSize = stageCenteredRect.getRounded();
        outPutSize.offsetTo(0, 0);

        // The passed bitmap is reused when its size matches; otherwise a new ARGB_8888 layer with
        // an alpha channel is allocated.
        if (recycleBitmap == null || !recycleBitmap.matchSize(outPutSize.width(), outPutSize.height())) {
            recycleBitmap = new BitmapLayer(outPutSize.width(), outPutSize.height(), Bitmap.Config.ARGB_8888);
        }

        // A null or non-frame config returns a cleared bitmap rather than null, so onDrawLayer
        // still has one to draw.
        if (config == null || config.isNonFrame()) {
            return recycleBitmap.clear();
        }
        recycleBitmap.startBuffer();
        FrameDrawer.draw(config, recycleBitmap, outPutSize, settings.getFrameScale());
        recycleBitmap.stopBuffer();

        return recycleBitmap;
    }

    /**
     * Not used
     */
    @Override
    public void setImageRect(@NonNull Rect imageRect) {
    }

    @Override
    public void renderResultSlice(Canvas canvas, Rect boundingBox, Rect documentPixelRect, Transformation layerTransformation) {
        // Draws from currentFrameConfig straight into the export canvas using the document pixel
        // rect; before any config is loaded nothing is drawn.
        if (currentFrameConfig != null) {
            FrameDrawer.draw(currentFrameConfig, canvas, boundingBox, new RectF(documentPixelRect), settings.getFrameScale());
        }
    }

    @Override
    public Rect getResultRect(Rect imageRect, float previewDownScale) {
        return imageRect;
    }

    @Override
    public boolean needFullImageRegion() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances of the same runtime class are equal regardless of their state.
        return o != null && (getClass() == o.getClass());
    }
}
