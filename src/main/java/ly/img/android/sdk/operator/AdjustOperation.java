/*
 * Reads highlight, shadow and clarity from ColorAdjustmentSettings. Unless all three are 0, it
 * rebuilds the bitmap pixel by pixel: each pixel's luminance sets its lift and its mid-tone
 * contrast. The result is a new ARGB_8888 bitmap with each pixel's alpha kept.
 */
package ly.img.android.sdk.operator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ly.img.android.sdk.models.state.ColorAdjustmentSettings;

/**
 * Applies highlight (bright tones), shadow (dark tones) and clarity (mid-tone contrast) per pixel.
 */
public class AdjustOperation extends Operation {

    @Nullable
    @Override
    protected Bitmap apply(@NonNull Operator operator, @Nullable Bitmap source) {
        ColorAdjustmentSettings settings = operator.getStateModel(ColorAdjustmentSettings.class);
        float highlight = settings.getHighlight();
        float shadow = settings.getShadow();
        float clarity = settings.getClarity();
        if (highlight == 0 && shadow == 0 && clarity == 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            float[] rgb = {Color.red(pixel) / 255f, Color.green(pixel) / 255f, Color.blue(pixel) / 255f};
            float luminance = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
            // Shadow weighs the dark tones, highlight the bright ones, clarity the middle ones.
            float lift = 0.5f * (shadow * (1 - luminance) * (1 - luminance) + highlight * luminance * luminance);
            // midTone is 1 at luminance 0.5 and 0 at pure black or white, so clarity fades out at
            // the extremes. Lift example: with shadow 1, luminance 0.2 gives 0.5 * 0.64 = 0.32,
            // while luminance 0.8 gives only 0.02.
            float midTone = 1 - Math.abs(2 * luminance - 1);
            for (int c = 0; c < 3; c++) {
                // Clarity pushes each channel away from 0.5 in proportion to midTone. The clamp to
                // 0..1 keeps the rounded channel within 0..255.
                rgb[c] = Math.max(0, Math.min(1, rgb[c] + lift + clarity * midTone * (rgb[c] - 0.5f)));
            }
            pixels[i] = Color.argb(Color.alpha(pixel), Math.round(rgb[0] * 255), Math.round(rgb[1] * 255), Math.round(rgb[2] * 255));
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
