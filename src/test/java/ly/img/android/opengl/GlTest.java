/*
 * Robolectric tests of GL helpers. GlCanvas keeps a stack of transformations: save pushes, concat
 * multiplies into the current one, and restore or restoreToIndex pops. ImageTexture uploads a
 * bitmap into a texture handle and frees it again.
 */
package ly.img.android.opengl;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import ly.img.android.opengl.canvas.GlCanvas;
import ly.img.android.opengl.textures.ImageTexture;
import ly.img.android.sdk.models.chunk.Transformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GlTest {

    /**
     * Reads the canvas's private current transformation by reflection. mapRadius(1) measures its
     * uniform scale, so a 2x2 scale maps 1 to 2.
     */
    private static float currentScale(GlCanvas canvas) {
        Transformation current = ReflectionHelpers.getField(canvas, "transformation");
        return current.mapRadius(1);
    }

    @Test
    public void canvasSavesAndRestoresTransformations() {
        GlCanvas canvas = new GlCanvas(100, 100);
        Transformation twice = new Transformation();
        twice.setScale(2, 2);
        // save returns the stack index from before the first concat. Trace: scale 2 → save → scale
        // 2 gives 4; restore gives 2; restoreToIndex(first) gives back 1.
        int first = canvas.save();
        canvas.concat(twice);
        canvas.save();
        canvas.concat(twice);
        assertEquals(4, currentScale(canvas), 0.001);
        canvas.restore();
        assertEquals(2, currentScale(canvas), 0.001);
        canvas.restoreToIndex(first);
        assertEquals(1, currentScale(canvas), 0.001);
    }

    @Test
    public void textureUploadsBitmapAndReleasesHandle() {
        ImageTexture texture = new ImageTexture();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // After bind, the texture has a non-zero id and the source bitmap is recycled, so the
        // bitmap can't be used again.
        texture.bind(bitmap);
        assertNotEquals(0, texture.getTextureId());
        assertTrue(bitmap.isRecycled());
        texture.release();
        // release sets the id back to 0.
        assertEquals(0, texture.getTextureId());
    }
}
