/*
 * Draws the edited main image into destinationRect, concatenating the layer's transformation onto
 * the canvas first. Its operator binds load, filter, adjust and full-preview operations;
 * highlight, clarity, shadow and preview-dirty events mark that operator dirty, while exposure,
 * contrast, brightness and saturation are applied as a color matrix on imagePaint followed by a
 * redraw. PNG sources get a repeating background tile behind the image so transparent pixels are
 * visible.
 */
package ly.img.android.sdk.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import ly.img.android.PESDK;
import ly.img.android.R;
import ly.img.android.sdk.decoder.ImageFileFormat;
import ly.img.android.sdk.layer.base.OperatorLayer;
import ly.img.android.sdk.models.constant.EditMode;
import ly.img.android.sdk.models.state.ColorAdjustmentSettings;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.layer.PictureLayerSettings;
import ly.img.android.sdk.models.state.manager.OnEvent;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.models.state.manager.WorkThreadEventCall;
import ly.img.android.sdk.operator.AdjustOperation;
import ly.img.android.sdk.operator.ColorAdjustmentOperation;
import ly.img.android.sdk.operator.FilterOperation;
import ly.img.android.sdk.operator.ImageFullPreviewOperation;
import ly.img.android.sdk.operator.ImageLoadOperation;
import ly.img.android.sdk.operator.Operator;
import ly.img.android.sdk.utils.BitmapFactoryUtils;
import ly.img.sdk.android.events.Events;

/**
 * Draws the main image to the screen.
 */
public class PictureLayer extends OperatorLayer {

    /**
     * imagePaint smooths scaled bitmaps and holds the color matrix from refreshPaint; fillPaint
     * draws the tiled background after its shader is set.
     */
    @NonNull
    private Paint imagePaint;
    private Paint fillPaint;

    /**
     * Used by both the background fill and the image so they match; replaced in setImageRect.
     */
    private Rect destinationRect = new Rect();

    private boolean renderTransparentFillBackground = false;

    public PictureLayer(Context context, PictureLayerSettings pictureLayerSettings) {
        super(context);
        imagePaint = new Paint();
        imagePaint.setFilterBitmap(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @WorkThreadEventCall
    @OnEvent(Events.EditorLoadSettings_SOURCE_IMAGE_INFO)
    @WorkerThread
    public void onImageFormatDetected(EditorLoadSettings settings) {
        // Worker-thread handler; only PNG sources get the background, with a tile of 60 by 80
        // times uiDensity, e.g. 120 by 160 pixels at density 2, repeated in both directions.
        ImageFileFormat fileFormat = settings.getImageFileFormat();
        if (fileFormat == ImageFileFormat.PNG) {
            final Bitmap transparentIdentity = BitmapFactoryUtils.drawResource(PESDK.getAppResource(),
                    R.drawable.imgly_transparent_identity,
                    Math.round(60 * uiDensity),
                    Math.round(80 * uiDensity));

            // When the resource yields no bitmap nothing changes; otherwise the redraw is posted
            // to the view's UI thread.
            if (transparentIdentity != null) {
                fillPaint.setShader(new BitmapShader(transparentIdentity, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                renderTransparentFillBackground = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        render();
                    }
                });
            }
        }
    }

    @Override
    protected void onAttachedToUI(final StateHandler stateHandlerInit) {
        super.onAttachedToUI(stateHandlerInit);
    }

    @OnEvent(Events.TransformSettings_CROP_RECT)
    public void onVisibleAreaChanged() {
        render();
    }

    @Override
    public RectF getLimitedRenderRegion() {
        // Returning null in TRANSFORM mode leaves rendering unlimited; in other modes it is
        // limited to the visible image region.
        if (showState.getEditMode() == EditMode.TRANSFORM) {
            return null;
        } else {
            return showState.getVisibleImageRegion();
        }
    }

    @Override
    public void onDrawLayer(Canvas canvas, Bitmap imageBitmap) {
        // save and restore confine the concatenated transformation to this layer; the fill is
        // drawn before the image so the image lies on top.
        canvas.save();
        canvas.concat(this.transformation);
        if (renderTransparentFillBackground) {
            canvas.drawRect(destinationRect, fillPaint);
        }
        canvas.drawBitmap(imageBitmap, null, destinationRect, imagePaint);
        canvas.restore();
    }

    @Override
    public void setImageRect(@NonNull Rect imageRect) {
        // Stores the given Rect object itself rather than a copy.
        destinationRect = imageRect;
        render();
    }

    @Override
    public Operator generateOperator(@NonNull StateHandler stateHandler) {
        Operator operator = new Operator(stateHandler, true);
        operator.bindOperation(
                new ImageLoadOperation(),
                new FilterOperation(),
                new AdjustOperation(),
                new ImageFullPreviewOperation()
        );

        return operator;
    }

    @OnEvent({
            Events.EditorLoadSettings_SOURCE_IMAGE_INFO,
            Events.ColorAdjustmentSettings_HIGHLIGHT,
            Events.ColorAdjustmentSettings_CLARITY,
            Events.ColorAdjustmentSettings_SHADOW,
            Events.EditorShowState_PREVIEW_DIRTY,
            Events.FilterSettings_PREVIEW_DIRTY
    })
    protected void flagAsDirty() {
        // These changes require the operator chain to be run again.
        flagOperatorAsDirty();
    }

    @OnEvent({
            Events.ColorAdjustmentSettings_EXPOSURE,
            Events.ColorAdjustmentSettings_CONTRAST,
            Events.ColorAdjustmentSettings_BRIGHTNESS,
            Events.ColorAdjustmentSettings_SATURATION
    })
    protected void refreshPaint(ColorAdjustmentSettings settings) {
        // Adjusts only the paint's color matrix and redraws, without marking the operator dirty.
        ColorAdjustmentOperation.changePaintColorMatrix(imagePaint, settings);
        render();
    }

    @Override
    public boolean equals(Object obj) {
        // Instances of the same runtime class compare equal regardless of state.
        return obj != null && (getClass() == obj.getClass());
    }
}
