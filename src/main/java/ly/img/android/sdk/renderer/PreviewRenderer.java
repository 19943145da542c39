/*
 * Draws the camera's live preview with a colour filter applied on the GPU. onSurfaceCreated
 * compiles and links the program and looks up its handles. onStartPreview connects the camera to a
 * new texture whose frames each ask the callback for a render. onDrawFrame then latches the newest
 * frame and draws it over the whole view through the current colour matrix and offset. setFilter
 * can be called at any time: it only rewrites the two arrays that every frame uploads. release
 * detaches the camera and frees the texture, after which frames are only cleared.
 */
package ly.img.android.sdk.renderer;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.support.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ly.img.android.acs.Camera;
import ly.img.android.opengl.PreviewTextureInterface;
import ly.img.android.opengl.textures.CameraTexture;
import ly.img.android.sdk.filter.NoneImageFilter;
import ly.img.android.sdk.models.config.interfaces.ImageFilterInterface;

/**
 * Draws the camera's preview texture through the filter's colour matrix on a quad that fills the
 * view, mirrored where asked.
 */
public class PreviewRenderer implements GLSurfaceView.Renderer {
    /**
     * The quad's corners run from -1 to 1; the shader maps them to 0..1 before the texture matrix,
     * so corner (-1,-1) samples (0,0) and (1,1) samples (1,1). A uMirror of -1 flips x in clip
     * space, so the picture is drawn left for right while the samples stay the same.
     */
    private static final String VERTEX_SHADER = ""
            + "uniform mat4 uTextureMatrix;\n"
            + "uniform float uMirror;\n"
            + "attribute vec2 aPosition;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = vec4(aPosition.x * uMirror, aPosition.y, 0.0, 1.0);\n"
            + "    vTexCoord = (uTextureMatrix * vec4(aPosition * 0.5 + 0.5, 0.0, 1.0)).xy;\n"
            + "}\n";
    /**
     * The OES external sampler is what a camera's SurfaceTexture needs. Each texel is multiplied
     * by the colour matrix and then shifted by the offset.
     */
    private static final String FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "uniform mat4 uColorMatrix;\n"
            + "uniform vec4 uColorOffset;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_FragColor = uColorMatrix * texture2D(uTexture, vTexCoord) + uColorOffset;\n"
            + "}\n";

    private final RendererCallback callback;
    /**
     * Eight floats of four bytes each hold four 2D corners. The buffer is direct and in native
     * byte order, as glVertexAttribPointer reads it from native memory.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private final float[] textureMatrix = new float[16];
    /**
     * A column-major 4x4 matrix filled by setFilter and uploaded on every frame.
     */
    private final float[] colorMatrix = new float[16];
    /**
     * The fifth column of each matrix row, scaled from 0..255 down to 0..1.
     */
    private final float[] colorOffset = new float[4];
    private ImageFilterInterface filter;
    private PreviewTextureInterface texture;
    private Camera camera;
    private boolean mirror;
    private int program;
    private int positionHandle;
    private int textureMatrixHandle;
    private int mirrorHandle;
    private int colorMatrixHandle;
    private int colorOffsetHandle;

    public PreviewRenderer(RendererCallback callback) {
        this.callback = callback;
        // Bottom-left, bottom-right, top-left, top-right is the order a triangle strip needs to
        // cover the view with two triangles. position(0) rewinds the buffer so GL reads from the
        // first float.
        quad.put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1}).position(0);
        // Filling the matrices here means the first frame never draws with all-zero colour arrays.
        setFilter(new NoneImageFilter());
    }

    @NonNull
    public ImageFilterInterface getFilter() {
        return filter;
    }

    public void setFilter(@NonNull ImageFilterInterface filter) {
        this.filter = filter;
        // The 4x5 colour matrix works on 0..255; the shader's colours are 0..1 and its matrices
        // column major.
        float[] array = filter.getColorMatrix().getArray();
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                // Transposes into column-major order: row r, column c of the source goes to index
                // c*4+r. For example, source index 1 (row 0, column 1) lands at index 4.
                colorMatrix[column * 4 + row] = array[row * 5 + column];
            }
            // Only the offsets are in colour units, so only they are scaled: an offset of 255
            // becomes 1.0, and 25.5 becomes 0.1.
            colorOffset[row] = array[row * 5 + 4] / 255f;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread once a context exists. The handles looked up below are needed by
        // onDrawFrame, so no frame can be drawn before this has run.
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureMatrixHandle = GLES20.glGetUniformLocation(program, "uTextureMatrix");
        mirrorHandle = GLES20.glGetUniformLocation(program, "uMirror");
        colorMatrixHandle = GLES20.glGetUniformLocation(program, "uColorMatrix");
        colorOffsetHandle = GLES20.glGetUniformLocation(program, "uColorOffset");
        // Told only after the program is linked and its handles are known.
        callback.onRendererInitialized();
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport matches the surface so that the -1..1 quad fills it.
        GLES20.glViewport(0, 0, width, height);
        callback.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Before onStartPreview or after release, the frame is left cleared.
        if (texture == null) {
            return;
        }
        // The newest frame must be latched before its transform matrix is read, so that the two
        // belong to the same frame.
        texture.updateTexture();
        texture.getTransformMatrix(textureMatrix);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(texture.getTextureTarget(), texture.getTextureId());
        GLES20.glUniformMatrix4fv(textureMatrixHandle, 1, false, textureMatrix, 0);
        GLES20.glUniformMatrix4fv(colorMatrixHandle, 1, false, colorMatrix, 0);
        GLES20.glUniform4fv(colorOffsetHandle, 1, colorOffset, 0);
        GLES20.glUniform1f(mirrorHandle, mirror ? -1f : 1f);
        // A stride of 0 means the corner pairs are tightly packed.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Runs on the GL thread: the camera previews into a new CameraTexture, whose every frame asks
     * for a render.
     */
    public void onStartPreview(@NonNull Camera camera, boolean mirror) {
        this.camera = camera;
        this.mirror = mirror;
        texture = new CameraTexture();
        // Each frame the camera delivers triggers one render request, so drawing follows the
        // camera's frame rate.
        texture.setup(camera, new PreviewTextureInterface.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(PreviewTextureInterface texture) {
                callback.requestRender();
            }
        });
        callback.onStartPreviewFinished();
    }

    /**
     * Stops the camera's preview and releases the texture.
     */
    public void release() {
        // Both fields are nulled, so a second call does nothing and onDrawFrame stops drawing.
        if (camera != null) {
            camera.setSurface(null);
            camera = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    /**
     * What the renderer tells its view.
     */
    public interface RendererCallback {
        void onRendererInitialized();

        void onStartPreviewFinished();

        void onSurfaceChanged(int w, int h);

        void requestRender();
    }
}
