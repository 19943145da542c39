/*
 * Shows the camera preview by giving this TextureView's SurfaceTexture to the shared Camera
 * instance when the texture becomes available and on each frame update, and clearing it when the
 * texture is destroyed. The renderer and lifecycle callbacks do nothing, and no filter is ever
 * applied.
 */
package ly.img.android.sdk.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.TextureView;

import ly.img.android.acs.Camera;
import ly.img.android.acs.CameraView;
import ly.img.android.sdk.filter.NoneImageFilter;
import ly.img.android.sdk.models.config.interfaces.ImageFilterInterface;
import ly.img.android.sdk.renderer.PreviewRenderer;

@SuppressWarnings("JavaDoc")
public class CameraPreview extends TextureView implements CameraView.Preview, PreviewRenderer.RendererCallback, TextureView.SurfaceTextureListener {
    /**
     * Shared Camera singleton that receives and loses the output surface through the texture
     * listener callbacks below.
     */
    private final Camera camera = Camera.getInstance();

    public CameraPreview(@NonNull Context context) {
        this(context, null);
    }

    public CameraPreview(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public synchronized void onRendererInitialized() {
    }

    @Override
    public synchronized void onStartPreviewFinished() {
    }

    @NonNull
    public ImageFilterInterface getFilter() {
        // A new NoneImageFilter is built on each call. setFilter keeps nothing, so this is always
        // a no-op filter.
        return new NoneImageFilter();
    }

    public synchronized void setFilter(@NonNull ImageFilterInterface shader) {
    }

    @Override
    public void onSurfaceChanged(int w, int h) {
    }

    @Override
    public void requestRender() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Gives the camera its output target as soon as the view has a texture.
        camera.setSurface(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Detaches the camera so it stops drawing into a texture that is going away.
        camera.setSurface(null);
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // Sets the surface again on every frame update, which also re-attaches it after any
        // change.
        camera.setSurface(surfaceTexture);
    }
}
