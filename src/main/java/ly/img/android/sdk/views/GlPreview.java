/*
 * Shows the camera preview through an OpenGL renderer drawn into a texture view, and starts it in
 * a set order of steps. The renderer reports back through its callbacks. Once it is initialized,
 * the view queues the renderer's preview setup on the GL thread. When that setup is finished, it
 * queues the camera's own preview start. The isInitialized flag gates startPreview, and pausing
 * releases the renderer, so a resume only takes effect after the renderer reports initialization
 * again.
 */
package ly.img.android.sdk.views;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import ly.img.android.acs.Camera;
import ly.img.android.acs.CameraView;
import ly.img.android.opengl.ConfigChooser;
import ly.img.android.opengl.ContextFactory;
import ly.img.android.opengl.GlTextureView;
import ly.img.android.sdk.models.config.interfaces.ImageFilterInterface;
import ly.img.android.sdk.renderer.PreviewRenderer;

@SuppressWarnings("JavaDoc")
public class GlPreview extends GlTextureView implements CameraView.Preview, PreviewRenderer.RendererCallback {
    private final Camera camera = Camera.getInstance();
    @NonNull
    protected final PreviewRenderer renderer;

    /**
     * Set only by onRendererInitialized and cleared by onStopPreview. While it is false,
     * startPreview returns early.
     */
    private boolean isInitialized = false;
    final boolean faceMirror = true;

    public GlPreview(@NonNull Context context) {
        this(context, null);
    }


    public GlPreview(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLConfigChooser(new ConfigChooser(false, 2));
        setEGLContextFactory(new ContextFactory(2));
        // The renderer gets this view as its callback, so it calls onRendererInitialized and
        // onStartPreviewFinished here.
        renderer = new PreviewRenderer(this);
        setRenderer(renderer);
        // Frames are drawn only when a render is requested, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceChanged(int w, int h) {

    }

    @NonNull
    public ImageFilterInterface getFilter() {
        return renderer.getFilter();
    }

    public synchronized void setFilter(@NonNull final ImageFilterInterface shader) {
        // Deferred through queueEvent so the renderer's filter changes on the GL thread rather
        // than on the caller's.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.setFilter(shader);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the renderer is not yet initialized, this call does nothing. The preview then starts
        // from onRendererInitialized instead.
        startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();

        onStopPreview();
    }

    public synchronized void startPreview() {
        if (!isInitialized) {
            return;
        }

        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.onStartPreview(camera, true);
            }
        });
    }

    public synchronized void onStopPreview() {
        // Resetting the flag after release means a later onResume waits for a fresh initialization
        // callback before starting the preview.
        renderer.release();
        isInitialized = false;
    }

    @Override
    public synchronized void onRendererInitialized() {
        // The flag must be set before calling startPreview, or the guard would return early and
        // the preview would never start.
        isInitialized = true;
        startPreview();
    }

    @Override
    public synchronized void onStartPreviewFinished() {
        // The camera is started only after the renderer finishes its preview setup, and this also
        // runs on the GL thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                camera.startPreview();
            }
        });
    }
}
