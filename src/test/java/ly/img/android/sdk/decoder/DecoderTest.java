/*
 * Robolectric tests of image decoding through EditorLoadSettings. A content Uri, a drawable
 * resource or raw bytes are set as the image source. The test then checks the detected file format
 * and the decoder settings provides: its size, a downsampled bitmap, a region of the image, and
 * NullDecoder for data that is not an image. fallbackCrop is tested on its own, for rects partly
 * or fully outside the bitmap.
 */
package ly.img.android.sdk.decoder;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.function.Supplier;

import ly.img.android.PESDK;
import ly.img.android.R;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.BitmapFactoryUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DecoderTest {
    private EditorLoadSettings settings;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PESDK.init(app);
        // Fetched after PESDK.init, from the state handler found in the application context.
        settings = StateHandler.findInContext(app).getStateModel(EditorLoadSettings.class);
    }

    /** A 200x100 image, red on the left half and blue on the right. */
    private static byte[] image(Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        int[] blue = new int[100 * 100];
        Arrays.fill(blue, Color.BLUE);
        bitmap.eraseColor(Color.RED);
        // Stride 100 and offset x 100 write the 100x100 blue block over the right half only.
        bitmap.setPixels(blue, 0, 100, 100, 0, 100, 100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps JPEG close enough for the size checks; PNG ignores the quality.
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    /**
     * A content Uri giving the bytes. It has no path: the Uri's path names the MemoryFile of
     * createCache, and Robolectric's SharedMemory takes no '/' in a name.
     */
    private static Uri uri(String name, final byte[] bytes) {
        Uri uri = Uri.parse("content://" + name);
        // The supplier gives a fresh stream over the same bytes on each open. Registering the same
        // Uri again replaces the supplier, which the test uses below.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                new Supplier<InputStream>() {
                    @Override
                    public InputStream get() {
                        return new ByteArrayInputStream(bytes);
                    }
                });
        return uri;
    }

    @Test
    public void decodesUriSourcesFromTheCache() throws InterruptedException {
        settings.setImageSource(uri("png", image(Bitmap.CompressFormat.PNG)));
        final Decoder decoder = settings.getDecoder();
        // Caching again reads the Uri anew and does not wait on its own caching.
        Thread recache = new Thread(new Runnable() {
            @Override
            public void run() {
                decoder.createCache();
            }
        });
        recache.start();
        // If the thread is still alive after five seconds, createCache has blocked, and the
        // assertion fails.
        recache.join(5000);
        assertFalse(recache.isAlive());
        // From here the Uri gives nothing: the decoder reads its cache.
        uri("png", new byte[0]);
        assertEquals(ImageFileFormat.PNG, settings.getImageFileFormat());
        assertEquals(200, decoder.getSize().width);
        assertEquals(100, decoder.getSize().height);

        // With arguments 8 and 30, the 200x100 image comes back at 100x50, halved each way.
        Bitmap sampled = decoder.getBitmap(8, 30, false, null);
        assertEquals(100, sampled.getWidth());
        assertEquals(50, sampled.getHeight());

        // The right half of the image, 100x100, is drawn into a 50x50 rect. Both corners are blue,
        // so only the right half was read.
        Bitmap slice = decoder.getBitmap(new RectF(100, 0, 200, 100), new RectF(0, 0, 50, 50));
        assertEquals(50, slice.getWidth());
        assertEquals(50, slice.getHeight());
        assertEquals(Color.BLUE, slice.getPixel(0, 0));
        assertEquals(Color.BLUE, slice.getPixel(49, 49));

        // A new source replaces the decoder, and the format is detected anew from the JPEG bytes.
        settings.setImageSource(uri("jpeg", image(Bitmap.CompressFormat.JPEG)));
        assertEquals(ImageFileFormat.JPEG, settings.getImageFileFormat());
        assertEquals(200, settings.getDecoder().getSize().width);

        // Bytes that are not an image give UNSUPPORTED and a NullDecoder; empty bytes below also
        // give a NullDecoder.
        settings.setImageSource(uri("text", "no image".getBytes()));
        assertEquals(ImageFileFormat.UNSUPPORTED, settings.getImageFileFormat());
        assertTrue(settings.getDecoder() instanceof NullDecoder);

        settings.setImageSource(uri("empty", new byte[0]));
        assertTrue(settings.getDecoder() instanceof NullDecoder);
    }

    @Test
    public void decodesResources() {
        settings.setImageSource(R.drawable.imgly_transparent_identity);
        assertEquals(ImageFileFormat.PNG, settings.getImageFileFormat());

        // btn_star is a platform XML drawable. The decoder draws it so that its shorter side is
        // 200, and its centre pixel is not fully transparent.
        settings.setImageSource(android.R.drawable.btn_star);
        assertEquals(ImageFileFormat.XML_DRAWABLE, settings.getImageFileFormat());
        Bitmap bitmap = settings.getDecoder().getBitmap(1, 200, false, null);
        assertEquals(200, Math.min(bitmap.getWidth(), bitmap.getHeight()));
        assertTrue(Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)) > 0);
    }

    @Test
    public void fallbackCropClampsTheSliceToTheBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // A rect reaching past the left and top edges gives a 40x30 bitmap. A rect lying wholly to
        // the right of the bitmap gives the shared 1x1 NOTING_BITMAP.
        Bitmap part = Decoder.fallbackCrop(bitmap, new RectF(-40, -20, 80, 60), 2);
        assertEquals(40, part.getWidth());
        assertEquals(30, part.getHeight());
        assertSame(BitmapFactoryUtils.NOTING_BITMAP, Decoder.fallbackCrop(bitmap, new RectF(300, 0, 400, 50), 1));
    }
}
