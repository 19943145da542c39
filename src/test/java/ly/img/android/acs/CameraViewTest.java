/*
 * Robolectric tests of the two preview views against the shared Camera singleton, whose camera and
 * surfaceTexture fields are read directly. The GL test walks the whole life of the view: renderer
 * set-up, camera preview start, a render request after a simulated frame, a filter change and
 * release on pause. The second test checks that CameraPreview gives its own texture to the camera
 * and that destroying the texture releases the device.
 */
package ly.img.android.acs;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ly.img.android.opengl.GlTextureView;
import ly.img.android.sdk.filter.NoneImageFilter;
import ly.img.android.sdk.views.CameraPreview;
import ly.img.android.sdk.views.GlPreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Camera camera = Camera.getInstance();

    /**
     * Queues a no-op on the view's GL thread and waits up to five seconds for it to run, failing
     * otherwise. The tests use it to let earlier GL work finish.
     */
    private static void runGlEvents(GlTextureView view) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void glPreviewShowsTheCameraThroughTheRenderer() throws InterruptedException {
        final CountDownLatch initialized = new CountDownLatch(1);
        final CountDownLatch renderAsked = new CountDownLatch(1);
        // Both overrides call super first, so the latches only observe and do not change
        // behaviour.
        GlPreview preview = new GlPreview(activity) {
            @Override
            public synchronized void onRendererInitialized() {
                super.onRendererInitialized();
                initialized.countDown();
            }

            @Override
            public void requestRender() {
                super.requestRender();
                renderAsked.countDown();
            }
        };
        activity.setContentView(preview);
        preview.onResume();
        // Calling the listener by hand with a 64x48 texture stands in for the view getting its
        // surface, which starts the GL side.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 48);
        assertTrue(initialized.await(5, TimeUnit.SECONDS));
        // Called twice, so that GL work queued while the first batch ran also finishes before the
        // camera is checked.
        runGlEvents(preview);
        runGlEvents(preview);
        android.hardware.Camera device = camera.camera;
        assertTrue(shadowOf(device).isPreviewing());

        // No frame has arrived yet, so no render has been asked for.
        assertEquals(1, renderAsked.getCount());
        // SurfaceTexture's private static postEventFromNative is its frame-available hook. Calling
        // it by reflection with the camera's texture simulates a new frame. The resulting listener
        // call arrives through the main looper, which idle() then runs.
        ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                ClassParameter.from(WeakReference.class, new WeakReference<>(camera.surfaceTexture)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, renderAsked.getCount());

        NoneImageFilter filter = new NoneImageFilter();
        preview.setFilter(filter);
        // The GL queue is drained after setFilter before getFilter is checked.
        runGlEvents(preview);
        assertSame(filter, preview.getFilter());

        preview.onPause();
        // Pausing must both release the device and clear the camera's surface texture.
        assertTrue(shadowOf(device).isReleased());
        assertNull(camera.surfaceTexture);
    }

    @Test
    public void cameraPreviewHandsItsTextureToTheCamera() {
        CameraPreview preview = new CameraPreview(activity);
        activity.setContentView(preview);
        SurfaceTexture texture = new SurfaceTexture(0);
        // Here the view's own texture goes straight to the camera, as the assertSame below checks.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 64, 48);
        android.hardware.Camera device = camera.camera;
        assertTrue(shadowOf(device).isPreviewing());
        assertSame(texture, camera.surfaceTexture);

        preview.getSurfaceTextureListener().onSurfaceTextureDestroyed(texture);
        assertTrue(shadowOf(device).isReleased());
    }
}
