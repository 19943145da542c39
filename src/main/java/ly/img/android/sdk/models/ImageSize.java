package ly.img.android.sdk.models;

/**
 * The pixel size of an image.
 */
public class ImageSize {
    /**
     * Final fields, so a size never changes once made; NullDecoder reports 0 x 0.
     */
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
