/*
 * Robolectric tests of PictureLayer and FrameLayer inside a 200x100 stage. setUp lays out the
 * stage, loads a PNG through a content Uri, and lets the worker and main threads settle. Each test
 * then changes state models and draws a layer into a 200x100 bitmap to check single pixels.
 * Together they cover: cropping by edit mode, colour adjustments and filters, frame colour, scale
 * and fade-in, the exported frame slice, and dragging the crop rect in frame mode.
 */
package ly.img.android.sdk.layer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ly.img.android.PESDK;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.config.interfaces.FrameConfigInterface;
import ly.img.android.sdk.models.constant.EditMode;
import ly.img.android.sdk.models.state.ColorAdjustmentSettings;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.FilterSettings;
import ly.img.android.sdk.models.state.FrameSettings;
import ly.img.android.sdk.models.state.TransformSettings;
import ly.img.android.sdk.models.state.layer.PictureLayerSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.ThreadUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The layers in a 200x100 stage showing a 100x100 PNG (top half transparent, bottom half red),
 * fitted at 50,0-150,100.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorLayerTest {
    private StateHandler state;
    private PictureLayer picture;
    private FrameLayer frame;

    @Before
    public void setUp() throws Exception {
        PESDK.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        state = StateHandler.findInContext(activity);
        FrameLayout stage = new FrameLayout(activity);
        picture = new PictureLayer(activity, state.getStateModel(PictureLayerSettings.class));
        frame = new FrameLayer(activity);
        stage.addView(picture);
        stage.addView(frame);
        activity.setContentView(stage, new ViewGroup.LayoutParams(200, 100));
        // Settling here lets work started by adding the layers finish before the image source is
        // set.
        settle();
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        // drawColor fills only the clipped bottom half, so the new bitmap's top half stays
        // transparent.
        canvas.clipRect(0, 50, 100, 100);
        canvas.drawColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A Uri without a path, since Robolectric's MemoryFile takes no slash in its name.
        Uri uri = Uri.parse("content://photo");
        // The lambda gives a fresh stream on each open.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        state.getStateModel(EditorLoadSettings.class).setImageSource(uri);
        settle();
    }

    /**
     * ThreadUtils runs worker tasks on a single-thread executor. So once this latch task has run,
     * every worker task queued before it has also run.
     */
    private static void waitForWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.runOnWorkerThread(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Lets the worker thread and then the main thread run what waits, three times over. */
    private static void settle() throws InterruptedException {
        // Three rounds let work that hops back and forth between the worker and the main thread
        // run to its end.
        for (int i = 0; i < 3; i++) {
            waitForWorker();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Bitmap draw(View layer) {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void pictureIsFittedWithCheckerAndCroppedOutsideTransform() {
        // In TRANSFORM mode with crop 50,0-100,100, stage x 20 (outside the image) stays
        // transparent. Stage x 125, which is outside the crop but on the red half, is still drawn.
        state.getStateModel(EditorShowState.class).setEditMode(EditMode.TRANSFORM);
        state.getStateModel(TransformSettings.class).setCropRect(new MultiRect(new RectF(50, 0, 100, 100)));
        Bitmap shown = draw(picture);
        assertEquals(Color.TRANSPARENT, shown.getPixel(20, 75));
        assertEquals(Color.RED, shown.getPixel(125, 75));
        // Opaque even though the image is transparent there, so something opaque is drawn behind
        // the image.
        assertEquals(255, Color.alpha(shown.getPixel(100, 25)));

        // In FRAME mode the crop is applied: x 75 inside it shows red, and x 125 outside it is
        // transparent.
        state.getStateModel(EditorShowState.class).setEditMode(EditMode.FRAME);
        shown = draw(picture);
        assertEquals(Color.RED, shown.getPixel(75, 75));
        assertEquals(Color.TRANSPARENT, shown.getPixel(125, 75));
    }

    @Test
    public void adjustmentsAndFilterChangeThePixels() throws Exception {
        ColorAdjustmentSettings adjustments = state.getStateModel(ColorAdjustmentSettings.class);
        // Point 100,75 lies on the image's red half. Saturation -1 makes it grey, so red and green
        // agree within 1. Unlike the changes below, this one is visible without settling.
        adjustments.setSaturation(-1);
        int grey = draw(picture).getPixel(100, 75);
        assertEquals(Color.red(grey), Color.green(grey), 1);

        adjustments.setSaturation(0);
        // Shadow 1 lifts green above 0 on a pure red pixel, once the worker has run.
        adjustments.setShadow(1);
        settle();
        assertNotEquals(0, Color.green(draw(picture).getPixel(100, 75)));

        adjustments.setShadow(0);
        ColorMatrix noRed = new ColorMatrix();
        noRed.setScale(0, 1, 1, 1);
        // setScale(0, 1, 1, 1) zeroes red. Pure red (255, 0, 0) becomes (0, 0, 0) with alpha kept
        // at 255, which is Color.BLACK.
        state.getStateModel(FilterSettings.class).setFilter(() -> noRed);
        settle();
        assertEquals(Color.BLACK, draw(picture).getPixel(100, 75));
    }

    /**
     * Never a non-frame; its drawable is a solid colour, so any pixel the frame covers shows that
     * colour.
     */
    private static FrameConfigInterface frame(int color) {
        return new FrameConfigInterface() {
            @Override
            public boolean isNonFrame() {
                return false;
            }

            @Override
            public Drawable getFrameDrawable() {
                return new ColorDrawable(color);
            }
        };
    }

    @Test
    public void frameIsDrawnOverTheCropAndIntoTheExport() throws Exception {
        FrameSettings settings = state.getStateModel(FrameSettings.class);
        settings.setFrameConfig(frame(Color.GREEN));
        settle();
        // Point 55,5 lies just inside the 50-150 image area and is covered; point 20,5 lies
        // outside it.
        assertEquals(Color.GREEN, draw(frame).getPixel(55, 5));
        assertEquals(Color.TRANSPARENT, draw(frame).getPixel(20, 5));

        // At scale 0.5, the edge point 55,5 is no longer covered, while the centre 100,50 is.
        settings.setFrameScale(0.5f);
        settle();
        assertEquals(Color.TRANSPARENT, draw(frame).getPixel(55, 5));
        assertEquals(Color.GREEN, draw(frame).getPixel(100, 50));

        // After the worker and one main task, the new frame's alpha is 0. Within 400 ms it has
        // risen to 1, so the change fades in.
        settings.setFrameConfig(frame(Color.BLUE));
        waitForWorker();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(0f, frame.getAlpha(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1f, frame.getAlpha(), 0);

        Bitmap export = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The export takes the whole 100x100 image: its centre is blue, and corner 5,5 is
        // transparent.
        frame.renderResultSlice(new Canvas(export), new Rect(0, 0, 100, 100), new Rect(0, 0, 100, 100), null);
        assertEquals(Color.BLUE, export.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, export.getPixel(5, 5));
    }

    private void touch(int action, float x) {
        // A single-pointer event at y 50 with times 0.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 50, 0));
    }

    @Test
    public void dragMovesTheCropInsideTheImageOnlyInFrameMode() {
        // This MultiRect is read after setCropRect below, so its values follow later crop changes.
        MultiRect cropRect = state.getStateModel(TransformSettings.class).getCropRect();
        state.getStateModel(TransformSettings.class).setCropRect(new MultiRect(new RectF(50, 0, 100, 50)));
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 90);
        // Outside FRAME mode the drag leaves the crop where it was.
        assertEquals(50, cropRect.left, 0);

        state.getStateModel(EditorShowState.class).setEditMode(EditMode.FRAME);
        touch(MotionEvent.ACTION_DOWN, 100);
        // In FRAME mode, moving the finger from 100 to 90 shifts the crop 10 the other way: 50-100
        // becomes 60-110.
        touch(MotionEvent.ACTION_MOVE, 90);
        assertEquals(new RectF(60, 0, 110, 50), new RectF(cropRect));
        MultiRect region = state.getStateModel(EditorShowState.class).getImageCropRegion();
        assertEquals(new RectF(50, 0, 150, 100), new RectF(region));

        // A drag to -1000 would push the crop far to the right. It stops with its right edge at
        // 150, the right side of the image region.
        touch(MotionEvent.ACTION_MOVE, -1000);
        assertEquals(150, cropRect.right, 0.01);
        touch(MotionEvent.ACTION_UP, -1000);
    }
}
