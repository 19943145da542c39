/*
 * Uploads an Android Bitmap into a GL 2D texture. bind, also reached through setBitmap, generates
 * the texture name on first use, sets linear filtering and edge clamping, copies the bitmap's
 * pixels as mip level 0, and then recycles the bitmap. release deletes the name and resets it to
 * 0, so the next bind generates a new one.
 */
package ly.img.android.opengl.textures;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

public class ImageTexture implements Texture {
    private static final int TEXTURE_TARGET = GLES20.GL_TEXTURE_2D;
    /**
     * Queried from GL once, when the class is first initialized, so that must happen on a thread
     * with a current GL context.
     */
    private static int[] maxTextureSize = new int[]{0};

    static {
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
    }
    private final int textureHandles[] = new int[1];

    public void bind(Bitmap bitmap) {
        // Later binds reuse the same texture name and overwrite its pixels.
        if (textureHandles[0] == 0) {
            GLES20.glGenTextures(textureHandles.length, textureHandles, 0);
        }

        if (textureHandles[0] != 0) {

            // Bind the texture handle to the 2D texture_target.
            GLES20.glBindTexture(TEXTURE_TARGET, textureHandles[0]);

            GLES20.glTexParameteri(TEXTURE_TARGET, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(TEXTURE_TARGET, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(TEXTURE_TARGET, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(TEXTURE_TARGET, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            // Level 0 with border 0; the texture takes the bitmap's own size and format.
            GLUtils.texImage2D(TEXTURE_TARGET, 0, bitmap, 0);
            // The bitmap is recycled immediately after the upload, so callers must not use it
            // after bind or setBitmap.
            bitmap.recycle();
        } else {
            Log.e("Texture", "Error loading texture.");
        }
    }

    @Override
    public int getTextureTarget() {
        return TEXTURE_TARGET;
    }

    public boolean isBounded() {
        return textureHandles[0] != 0;
    }

    public void setBitmap(Bitmap bitmap) {
        bind(bitmap);
    }

    @Override
    public void release() {
        if (isBounded()) {
            GLES20.glDeleteTextures(textureHandles.length, textureHandles, 0);
            textureHandles[0] = 0;
        }
    }

    @Override
    public int getTextureId() {
        //We need an array because Android uses arrays
        return textureHandles[0];
    }

}
