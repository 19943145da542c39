/*
 * Stands in as the Decoder for sources no other decoder handles. It returns null from both
 * getBitmap methods and from getDrawable, and gives a 0 by 0 size. It reports itself as not
 * vector, so callers get no image data from it, only empty results to handle.
 */
package ly.img.android.sdk.decoder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ly.img.android.sdk.models.ImageSize;
import ly.img.android.sdk.models.constant.DrawableState;

/**
 * Decoder of the formats that are not supported: it decodes nothing.
 */
public class NullDecoder extends Decoder {

    public NullDecoder(@NonNull Resources resources, int resourceId) {
        super(resources, resourceId);
    }

    public NullDecoder(@NonNull Resources resources, @NonNull Uri uri) {
        super(resources, uri);
    }

    @Override
    public Bitmap getBitmap(int maxSample, int minTextureSize, boolean crop, @Nullable DrawableState state) {
        return null;
    }

    @Override
    public Bitmap getBitmap(@NonNull RectF slice, @NonNull RectF rect) {
        return null;
    }

    @Override
    public boolean isVector() {
        return false;
    }

    @NonNull
    @Override
    protected ImageSize decodeSize() {
        // A zero size rather than null keeps the non-null contract of decodeSize.
        return new ImageSize(0, 0);
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }
}
