/*
 * Maps each image format to the Decoder subclass that handles it, and builds decoders by
 * reflection. The two getDecoder methods look up that class's (Resources, int) or (Resources, Uri)
 * constructor and pass the SDK's app resources, so each listed class needs the matching
 * constructor. Unsupported and deprecated formats map to NullDecoder. Any reflection failure ends
 * in a RuntimeException naming the decoder class.
 */
package ly.img.android.sdk.decoder;

import android.content.res.Resources;
import android.net.Uri;

import java.lang.reflect.InvocationTargetException;

import ly.img.android.PESDK;
import ly.img.android.sdk.decoder.system.NativeSupportedDecoder;
import ly.img.android.sdk.decoder.vector.XmlDrawableDecoder;

public enum ImageFileFormat {

    UNSUPPORTED(NullDecoder.class),
    @Deprecated
    GIF(NullDecoder.class),
    @Deprecated
    BMP(NullDecoder.class),
    @Deprecated
    TIFF(NullDecoder.class),

    PNG(NativeSupportedDecoder.class),
    JPEG(NativeSupportedDecoder.class),
    WEBP(NativeSupportedDecoder.class),

    XML_DRAWABLE(XmlDrawableDecoder.class);

    private Class<? extends Decoder> decoderClass;

    ImageFileFormat(Class<? extends Decoder> decoderClass) {
        this.decoderClass = decoderClass;
    }

    public Decoder getDecoder(int resource) {
        try {
            // Example: PNG.getDecoder(id) amounts to new NativeSupportedDecoder(appResources, id).
            return decoderClass
                    .getConstructor(Resources.class, int.class)
                    .newInstance(PESDK.getAppResource(), resource);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Reached only after a reflection failure, which has already been printed by one of the
        // catch blocks.
        throw new RuntimeException("Decoder: " + decoderClass.getName() + " is broken");
    }

    public Decoder getDecoder(Uri uri) {
        try {
            return decoderClass
                    .getConstructor(Resources.class, Uri.class)
                    .newInstance(PESDK.getAppResource(), uri);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            // Unlike the resource-id variant, the reflection exception is not printed here before
            // the RuntimeException is thrown.
            throw new RuntimeException("Decoder: " + decoderClass.getName() + " is broken");
        }
    }
}
