/*
 * Keeps a current Transformation plus a stack of saved copies, in the style of a canvas
 * save/restore stack. save pushes a copy and returns its index. restore and restoreToIndex pop
 * saved copies back into the current slot. drawTexture fills a reused RelativeRect from the stage,
 * which the constructor sets to the canvas width and height, and the destination rectangle.
 */
package ly.img.android.opengl.canvas;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import java.util.ArrayList;

import ly.img.android.opengl.textures.Texture;
import ly.img.android.sdk.models.chunk.MultiRect;
import ly.img.android.sdk.models.chunk.RelativeRect;
import ly.img.android.sdk.models.chunk.Transformation;

public class GlCanvas {
    private Transformation transformation = new Transformation();
    private ArrayList<Transformation> transformationHistory = new ArrayList<>();
    private RelativeRect relativeRect = new RelativeRect();
    private RectF stage = new RectF();


    @WorkerThread
    public GlCanvas(int width, int height) {
        stage = new RectF(0, 0, width, height);
    }

    @WorkerThread
    public int save() {
        // A copy is pushed rather than the current object, so later changes to the current
        // transformation through concat or setTransformation leave the saved entry as it was.
        transformationHistory.add(new Transformation(transformation));
        // The first save on an empty history returns 0. That index can be handed to restoreToIndex
        // to unwind several saves at once.
        return transformationHistory.size() - 1;
    }

    @WorkerThread
    public void setTransformation(@Nullable Transformation transformation) {
        this.transformation = transformation;
    }

    @WorkerThread
    public void concat(@Nullable Transformation matrix) {
        this.transformation.postConcat(matrix);
    }

    @WorkerThread
    public void drawTexture(@NonNull Texture bitmap, @NonNull MultiRect dst) {
        relativeRect.set(stage, dst);

    }

    @WorkerThread
    public void restore() {
        // With an empty history, remove(-1) throws IndexOutOfBoundsException, so each restore
        // needs an earlier save.
        transformation = transformationHistory.remove(transformationHistory.size() - 1);
    }

    @WorkerThread
    public void restoreToIndex(int saveIndex) {
        // Pops entries from the top down to and including saveIndex, so the copy saved at
        // saveIndex ends up current. Example: with 3 saved entries and saveIndex 1, entries 2 and
        // then 1 are removed. If saveIndex is at or beyond the size, nothing changes.
        for (int i = transformationHistory.size() - 1; i >= saveIndex; i--) {
            transformation = transformationHistory.remove(i);
        }
    }
}
