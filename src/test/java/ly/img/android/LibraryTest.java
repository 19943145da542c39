/*
 * Robolectric tests of library setup and of the generated blend script. The first test checks that
 * init keeps the application and its resources and registers exactly one sensor listener. The
 * second runs every blend kernel on a 2x2 RGBA allocation and expects a launch on a single-channel
 * ALPHA_8 allocation to throw.
 */
package ly.img.android;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void initKeepsTheAppAndStartsTheOrientationListener() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An OrientationEventListener registers nothing without an accelerometer, so one is added
        // to the shadow sensor manager before init.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        PESDK.init(app);
        assertSame(app, PESDK.getAppContext());
        assertSame(app.getResources(), PESDK.getAppResource());
        // Exactly one listener shows that init enabled a single orientation listener.
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void blendKernelsLaunchOnlyOnU8x4() {
        RenderScript rs = RenderScript.create(RuntimeEnvironment.getApplication());
        ScriptC_blend blend = new ScriptC_blend(rs);
        Allocation rgba = Allocation.createFromBitmap(rs, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // The same 2x2 RGBA allocation serves as background and as input for every kernel.
        blend.set_rsAllocationBackground(rgba);
        blend.forEach_overlay(rgba);
        blend.forEach_hardLight(rgba);
        blend.forEach_softLight(rgba);
        blend.forEach_inversedSoftLight(rgba);
        blend.forEach_multiply(rgba);
        blend.forEach_darken(rgba);
        blend.forEach_lighten(rgba);
        blend.forEach_screen(rgba);
        blend.forEach_colorBurn(rgba);
        try {
            // ALPHA_8 gives an allocation with a single 8-bit channel. fail() is reached only if
            // the launch does not throw RSRuntimeException.
            blend.forEach_screen(Allocation.createFromBitmap(rs, Bitmap.createBitmap(2, 2, Bitmap.Config.ALPHA_8)));
            fail();
        } catch (RSRuntimeException expected) {
        }
    }
}
