package ly.img.android.sdk.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;

/**
 * Bitmap helpers shared by the decoders and layers.
 */
public class BitmapFactoryUtils {

    /**
     * A shared 1x1 transparent bitmap that stands for nothing to show.
     */
    public static final Bitmap NOTING_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    /**
     * Draws the drawable resource into a new width x height bitmap; null where it can't be read.
     */
    @Nullable
    public static Bitmap drawResource(Resources resources, @DrawableRes int resourceId, int width, int height) {
        Drawable drawable;
        try {
            // With a null theme, no theme attributes are resolved for the drawable.
            drawable = resources.getDrawable(resourceId, null);
        } catch (Resources.NotFoundException e) {
            return null;
        }
        if (drawable == null) {
            return null;
        }
        // width and height must both be positive, or createBitmap throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The drawable is stretched to fill the whole bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
