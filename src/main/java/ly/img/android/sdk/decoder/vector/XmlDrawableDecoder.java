/*
 * Renders an XML drawable resource into bitmaps of any requested size by drawing it through a
 * scaled and translated Canvas. The intrinsic size of a newly requested drawable serves as the
 * image size. The whole-image getBitmap enlarges the drawable so its shorter side reaches the
 * minimum texture size. The slice variant draws exactly the slice into a bitmap of the target
 * rect's rounded size.
 */
package ly.img.android.sdk.decoder.vector;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ly.img.android.sdk.decoder.Decoder;
import ly.img.android.sdk.decoder.system.NativeSupportedDecoder;
import ly.img.android.sdk.models.ImageSize;
import ly.img.android.sdk.models.constant.DrawableState;

/**
 * Decoder of XML drawable resources, drawn at any size.
 */
public class XmlDrawableDecoder extends Decoder {

    public XmlDrawableDecoder(@NonNull Resources resources, int resourceId) {
        super(resources, resourceId);
    }

    @Override
    public Drawable getDrawable() {
        return getResources().getDrawable(resourceId, null);
    }

    @NonNull
    @Override
    protected ImageSize decodeSize() {
        Drawable drawable = getDrawable();
        return new ImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    /**
     * The part slice of the drawable (at its intrinsic size) drawn into a new width x height
     * bitmap.
     */
    private Bitmap draw(RectF slice, int width, int height, @Nullable DrawableState state) {
        ImageSize size = getSize();
        Drawable drawable = getDrawable();
        if (state != null) {
            drawable.setState(state.stateSet);
        }
        // Bounds at the intrinsic size put slice coordinates in the drawable's own pixels.
        drawable.setBounds(0, 0, size.width, size.height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A point p lands at (p minus the slice's top-left) times the scale. For example, slice
        // 10,10-60,60 into 100x100 gives scale 2, so (10,10) maps to 0,0 and (60,60) maps to
        // 100,100.
        canvas.scale(width / slice.width(), height / slice.height());
        canvas.translate(-slice.left, -slice.top);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public Bitmap getBitmap(int maxSample, int minTextureSize, boolean crop, @Nullable DrawableState state) {
        ImageSize size = getSize();
        // The scale is never below 1, and maxSample is not used. For example, a 24x24 drawable
        // with a minimum of 512 gets scale 21.33 and a 512x512 bitmap, while a 1000x800 drawable
        // stays 1000x800.
        float scale = Math.max(1f, (float) minTextureSize / Math.min(size.width, size.height));
        Bitmap bitmap = draw(new RectF(0, 0, size.width, size.height),
                Math.round(size.width * scale), Math.round(size.height * scale), state);
        return crop ? NativeSupportedDecoder.cropCenter(bitmap, minTextureSize) : bitmap;
    }

    @Override
    public Bitmap getBitmap(@NonNull RectF slice, @NonNull RectF rect) {
        return draw(slice, Math.round(rect.width()), Math.round(rect.height()), null);
    }

    @Override
    public boolean isVector() {
        return true;
    }

    @Override
    public boolean isStateful() {
        // Asks a newly requested drawable each time.
        return getDrawable().isStateful();
    }
}
