package ly.img.android.sdk.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;

/**
 * A bitmap with a canvas to draw on; drawing between startBuffer and stopBuffer goes to a second
 * bitmap that is shown only once it is done.
 */
public class BitmapLayer {
    private Bitmap bitmap;
    private Bitmap buffer = null;
    private final Canvas canvas;

    public BitmapLayer(int width, int height, Bitmap.Config config) {
        bitmap = Bitmap.createBitmap(width, height, config);
        canvas = new Canvas(bitmap);
    }

    /**
     * The bitmap to show.
     */
    @NonNull
    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    @NonNull
    public Canvas getCanvas() {
        return canvas;
    }

    public boolean matchSize(int width, int height) {
        return bitmap.getWidth() == width && bitmap.getHeight() == height;
    }

    public synchronized BitmapLayer clear() {
        bitmap.eraseColor(Color.TRANSPARENT);
        return this;
    }

    public void startBuffer() {
        if (buffer == null) {
            // Made once at the bitmap's size and config, then reused; the two bitmaps swap roles
            // at each stopBuffer.
            buffer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        }
        buffer.eraseColor(Color.TRANSPARENT);
        // From here the canvas draws into the cleared buffer while getBitmap still returns the
        // previous picture.
        canvas.setBitmap(buffer);
    }

    public synchronized void stopBuffer() {
        // Swapped under the lock getBitmap takes, so readers get the old or the new bitmap, not a
        // mix of the fields.
        Bitmap shown = bitmap;
        bitmap = buffer;
        buffer = shown;
        canvas.setBitmap(bitmap);
    }
}
