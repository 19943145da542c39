package ly.img.android.opengl;

import android.support.annotation.NonNull;

import ly.img.android.acs.Camera;
import ly.img.android.opengl.textures.Texture;

/**
 * A texture the camera previews into, telling a listener of each new frame.
 */
public interface PreviewTextureInterface extends Texture {

    /**
     * Binds the texture to the camera; the listener is told of each new frame.
     */
    void setup(@NonNull Camera camera, OnFrameAvailableListener onFrameAvailableListener);

    void updateTexture();

    /**
     * mtx receives the texture coordinate transform for the frame made current by updateTexture.
     */
    void getTransformMatrix(float[] mtx);

    /**
     * Told when the texture has a new frame.
     */
    interface OnFrameAvailableListener {
        void onFrameAvailable(PreviewTextureInterface texture);
    }
}
