/*
 * Decodes raster sources through BitmapFactory, opening a fresh stream from the base Decoder for
 * each pass. The size comes from a bounds-only decode. Bitmaps are decoded with a power-of-two
 * sample chosen so that the result stays at least a requested minimum, and they can be cut to a
 * centered square. The slice variant decodes the whole image sampled and hands it to the base
 * class's fallbackCrop together with the slice and the sample.
 */
package ly.img.android.sdk.decoder.system;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import java.io.IOException;
import java.io.InputStream;

import ly.img.android.sdk.decoder.Decoder;
import ly.img.android.sdk.models.ImageSize;
import ly.img.android.sdk.models.constant.DrawableState;

/**
 * Decoder of the formats BitmapFactory reads itself (PNG, JPEG, WEBP).
 */
public class NativeSupportedDecoder extends Decoder {

    public NativeSupportedDecoder(@NonNull Resources resources, int resourceId) {
        super(resources, resourceId);
    }

    public NativeSupportedDecoder(@NonNull Resources resources, @NonNull Uri uri) {
        super(resources, uri);
    }

    /**
     * The largest power of two, at most maxSample, that keeps width and height at least
     * minWidth and minHeight.
     */
    private static int sampleSize(int maxSample, float width, float height, float minWidth, float minHeight) {
        // For example, maxSample 8, a 4000x3000 image and a minimum of 512: sample 2 gives
        // 2000x1500 and sample 4 gives 1000x750. Sample 8 would give 500 wide, below 512, so the
        // result is 4. A maxSample below 2 always gives 1.
        int sample = 1;
        while (sample <= maxSample / 2 && width / (sample * 2) >= minWidth && height / (sample * 2) >= minHeight) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Cuts the bitmap to at most size a side around its centre.
     */
    public static Bitmap cropCenter(@NonNull Bitmap bitmap, int size) {
        // A side shorter than size is kept whole, so the result is square only when both sides
        // reach size. For example, 1000x750 with size 512 starts at offsets 244,119 and gives
        // 512x512.
        int w = Math.min(bitmap.getWidth(), size);
        int h = Math.min(bitmap.getHeight(), size);
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }

    @Nullable
    @WorkerThread
    private Bitmap decode(@Nullable BitmapFactory.Options options) {
        try {
            // A new stream for each call lets the bounds pass and the pixel pass both read from
            // the start; finally closes it even if decoding throws.
            InputStream inputStream = getInputStream();
            try {
                return BitmapFactory.decodeStream(inputStream, null, options);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decodeSampled(int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return decode(options);
    }

    @NonNull
    @Override
    protected ImageSize decodeSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled; no pixels are allocated.
        options.inJustDecodeBounds = true;
        decode(options);
        return new ImageSize(options.outWidth, options.outHeight);
    }

    @Override
    public Bitmap getBitmap(int maxSample, int minTextureSize, boolean crop, @Nullable DrawableState state) {
        ImageSize size = getSize();
        // The same minimum applies to width and height.
        Bitmap bitmap = decodeSampled(sampleSize(maxSample, size.width, size.height, minTextureSize, minTextureSize));
        // Crops only when decoding produced a bitmap, using the sampled size.
        return crop && bitmap != null ? cropCenter(bitmap, minTextureSize) : bitmap;
    }

    @Override
    public Bitmap getBitmap(@NonNull RectF slice, @NonNull RectF rect) {
        // With no upper limit, the sample doubles as long as the slice size divided by it stays at
        // least the target rect size.
        int sampleSize = sampleSize(Integer.MAX_VALUE, slice.width(), slice.height(), rect.width(), rect.height());
        return fallbackCrop(decodeSampled(sampleSize), slice, sampleSize);
    }

    @Override
    public Drawable getDrawable() {
        // Decodes at full resolution with no sampling.
        return new BitmapDrawable(getResources(), decode(null));
    }

    @Override
    public boolean isVector() {
        return false;
    }
}
