package ly.img.android.acs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import ly.img.android.sdk.views.GlPreview;

/**
 * Shows the camera preview; the activity hands its onResume and onPause on to it.
 */
public class CameraView extends FrameLayout {
    private final Preview preview;

    public CameraView(@NonNull Context context) {
        super(context);
        // The GL preview is both the child on screen and the Preview that receives the lifecycle
        // calls.
        GlPreview glPreview = new GlPreview(context);
        addView(glPreview);
        preview = glPreview;
    }

    public void onResume() {
        preview.onResume();
    }

    public void onPause() {
        preview.onPause();
    }

    /**
     * A view that shows the camera preview and follows the activity's lifecycle.
     */
    public interface Preview {
        void onResume();

        void onPause();
    }
}
