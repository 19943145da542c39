/*
 * Wraps the "blend" RenderScript script so Java code can set its two allocation variables and
 * launch any of nine blend kernels on an image. The constructor loads the script from 32-bit and
 * 64-bit bitcode. Each set_ method writes a script variable and keeps a Java copy of it. Each
 * forEach_ method checks that the target allocation holds four unsigned bytes per element, then
 * launches its kernel over that allocation. The getFieldID_ and getKernelID_ methods hand out
 * handles to the same variables and kernels for wiring the script into a script group.
 */
package ly.img.android;

import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_blend extends ScriptC {


    private static final String RESOURCE_NAME = "blend";
    /**
     * Variable slots, used by setVar and createFieldID, and kernel slots, used by forEach and
     * createKernelID, are separate numbering spaces, so the background variable and the overlay
     * kernel can both use 1.
     */
    private static final int RS_ALLOCATION_OVERLAY_IDX = 0;
    private FieldPacker allocationFieldPacker;
    private Allocation rsAllocationOverlay;
    private static final int RS_ALLOCATION_BACKGROUND_IDX = 1;
    private Allocation rsAllocationBackground;
    /**
     * Kernel slots run from 1 to 9 here, one per launch method; a wrong value launches a different
     * kernel than the method name suggests.
     */
    private static final int OVERLAY_IDX = 1;
    private static final int HARD_LIGHT_IDX = 2;
    private static final int SOFT_LIGHT_IDX = 3;
    private static final int INVERSED_SOFT_LIGHT_IDX = 4;
    private static final int MULTIPLY_IDX = 5;
    private static final int DARKEN_IDX = 6;
    private static final int LIGHTEN_IDX = 7;
    private static final int SCREEN_IDX = 8;
    private static final int COLOR_BURN_IDX = 9;
    /**
     * The U8_4 element is created once so each launch compares against this cached element instead
     * of building a new one per call.
     */
    private Element allocationElement, u8x4Element;


    /**
     * Both bitcode variants are passed so the runtime can load the one matching the device's
     * pointer width.
     */
    public ScriptC_blend(RenderScript rs) {
        super(rs, RESOURCE_NAME, blendBitCode.getBitCode32(), blendBitCode.getBitCode64());
        allocationElement = Element.ALLOCATION(rs);
        u8x4Element = Element.U8_4(rs);
    }

    /**
     * Synchronized so the script-side value and the cached field change together with respect to
     * other setter calls; the getters are not synchronized, so a concurrent reader may see the
     * field before or after an update.
     */
    public synchronized void set_rsAllocationOverlay(Allocation v) {
        setVar(RS_ALLOCATION_OVERLAY_IDX, v);
        rsAllocationOverlay = v;
    }

    /**
     * Returns the cached Java reference rather than a value read back from the script; it is null
     * until the setter has been called on this instance.
     */
    public Allocation get_rsAllocationOverlay() {
        return rsAllocationOverlay;
    }

    /**
     * Handle to the overlay variable slot, used to bind this variable when the script is part of a
     * script group.
     */
    public Script.FieldID getFieldID_rsAllocationOverlay() {
        return createFieldID(RS_ALLOCATION_OVERLAY_IDX, null);
    }

    public synchronized void set_rsAllocationBackground(Allocation v) {
        setVar(RS_ALLOCATION_BACKGROUND_IDX, v);
        rsAllocationBackground = v;
    }

    public Allocation get_rsAllocationBackground() {
        return rsAllocationBackground;
    }

    /**
     * Same as the overlay field handle, but for variable slot 1.
     */
    public Script.FieldID getFieldID_rsAllocationBackground() {
        return createFieldID(RS_ALLOCATION_BACKGROUND_IDX, null);
    }

    /**
     * Kernel handle used to build script groups; all nine kernel handles pass the same numeric
     * argument and differ only in slot.
     */
    public Script.KernelID getKernelID_overlay() {
        return createKernelID(OVERLAY_IDX, 58, null, null);
    }

    /**
     * Overload without launch options, which runs the kernel over the whole of aOverlay.
     */
    public void forEach_overlay(Allocation aOverlay) {
        forEach_overlay(aOverlay, null);
    }

    /**
     * A null aOverlay fails with a NullPointerException at the type check; an element not
     * compatible with U8_4, such as a float image, throws RSRuntimeException before anything is
     * launched.
     */
    public void forEach_overlay(Allocation aOverlay, Script.LaunchOptions sc) {
        // check aOverlay
        if (!aOverlay.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // The cast selects the forEach overload taking an Allocation input; null means no input
        // allocation, and aOverlay is bound as the output.
        forEach(OVERLAY_IDX, (Allocation) null, aOverlay, null, sc);
    }

    public Script.KernelID getKernelID_hardLight() {
        return createKernelID(HARD_LIGHT_IDX, 58, null, null);
    }

    public void forEach_hardLight(Allocation aOverlay) {
        forEach_hardLight(aOverlay, null);
    }

    /**
     * Same check and launch as forEach_overlay with a different kernel slot; every launch method
     * below follows this pattern.
     */
    public void forEach_hardLight(Allocation aOverlay, Script.LaunchOptions sc) {
        // check aOverlay
        if (!aOverlay.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(HARD_LIGHT_IDX, (Allocation) null, aOverlay, null, sc);
    }

    public Script.KernelID getKernelID_softLight() {
        return createKernelID(SOFT_LIGHT_IDX, 58, null, null);
    }

    public void forEach_softLight(Allocation aOverlay) {
        forEach_softLight(aOverlay, null);
    }

    public void forEach_softLight(Allocation aOverlay, Script.LaunchOptions sc) {
        // check aOverlay
        if (!aOverlay.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(SOFT_LIGHT_IDX, (Allocation) null, aOverlay, null, sc);
    }

    public Script.KernelID getKernelID_inversedSoftLight() {
        return createKernelID(INVERSED_SOFT_LIGHT_IDX, 58, null, null);
    }

    public void forEach_inversedSoftLight(Allocation aOverlay) {
        forEach_inversedSoftLight(aOverlay, null);
    }

    public void forEach_inversedSoftLight(Allocation aOverlay, Script.LaunchOptions sc) {
        // check aOverlay
        if (!aOverlay.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(INVERSED_SOFT_LIGHT_IDX, (Allocation) null, aOverlay, null, sc);
    }


    public Script.KernelID getKernelID_multiply() {
        return createKernelID(MULTIPLY_IDX, 58, null, null);
    }

    public void forEach_multiply(Allocation aOverlay) {
        forEach_multiply(aOverlay, null);
    }

    /**
     * Multiply uses kernel slot 5; like the other launches, it writes its result into aOverlay.
     */
    public void forEach_multiply(Allocation aOverlay, Script.LaunchOptions sc) {
        // check aOverlay
        if (!aOverlay.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(MULTIPLY_IDX, (Allocation) null, aOverlay, null, sc);
    }

    public Script.KernelID getKernelID_darken() {
        return createKernelID(DARKEN_IDX, 58, null, null);
    }

    public void forEach_darken(Allocation aOverlay) {
        forEach_darken(aOverlay, null);
    }

    public void forEach_darken(Allocation aOverlay, Script.LaunchOptions sc) {
        // check aOverlay
        if (!aOverlay.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(DARKEN_IDX, (Allocation) null, aOverlay, null, sc);
    }

    public Script.KernelID getKernelID_lighten() {
        return createKernelID(LIGHTEN_IDX, 58, null, null);
    }

    public void forEach_lighten(Allocation aOverlay) {
        forEach_lighten(aOverlay, null);
    }

    public void forEach_lighten(Allocation aOverlay, Script.LaunchOptions sc) {
        // check aOverlay
        if (!aOverlay.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(LIGHTEN_IDX, (Allocation) null, aOverlay, null, sc);
    }

    public Script.KernelID getKernelID_screen() {
        return createKernelID(SCREEN_IDX, 58, null, null);
    }

    public void forEach_screen(Allocation aOverlay) {
        forEach_screen(aOverlay, null);
    }

    public void forEach_screen(Allocation aOverlay, Script.LaunchOptions sc) {
        // check aOverlay
        if (!aOverlay.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(SCREEN_IDX, (Allocation) null, aOverlay, null, sc);
    }

    public Script.KernelID getKernelID_colorBurn() {
        return createKernelID(COLOR_BURN_IDX, 58, null, null);
    }

    public void forEach_colorBurn(Allocation aOverlay) {
        forEach_colorBurn(aOverlay, null);
    }

    /**
     * Color burn uses kernel slot 9, the highest kernel slot used in this class.
     */
    public void forEach_colorBurn(Allocation aOverlay, Script.LaunchOptions sc) {
        // check aOverlay
        if (!aOverlay.getType().getElement().isCompatible(u8x4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        forEach(COLOR_BURN_IDX, (Allocation) null, aOverlay, null, sc);
    }


}
