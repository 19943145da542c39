/*
 * Stand-in for the RenderScript support library's Script (see RenderScript): it keeps the bound
 * globals and runs no kernel.
 */
package android.support.v8.renderscript;

import java.util.HashMap;

public class Script {
    private final HashMap<Integer, Allocation> vars = new HashMap<>();

    public static class FieldID {
        final int slot;

        FieldID(int slot) {
            this.slot = slot;
        }
    }

    public static class KernelID {
        final int slot;

        KernelID(int slot) {
            this.slot = slot;
        }
    }

    public static class LaunchOptions {
    }

    public void setVar(int index, Allocation value) {
        vars.put(index, value);
    }

    protected FieldID createFieldID(int slot, Element element) {
        return new FieldID(slot);
    }

    protected KernelID createKernelID(int slot, int signature, Element in, Element out) {
        return new KernelID(slot);
    }

    /**
     * Empty in this stub, unlike the support library, where forEach launches the kernel in that
     * slot.
     */
    protected void forEach(int slot, Allocation in, Allocation out, FieldPacker params, LaunchOptions options) {
    }
}
