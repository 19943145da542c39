package ly.img.android.sdk.models.chunk;

import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;

import ly.img.android.sdk.models.constant.RectEdge;

/**
 * A float rect that can keep a fixed aspect and stay inside limits.
 */
public class MultiRect extends RectF {
    @Nullable
    private RectF limits = null;
    @Nullable
    private Float fixedAspect = null;

    public MultiRect() {
        super();
    }

    public MultiRect(RectF rect) {
        super(rect);
    }

    /**
     * The largest rect of aspect width:height inside the stage, centered.
     */
    public static MultiRect generateCenteredRect(float width, float height, float stageWidth, float stageHeight) {
        // Example: 4 x 3 into a 1000 x 1000 stage: scale 250 gives 1000 x 750, placed from top 125
        // to 875.
        float scale = Math.min(stageWidth / width, stageHeight / height);
        float w = width * scale;
        float h = height * scale;
        MultiRect rect = new MultiRect();
        rect.set((stageWidth - w) / 2, (stageHeight - h) / 2, (stageWidth + w) / 2, (stageHeight + h) / 2);
        return rect;
    }

    public MultiRect sampleSize(int sampleSize) {
        // Divides in place in floats, so nothing is rounded: sample 2 halves every coordinate.
        left /= sampleSize;
        top /= sampleSize;
        right /= sampleSize;
        bottom /= sampleSize;
        return this;
    }

    public Rect getRounded() {
        // Each edge is rounded on its own, so the width can differ by one from the rounded
        // width().
        return new Rect(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
    }

    public float getAspect() {
        // A zero height gives infinity or NaN.
        return width() / height();
    }

    public void setFixedAspectRation(@Nullable Float aspect) {
        fixedAspect = aspect;
    }

    /**
     * Keeps the limits and fits the rect into them at once; a given edge is the one that moves, so
     * the opposite side stays.
     */
    public void setLimits(RectF limits, @Nullable RectEdge focusEdge) {
        // Copied, so later changes to the caller's rect do not move the limits.
        this.limits = new RectF(limits);
        fitIntoLimits(focusEdge);
    }

    public void scaleCentered(float scale) {
        float halfWidth = width() * scale / 2;
        float halfHeight = height() * scale / 2;
        float centerX = centerX();
        float centerY = centerY();
        set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        // Refitting pulls a rect scaled past the limits back inside them.
        fitIntoLimits(null);
    }

    public void setCenter(float x, float y) {
        offset(x - centerX(), y - centerY());
        fitIntoLimits(null);
    }

    private void fitIntoLimits(@Nullable RectEdge focusEdge) {
        if (limits == null) {
            return;
        }
        // The size only ever shrinks here, never grows.
        float width = Math.min(width(), limits.width());
        float height = Math.min(height(), limits.height());
        if (fixedAspect != null) {
            // With a fixed aspect, height follows from width whatever the rect's height was.
            // Example: limits 400 x 300, aspect 2, rect 500 wide: width min(500, 400, 600) = 400,
            // height 200.
            width = Math.min(width(), Math.min(limits.width(), limits.height() * fixedAspect));
            height = width / fixedAspect;
        }
        // The anchor is the fraction of the rect that stays in place: 0.5 is the center.
        float anchorX = focusEdge == null ? 0.5f : (1 - focusEdge.x) / 2f;
        float anchorY = focusEdge == null ? 0.5f : (1 - focusEdge.y) / 2f;
        float newLeft = left + width() * anchorX - width * anchorX;
        float newTop = top + height() * anchorY - height * anchorY;
        set(newLeft, newTop, newLeft + width, newTop + height);

        // After shrinking the rect fits, so at most one term per axis is non-zero and pushes it
        // back inside.
        offset(Math.max(limits.left - left, 0) + Math.min(limits.right - right, 0),
                Math.max(limits.top - top, 0) + Math.min(limits.bottom - bottom, 0));
    }
}
