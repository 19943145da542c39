/*
 * Draws the source onto a new ARGB_8888 bitmap of the same size, using a paint whose colour filter
 * is the current filter's matrix, so the source bitmap itself is not drawn on.
 */
package ly.img.android.sdk.operator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ly.img.android.sdk.models.state.FilterSettings;

/**
 * Draws the bitmap through the colour matrix of the chosen filter.
 */
public class FilterOperation extends Operation {

    @Nullable
    @Override
    protected Bitmap apply(@NonNull Operator operator, @Nullable Bitmap source) {
        Paint paint = new Paint();
        // The filter is read on each apply, so a newly set filter affects the next run.
        paint.setColorFilter(new ColorMatrixColorFilter(operator.getStateModel(FilterSettings.class).getFilter().getColorMatrix()));
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
