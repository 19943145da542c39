/*
 * Starts the chain by asking the EditorLoadSettings decoder for a bitmap. It returns null when no
 * source is set, or, in the preview, while the image rect is still empty.
 */
package ly.img.android.sdk.operator;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ly.img.android.sdk.decoder.Decoder;
import ly.img.android.sdk.models.state.EditorLoadSettings;
import ly.img.android.sdk.models.state.EditorShowState;

/**
 * Loads the source image: in the preview at the size of the image rect, else whole.
 */
public class ImageLoadOperation extends Operation {
    private static final int MAX_PREVIEW_SAMPLE = 32;

    @Nullable
    @Override
    protected Bitmap apply(@NonNull Operator operator, @Nullable Bitmap source) {
        Decoder decoder = operator.getStateModel(EditorLoadSettings.class).getDecoder();
        if (decoder == null) {
            return null;
        }
        if (!operator.isPreview()) {
            return decoder.getBitmap(1, 0, false, null);
        }
        Rect imageRect = operator.getStateModel(EditorShowState.class).getImageRect();
        if (imageRect.isEmpty()) {
            return null;
        }
        // The preview passes MAX_PREVIEW_SAMPLE and the image rect's shorter side. For example, a
        // 1080x810 image rect passes 810.
        return decoder.getBitmap(MAX_PREVIEW_SAMPLE, Math.min(imageRect.width(), imageRect.height()), false, null);
    }
}
