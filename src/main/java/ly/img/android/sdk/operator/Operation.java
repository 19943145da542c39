package ly.img.android.sdk.operator;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

/**
 * One step of an Operator: takes the bitmap so far and gives the next one.
 */
public abstract class Operation {

    /**
     * @param source the bitmap of the step before, null for the first step
     * @return the next bitmap, or null where there is nothing to show
     */
    @Nullable
    @WorkerThread
    protected abstract Bitmap apply(@NonNull Operator operator, @Nullable Bitmap source);
}
