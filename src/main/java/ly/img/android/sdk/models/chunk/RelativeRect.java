/*
 * Holds a rect as fractions of a reference rect; for example, rect 50,0-100,50 in reference
 * 0,0-200,100 is stored as 0.25,0-0.5,0.5.
 */
package ly.img.android.sdk.models.chunk;

import android.graphics.RectF;

/**
 * A rect in fractions of a reference rect.
 */
public class RelativeRect extends RectF {

    public void set(RectF reference, RectF rect) {
        set(
                (rect.left - reference.left) / reference.width(),
                (rect.top - reference.top) / reference.height(),
                (rect.right - reference.left) / reference.width(),
                (rect.bottom - reference.top) / reference.height()
        );
    }
}
