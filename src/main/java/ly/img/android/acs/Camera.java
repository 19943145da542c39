/*
 * Keeps one shared device camera previewing into the SurfaceTexture it was last given, and
 * releases it when the texture is cleared. getInstance creates the shared object lazily.
 * setSurface is the entry point, and startPreview opens the camera on demand before binding the
 * texture. All three methods are synchronized.
 */
package ly.img.android.acs;

import android.graphics.SurfaceTexture;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.IOException;

/**
 * The app's one camera: keeps the device camera previewing on the texture it was given.
 */
public class Camera {
    private static Camera instance;

    android.hardware.Camera camera;
    SurfaceTexture surfaceTexture;

    public static synchronized Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    public synchronized void setSurface(@Nullable SurfaceTexture surfaceTexture) {
        // Passing the current texture again, including null twice, does nothing, so the preview is
        // not restarted.
        if (surfaceTexture == this.surfaceTexture) {
            return;
        }
        this.surfaceTexture = surfaceTexture;
        if (surfaceTexture != null) {
            startPreview();
        } else if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera == null) {
            // Opens the default camera once; the handle stays open across texture swaps until
            // setSurface(null).
            camera = android.hardware.Camera.open();
        }
        try {
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            Log.e("Camera", "Preview texture not set", e);
            // If binding the texture fails, the camera stays open but its preview is not started.
            return;
        }
        camera.startPreview();
    }
}
