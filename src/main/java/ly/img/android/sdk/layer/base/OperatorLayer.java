/*
 * A CanvasLayer that draws a bitmap made by an Operator on a worker thread. On attach it builds
 * the operator, registers for events, applies the current image rect and queues a run, and each
 * image-rect change queues another. Runs go to a worker group named for this instance and replace
 * any task still waiting there. The newest non-null result is kept in a volatile field and drawn
 * on the UI thread, clipped to an optional region.
 */
package ly.img.android.sdk.layer.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.manager.OnEvent;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.operator.Operator;
import ly.img.android.sdk.utils.ThreadUtils;
import ly.img.sdk.android.events.Events;

/**
 * A layer that shows the bitmap its operator makes, run again on a worker thread when flagged
 * dirty.
 */
public abstract class OperatorLayer extends CanvasLayer {
    /**
     * Named from this object's identity hash, so each layer normally gets its own worker group.
     */
    private final String operatorGroup = "Operator" + System.identityHashCode(this);
    private Operator operator;
    /**
     * Written by the worker and read on the UI thread; volatile makes the newest result visible to
     * the reader.
     */
    @Nullable
    private volatile Bitmap bitmap = null;

    public OperatorLayer(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToUI(StateHandler stateHandler) {
        // Built first because the later steps and the queued run use it.
        operator = generateOperator(stateHandler);
        super.onAttachedToUI(stateHandler);
        setImageRect(showState.getImageRect());
        // A source loaded before the layer was attached is announced again for it.
        if (stateHandler.getStateModel(EditorLoadSettings.class).getDecoder() != null) {
            stateHandler.dispatch(Events.EditorLoadSettings_SOURCE_IMAGE_INFO);
        }
        flagOperatorAsDirty();
    }

    protected void flagOperatorAsDirty() {
        // Replaces a run still waiting in the group, so quick successive flags lead to fewer runs.
        ThreadUtils.replaceTaskOnWorkerGroup(operatorGroup, ThreadUtils.PRIORITY.NORM_PRIORITY, new ThreadUtils.WorkerThreadRunnable() {
            @Override
            public void run() {
                Bitmap result = operator.process();
                // A null result keeps the last bitmap on screen.
                if (result != null) {
                    bitmap = result;
                    render();
                }
            }
        });
    }

    @OnEvent(Events.EditorShowState_IMAGE_RECT)
    protected void onImageRectChanged() {
        setImageRect(showState.getImageRect());
        flagOperatorAsDirty();
    }

    @Override
    public void onDrawLayer(Canvas canvas) {
        // Reads the field once, so a result swapped in during the draw does not change which
        // bitmap is drawn.
        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            return;
        }
        RectF region = getLimitedRenderRegion();
        // save and restore keep the clip limited to this draw.
        canvas.save();
        if (region != null) {
            canvas.clipRect(region);
        }
        onDrawLayer(canvas, bitmap);
        canvas.restore();
    }

    @Nullable
    public abstract RectF getLimitedRenderRegion();

    public abstract void onDrawLayer(Canvas canvas, Bitmap bitmap);

    public abstract Operator generateOperator(@NonNull StateHandler stateHandler);
}
