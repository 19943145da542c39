/*
 * Records the editor's source image, from a content Uri or a drawable resource. It decodes only
 * the bounds to learn the MIME type, maps that type to an ImageFileFormat and asks the format for
 * a Decoder of the source. It then dispatches SOURCE_IMAGE_INFO. EditorShowState reacts to that
 * event by fitting the image into the stage, and ImageLoadOperation later reads the decoder kept
 * here.
 */
package ly.img.android.sdk.models.state;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

import ly.img.android.PESDK;
import ly.img.android.sdk.decoder.Decoder;
import ly.img.android.sdk.decoder.ImageFileFormat;
import ly.img.android.sdk.models.state.manager.StateModel;
import ly.img.sdk.android.events.Events;

/**
 * The source image of the editor: its file format and the decoder made for it.
 */
public class EditorLoadSettings extends StateModel {
    private ImageFileFormat imageFileFormat = null;
    private Decoder decoder = null;

    public void setImageSource(@NonNull Uri uri) {
        // The bounds-only options make BitmapFactory fill outMimeType without allocating pixels.
        // If opening or reading throws IOException, it is only printed and outMimeType stays null.
        // formatOf then gives UNSUPPORTED, and a decoder is still requested from that format.
        BitmapFactory.Options options = boundsOptions();
        try {
            InputStream inputStream = PESDK.getAppContext().getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(inputStream, null, options);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageFileFormat = formatOf(options.outMimeType);
        decoder = imageFileFormat.getDecoder(uri);
        // Only the Uri path builds the decoder's cache before the source is announced.
        decoder.createCache();
        dispatchEvent(Events.EditorLoadSettings_SOURCE_IMAGE_INFO);
    }

    public void setImageSource(@DrawableRes int resource) {
        Resources resources = PESDK.getAppResource();
        TypedValue value = new TypedValue();
        resources.getValue(resource, value, true);
        // A resource whose file name ends in .xml is marked XML_DRAWABLE without any bounds
        // decoding, because BitmapFactory does not read XML drawables.
        if (value.string != null && value.string.toString().endsWith(".xml")) {
            imageFileFormat = ImageFileFormat.XML_DRAWABLE;
        } else {
            BitmapFactory.Options options = boundsOptions();
            BitmapFactory.decodeResource(resources, resource, options);
            imageFileFormat = formatOf(options.outMimeType);
        }
        decoder = imageFileFormat.getDecoder(resource);
        dispatchEvent(Events.EditorLoadSettings_SOURCE_IMAGE_INFO);
    }

    private static BitmapFactory.Options boundsOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    private static ImageFileFormat formatOf(String mimeType) {
        // String.valueOf turns a null MIME type into the text "null", so an unreadable image falls
        // to UNSUPPORTED. A null switch key would throw instead.
        switch (String.valueOf(mimeType)) {
            case "image/png":
                return ImageFileFormat.PNG;
            case "image/jpeg":
                return ImageFileFormat.JPEG;
            case "image/webp":
                return ImageFileFormat.WEBP;
            case "image/gif":
                return ImageFileFormat.GIF;
            case "image/bmp":
                return ImageFileFormat.BMP;
            default:
                return ImageFileFormat.UNSUPPORTED;
        }
    }

    public ImageFileFormat getImageFileFormat() {
        return imageFileFormat;
    }

    public Decoder getDecoder() {
        return decoder;
    }
}
