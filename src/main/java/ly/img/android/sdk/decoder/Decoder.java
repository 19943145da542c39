/*
 * Base for image decoders that read from either a drawable or raw resource id or a Uri. Subclasses
 * supply bitmap decoding, size decoding and drawables. The base class caches the size lazily,
 * turns resource ids into android.resource Uris, and opens input streams. For Uri sources,
 * createCache copies the whole source into a MemoryFile; getInputStream then reads from that copy,
 * waiting while a caching pass is running. recycle, also called on finalization, closes the copy.
 * http and https Uris are opened through java.net.URL, and all others through the app's
 * ContentResolver.
 */
package ly.img.android.sdk.decoder;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.MemoryFile;
import android.support.annotation.AnyThread;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.support.annotation.WorkerThread;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import ly.img.android.PESDK;
import ly.img.android.sdk.models.ImageSize;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.constant.DrawableState;
import ly.img.android.sdk.utils.BitmapFactoryUtils;

public abstract class Decoder {
    /**
     * NON when constructed with resource id 0, RESOURCE for any other id, and URI for the Uri
     * constructor. Only URI sources are ever cached by createCache.
     */
    protected final SOURCE sourceType;
    @DrawableRes
    protected int resourceId = 0;
    @Nullable
    private Uri uri = null;
    private Resources resources;
    private ImageSize imageSize = null;
    /**
     * Set only by createCache and cleared by recycle; while non-null, getInputStream reads from it
     * instead of the source.
     */
    private MemoryFile memoryFile = null;

    public Decoder(@NonNull Resources resources, @DrawableRes @RawRes int resourceId) {
        this.sourceType = resourceId == 0 ? SOURCE.NON : SOURCE.RESOURCE;
        this.resourceId = resourceId;
        this.resources = resources;
    }

    public Decoder(@NonNull Resources resources, @NonNull Uri uri) {
        this.uri = uri;
        this.resources = resources;
        this.sourceType = SOURCE.URI;
    }

    @AnyThread

    private static ContentResolver getContentResolver() {
        new FileProvider();
        return PESDK.getAppContext().getContentResolver();
    }

    /**
     * Rounds the slice (after applying the sample size) to whole pixels, clamps it to the bitmap
     * and crops. The input is returned unchanged when either argument is null or the rounded slice
     * already equals the whole bitmap.
     */
    protected static Bitmap fallbackCrop(Bitmap bitmap, RectF slice, int sampleSize) {
        if (slice == null || bitmap == null) {
            return bitmap;
        }

        Rect sampledSlice = new MultiRect(slice)
                .sampleSize(sampleSize)
                .getRounded();

        // Compared before clamping, so a slice matching the bitmap exactly avoids allocating a
        // copy.
        if (sampledSlice.left == 0
                && sampledSlice.top == 0
                && sampledSlice.width() == bitmap.getWidth()
                && sampledSlice.height() == bitmap.getHeight()) {
            return bitmap;
        }


        int maxW = bitmap.getWidth();
        int maxH = bitmap.getHeight();

        // Clamps each edge into the bitmap. Example: for a 200x100 bitmap, a rounded slice (-10,
        // 20, 250, 80) becomes (0, 20, 200, 80), giving a 200x60 crop.
        if (sampledSlice.right > maxW) {
            sampledSlice.right = maxW;
        }
        if (sampledSlice.bottom > maxH) {
            sampledSlice.bottom = maxH;
        }

        if (sampledSlice.left < 0) {
            sampledSlice.left = 0;
        }
        if (sampledSlice.top < 0) {
            sampledSlice.top = 0;
        }


        int x = sampledSlice.left;
        int y = sampledSlice.top;
        int w = sampledSlice.width();
        int h = sampledSlice.height();

        // A slice lying wholly outside the bitmap clamps to zero or negative size. createBitmap
        // would reject that, so the shared NOTING_BITMAP constant is returned instead.
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
        } else {
            bitmap = BitmapFactoryUtils.NOTING_BITMAP;
        }
        return bitmap;
    }

    @AnyThread
    public static Uri resourceToUri(Resources resources, int resID) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + resources.getResourcePackageName(resID)
                + '/' + resources.getResourceTypeName(resID)
                + '/' + resources.getResourceEntryName(resID));
    }

    @Nullable
    @WorkerThread
    public abstract Bitmap getBitmap(int maxSample, int minTextureSize, boolean crop, @Nullable DrawableState state);

    @Nullable
    @WorkerThread
    public abstract Bitmap getBitmap(@NonNull RectF slice, @NonNull RectF rect);

    public abstract boolean isVector();

    @NonNull
    public final ImageSize getSize() {
        // Decoded on the first call, then the stored size is returned.
        if (imageSize == null) {
            imageSize = decodeSize();
        }
        return imageSize;
    }

    @NonNull
    protected abstract ImageSize decodeSize();

    @NonNull
    public Uri getUri() {
        Uri u = uri;
        // Resource-based decoders build their Uri on the first call and keep it in the uri field.
        if (u == null) {
            u = resourceToUri(getResources(), resourceId);
            uri = u;
        }
        return u;
    }

    public String getPath() {
        return getUri().getPath();
    }


    @Override
    protected void finalize() throws Throwable {
        recycle();
        super.finalize();
    }

    public void recycle() {
        // Frees the cache; later reads go to the source again.
        if (memoryFile != null) {
            memoryFile.close();
            memoryFile = null;
        }
    }

    protected Resources getResources() {
        return resources;
    }

    /**
     * Volatile so that reader threads polling in getInputStream see the flag changes made by the
     * caching thread.
     */
    private volatile boolean isWhileCaching = false;

    @WorkerThread
    public InputStream getInputStream() throws FileNotFoundException {
        if (memoryFile != null) {
            // Waits only when a cache already exists and createCache is running again. It polls
            // every 100 ms, and an interrupt is printed without ending the wait. The field is read
            // again afterwards, so a newly stored cache is used.
            while (isWhileCaching) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return memoryFile.getInputStream();
        } else {
            // Without a cache, each call opens the source again.
            return getInputStream(getUri());
        }
    }

    @WorkerThread
    public abstract Drawable getDrawable();

    @WorkerThread
    public void createCache() {
        // Resource and NON sources are never cached, so for them this call does nothing.
        if (sourceType == SOURCE.URI) {
            isWhileCaching = true;
            // Reads from the Uri even when a cache exists, and closes the stream.
            try (InputStream inputStream = getInputStream(getUri())) {
                byte[] bytes;
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();


                int nRead;
                // Reads in 16 KiB chunks. The whole source is held in memory twice, first in the
                // buffer and its array copy, then in the MemoryFile.
                byte[] data = new byte[16384];

                while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                    buffer.write(data, 0, nRead);
                }

                buffer.flush();
                bytes = buffer.toByteArray();

                // Purging is disabled so the system cannot drop the cached pages under memory
                // pressure and leave the copy unreadable.
                MemoryFile memoryFile = new MemoryFile(getPath(), bytes.length);
                memoryFile.allowPurging(false);
                memoryFile.writeBytes(bytes, 0, 0, bytes.length);
                // Stored only after every byte is written, so readers never see a partly filled
                // cache.
                this.memoryFile = memoryFile;
            } catch (IOException | IllegalArgumentException e) {
                // An empty source gives no MemoryFile; it is read from the Uri then.
                e.printStackTrace();
            }
            // Also reached after an error, so waiting readers never block forever.
            isWhileCaching = false;
        }
    }

    protected enum SOURCE {
        RESOURCE, URI, NON,
    }


    @WorkerThread
    protected static InputStream getInputStream(Uri uri) throws FileNotFoundException {
        // If opening the network stream fails, the exception is printed and the Uri falls through
        // to the ContentResolver below.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            try {
                URI remoteURI = new URI(uri.toString());
                URL url = remoteURI.toURL();
                return url.openStream();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return getContentResolver().openInputStream(uri);
    }

    public boolean isStateful() {
        return false;
    }
}
