/*
 * Keeps the chosen frame config and the scale FrameDrawer applies about the document's center.
 * Each setter stores its value, then dispatches its own event.
 */
package ly.img.android.sdk.models.state;

import android.support.annotation.Nullable;

import ly.img.android.sdk.models.config.interfaces.FrameConfigInterface;
import ly.img.android.sdk.models.state.manager.StateModel;
import ly.img.sdk.android.events.Events;

/**
 * The frame shown over the crop region, and its scale.
 */
public class FrameSettings extends StateModel {
    /**
     * Null until a frame is set. FrameDrawer separately skips a config that reports itself
     * non-frame or has no drawable.
     */
    @Nullable
    private FrameConfigInterface frameConfig = null;
    /**
     * At 1 the frame covers exactly the document rect. Other values grow or shrink it about the
     * rect's center.
     */
    private float frameScale = 1;

    @Nullable
    public FrameConfigInterface getFrameConfig() {
        return frameConfig;
    }

    public void setFrameConfig(@Nullable FrameConfigInterface frameConfig) {
        this.frameConfig = frameConfig;
        dispatchEvent(Events.FrameSettings_FRAME_CONFIG);
    }

    public float getFrameScale() {
        return frameScale;
    }

    public void setFrameScale(float frameScale) {
        this.frameScale = frameScale;
        dispatchEvent(Events.FrameSettings_FRAME_SCALE);
    }
}
