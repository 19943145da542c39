/*
 * Checks that MultiRect with a fixed aspect ratio stays inside its limits: it shrinks to fit, and
 * is pulled back inside when moved or scaled beyond them.
 */
package ly.img.android.sdk.models.chunk;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ly.img.android.sdk.models.constant.RectEdge;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MultiRectTest {

    @Test
    public void limitsKeepTheAspectAndTheRectInside() {
        MultiRect rect = new MultiRect(new RectF(0, 0, 200, 100));
        rect.setFixedAspectRation(2f);
        rect.setLimits(new RectF(50, 0, 150, 100), null);
        // The 100-wide limit allows 100x50 at aspect 2, centred in the 100-high limit, so the top
        // is 25 and the bottom 75.
        assertEquals(new RectF(50, 25, 150, 75), new RectF(rect));
        rect.setCenter(0, 0);
        assertEquals(new RectF(50, 0, 150, 50), new RectF(rect));
        rect.scaleCentered(3);
        assertEquals(new RectF(50, 0, 150, 50), new RectF(rect));
    }

    @Test
    public void focusEdgeKeepsTheOppositeCorner() {
        MultiRect rect = new MultiRect(new RectF(0, 0, 200, 100));
        rect.setFixedAspectRation(2f);
        rect.setLimits(new RectF(0, 0, 150, 100), RectEdge.TOP_LEFT);
        // With TOP_LEFT, the 150x75 fit keeps the bottom-right corner at (150,100), so the top
        // becomes 25.
        assertEquals(new RectF(0, 25, 150, 100), new RectF(rect));
    }
}
