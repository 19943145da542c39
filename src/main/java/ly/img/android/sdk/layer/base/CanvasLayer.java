/*
 * Base for editor layer views that draw on a Canvas over the stage, in the editor's view
 * transformation. At construction it finds the StateHandler in its Context and takes the
 * EditorShowState and its Transformation. It registers for state events while attached and
 * unregisters on detach. Size changes go into the show state as the stage size. Touches are
 * wrapped into TransformedMotionEvents and handed to onMotionEvent, while subclasses supply
 * onDrawLayer and setImageRect.
 */
package ly.img.android.sdk.layer.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.manager.OnEvent;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.ThreadUtils;
import ly.img.android.sdk.utils.TransformedMotionEvent;
import ly.img.sdk.android.events.Events;

/**
 * A view that draws one editor layer over the stage, in the view transformation of the editor.
 */
public abstract class CanvasLayer extends View {
    /**
     * The state model is taken from the handler once, at construction.
     */
    protected final EditorShowState showState;
    protected final float uiDensity;
    protected final RectF stage = new RectF();
    /**
     * Taken once from the show state at construction.
     */
    protected final Transformation transformation;
    private TransformedMotionEvent checkpoint = null;

    public CanvasLayer(Context context) {
        super(context);
        showState = getStateHandler().getStateModel(EditorShowState.class);
        transformation = showState.getTransformation();
        uiDensity = getResources().getDisplayMetrics().density;
    }

    @NonNull
    public StateHandler getStateHandler() {
        return StateHandler.findInContext(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subclasses extend onAttachedToUI; this runs after the View's own attach work.
        onAttachedToUI(getStateHandler());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the registration made in onAttachedToUI.
        getStateHandler().unregisterListener(this);
        super.onDetachedFromWindow();
    }

    protected void onAttachedToUI(StateHandler stateHandler) {
        stateHandler.registerListener(this);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The stage covers the whole view, starting at 0,0.
        stage.set(0, 0, width, height);
        showState.setStageSize(width, height);
    }

    @AnyThread
    public void render() {
        // postInvalidate may be called from any thread, which lets worker code ask for a redraw.
        postInvalidate();
    }

    @AnyThread
    public void runOnUi(ThreadUtils.MainThreadRunnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    @OnEvent(Events.EditorShowState_TRANSFORMATION)
    protected void onTransformationChanged() {
        render();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        onDrawLayer(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes the length of one unit under the transformation and the last checkpoint event; a
        // new checkpoint replaces the stored one.
        TransformedMotionEvent motionEvent = new TransformedMotionEvent(event, transformation.mapRadius(1), checkpoint);
        if (motionEvent.isCheckpoint()) {
            checkpoint = motionEvent;
        }
        onMotionEvent(motionEvent);
        // Returning true claims every touch sequence, so its later moves reach this layer.
        return true;
    }

    public void onMotionEvent(@NonNull TransformedMotionEvent motionEvent) {
    }

    public abstract void onDrawLayer(Canvas canvas);

    public abstract void setImageRect(@NonNull Rect imageRect);
}
