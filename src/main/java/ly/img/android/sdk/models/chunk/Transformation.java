package ly.img.android.sdk.models.chunk;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * A transformation matrix that can be copied and mapped backwards.
 */
public class Transformation extends Matrix {

    public Transformation() {
        super();
    }

    public Transformation(Transformation src) {
        super(src);
    }

    /**
     * Maps the rect in place through the inverse of this matrix, about the rect's own center;
     * where aspect is above 0 the result is cut to that width:height around its center.
     */
    public void reverseMapRect(RectF rect, float aspect) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted leaves inverse as the identity, so the rect keeps its
        // size.
        invert(inverse);
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        rect.offset(-centerX, -centerY);
        // mapRect yields the bounding box, so a rotation grows the rect; any translation in the
        // inverse still moves it.
        inverse.mapRect(rect);
        rect.offset(centerX, centerY);
        if (aspect > 0) {
            // Example: a 400 x 300 rect with aspect 1 becomes 300 x 300 on the same center.
            float width = Math.min(rect.width(), rect.height() * aspect);
            float height = width / aspect;
            centerX = rect.centerX();
            centerY = rect.centerY();
            rect.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        }
    }
}
