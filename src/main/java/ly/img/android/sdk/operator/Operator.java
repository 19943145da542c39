/*
 * Runs a chain of operations over one bitmap: process starts from null, hands each operation's
 * result to the next, and returns the last result. As soon as any operation yields null, the rest
 * are skipped and null is returned. Each operation gets the operator itself, so it can read state
 * models through getStateModel and learn from isPreview whether it runs for the preview.
 * bindOperation must be called before process does anything; with no operations bound, process
 * returns null.
 */
package ly.img.android.sdk.operator;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.models.state.manager.StateModel;

/**
 * Runs a chain of operations, for the preview or the whole image.
 */
public class Operator {
    private final StateHandler stateHandler;
    private final boolean preview;
    /**
     * Empty until bindOperation is called, so process returns null until then.
     */
    private Operation[] operations = new Operation[0];

    public Operator(@NonNull StateHandler stateHandler, boolean preview) {
        this.stateHandler = stateHandler;
        this.preview = preview;
    }

    public void bindOperation(Operation... operations) {
        // Keeps the array as given, without copying it; its order is the order process runs the
        // operations in.
        this.operations = operations;
    }

    public boolean isPreview() {
        return preview;
    }

    @NonNull
    public <T extends StateModel> T getStateModel(@NonNull Class<T> modelClass) {
        return stateHandler.getStateModel(modelClass);
    }

    /**
     * Runs the operations in order; null where no image is loaded.
     */
    @Nullable
    @WorkerThread
    public Bitmap process() {
        // The first operation gets null and so must produce the starting bitmap itself.
        Bitmap bitmap = null;
        for (Operation operation : operations) {
            bitmap = operation.apply(this, bitmap);
            if (bitmap == null) {
                return null;
            }
        }
        return bitmap;
    }
}
