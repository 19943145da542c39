package ly.img.android.sdk.models.config.interfaces;

import android.graphics.drawable.Drawable;

/**
 * A frame the app hands in; a non-frame config stands for no frame.
 */
public interface FrameConfigInterface {

    boolean isNonFrame();

    /**
     * May return null; FrameDrawer then draws nothing, just as for a non-frame config.
     */
    Drawable getFrameDrawable();
}
