package ly.img.android.sdk.operator;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import ly.img.android.sdk.models.state.ColorAdjustmentSettings;

/**
 * Turns exposure, contrast, brightness and saturation into the colour filter of a paint.
 */
public class ColorAdjustmentOperation {

    public static void changePaintColorMatrix(@NonNull Paint paint, @NonNull ColorAdjustmentSettings settings) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps to 1, the identity; -1 gives grey.
        matrix.setSaturation(settings.getSaturation() + 1);
        // Exposure scales in stops; contrast scales about the middle grey; brightness shifts.
        float contrast = settings.getContrast() + 1;
        // For example, contrast 0.5 gives 1.5; with exposure 0 the shift is 128 × −0.5 = −64, so
        // 128 × 1.5 − 64 = 128 keeps middle grey fixed.
        float scale = (float) Math.pow(2, settings.getExposure()) * contrast;
        float shift = 128 * (1 - contrast) + 255 * settings.getBrightness();
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0
        }));
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
