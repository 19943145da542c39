package ly.img.android.sdk.utils;

import android.support.annotation.Nullable;
import android.view.MotionEvent;

/**
 * A touch event in the units of the image: its pointers are compared with those of the last
 * checkpoint, the event where a pointer went down or up.
 */
public class TransformedMotionEvent {
    private final int action;
    /**
     * Only the first two pointers are kept; any more are ignored.
     */
    private final float[] x = new float[2];
    private final float[] y = new float[2];
    private int pointerCount = 0;
    private final float zoom;
    @Nullable
    private final TransformedMotionEvent checkpoint;

    public static class TransformDiff {
        public final float scale;
        public final float xDiff;
        public final float yDiff;

        TransformDiff(float scale, float xDiff, float yDiff) {
            this.scale = scale;
            this.xDiff = xDiff;
            this.yDiff = yDiff;
        }
    }

    /**
     * @param zoom       the view's zoom, screen pixels per image pixel
     * @param checkpoint the last checkpoint event, or null where none came yet
     */
    public TransformedMotionEvent(MotionEvent event, float zoom, @Nullable TransformedMotionEvent checkpoint) {
        this.action = event.getActionMasked();
        this.zoom = zoom;
        this.checkpoint = checkpoint;
        // A pointer that goes up is left out, so the checkpoint holds the pointers that stay.
        int leaving = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        for (int i = 0; i < event.getPointerCount() && pointerCount < 2; i++) {
            if (i != leaving) {
                x[pointerCount] = event.getX(i);
                y[pointerCount] = event.getY(i);
                pointerCount++;
            }
        }
    }

    /**
     * These are the events that change the set of pointers; later events are measured against the
     * latest of them.
     */
    public boolean isCheckpoint() {
        return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP || isRelease();
    }

    public boolean isRelease() {
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
    }

    @Nullable
    public TransformDiff getTransformDifference() {
        if (checkpoint == null) {
            return null;
        }
        // Scale counts only when both events have two pointers, else it is 1. A checkpoint spread
        // of 100 pixels and a current one of 150 give 1.5.
        float scale = pointerCount > 1 && checkpoint.pointerCount > 1 ? distance() / checkpoint.distance() : 1;
        // Moves are in image pixels: the centre moving 40 screen pixels at zoom 2 gives 20.
        return new TransformDiff(
                scale,
                (centerX() - checkpoint.centerX()) / zoom,
                (centerY() - checkpoint.centerY()) / zoom
        );
    }

    private float distance() {
        return (float) Math.hypot(x[1] - x[0], y[1] - y[0]);
    }

    private float centerX() {
        return pointerCount > 1 ? (x[0] + x[1]) / 2 : x[0];
    }

    private float centerY() {
        return pointerCount > 1 ? (y[0] + y[1]) / 2 : y[0];
    }
}
