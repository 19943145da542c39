/*
 * Stand-in for the RenderScript support library's Allocation (see RenderScript): it holds the
 * bitmap it was made from and an element matching the bitmap's config.
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    private final Bitmap bitmap;
    private final Type type;

    private Allocation(Bitmap bitmap, Type type) {
        this.bitmap = bitmap;
        this.type = type;
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Element element = bitmap.getConfig() == Bitmap.Config.ARGB_8888
                ? Element.U8_4(rs) : Element.ALLOCATION(rs);
        return new Allocation(bitmap, new Type(element));
    }

    public Type getType() {
        return type;
    }
}
