/*
 * Wraps one GL external (OES) texture that a SurfaceTexture fills with camera preview frames.
 * setup generates the texture name once, wraps it in a SurfaceTexture, sets linear filtering and
 * edge clamping, and hands the SurfaceTexture to the camera. Each new frame triggers
 * onFrameAvailable, which forwards to the listener given to setup. The renderer then calls
 * updateTexture to latch the frame and getTransformMatrix for its coordinate transform. release
 * frees both the texture name and the SurfaceTexture, so a later setup starts from scratch.
 */
package ly.img.android.opengl.textures;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.support.annotation.NonNull;
import android.util.Log;

import ly.img.android.acs.Camera;
import ly.img.android.opengl.PreviewTextureInterface;
import ly.img.android.sdk.utils.Trace;

public final class CameraTexture implements PreviewTextureInterface, SurfaceTexture.OnFrameAvailableListener {
    private static final int TEXTURE_TARGET = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    /**
     * A value of 0 means no GL texture name is held; isBounded, setup and release all test this
     * slot.
     */
    private final int textureHandles[] = new int[]{0};
    private SurfaceTexture surfaceTexture;
    private PreviewTextureInterface.OnFrameAvailableListener onFrameAvailableListener;

    @Override
    public int getTextureId() {
        //We need an array because Android uses arrays
        return textureHandles[0];
    }

    public boolean isBounded() {
        return textureHandles[0] != 0;
    }

    @Override
    public void release() {
        // Resetting to 0 after deleting lets release run twice without a second delete, and makes
        // the next setup generate a fresh name.
        if (textureHandles[0] != 0) {
            GLES20.glDeleteTextures(textureHandles.length, textureHandles, 0);
            textureHandles[0] = 0;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }


    @Override
    public int getTextureTarget() {
        return TEXTURE_TARGET;
    }

    @Override
    public synchronized void setup(@NonNull Camera camera, PreviewTextureInterface.OnFrameAvailableListener onFrameAvailableListener) {
        this.onFrameAvailableListener = onFrameAvailableListener;
        Trace.out("GLT", "isBounded", isBounded());
        // Repeated setup calls reuse the existing texture name instead of generating another.
        if (textureHandles[0] == 0) {
            //Genarate a OES texture_target for camera preview
            GLES20.glGenTextures(textureHandles.length, textureHandles, 0);
        }
        // Checked again because generation can leave the slot at 0; in that case no SurfaceTexture
        // is made, and only an error is logged.
        if (textureHandles[0] != 0) {
            // The SurfaceTexture is created once per texture name and kept across setups. Only the
            // listener field is replaced, so frames go to the most recent listener.
            if (surfaceTexture == null) {
                //Init camera
                surfaceTexture = new SurfaceTexture(textureHandles[0]);
                surfaceTexture.setOnFrameAvailableListener(this);
            }
            Trace.out("GLT", "isBounded", textureHandles[0]);
            // Bind the texture handle to the external texture_target.
            GLES20.glBindTexture(TEXTURE_TARGET, textureHandles[0]);
            GLES20.glTexParameterf(TEXTURE_TARGET, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(TEXTURE_TARGET, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(TEXTURE_TARGET, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(TEXTURE_TARGET, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // From here on the camera writes its preview frames into the SurfaceTexture bound to
            // this texture name.
            camera.setSurface(surfaceTexture);
        } else {
            Log.e("Texture", "Error binding camera texture.");
        }

    }

    // ###  Frame loop

    // Update the camera preview texture_target.
    @Override
    public void updateTexture() {
        // updateTexImage copies the newest frame into the texture; before setup or after release
        // this is a no-op.
        if (surfaceTexture != null)
            surfaceTexture.updateTexImage();
    }

    @Override
    public void getTransformMatrix(float[] mtx) {
        // With no SurfaceTexture, the caller's array is left untouched.
        if (surfaceTexture != null)
            surfaceTexture.getTransformMatrix(mtx);
    }

    /**
     * Synchronized like setup, so the listener is not read while setup is replacing it.
     */
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        onFrameAvailableListener.onFrameAvailable(this);
    }
}
