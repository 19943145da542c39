/*
 * Stand-in for the RenderScript support library's ScriptC (see RenderScript): a script made from
 * its compiled bitcode, which nothing here runs.
 */
package android.support.v8.renderscript;

public class ScriptC extends Script {

    /**
     * Ignores the bitcode, which the library loads.
     */
    protected ScriptC(RenderScript rs, String resourceName, byte[] bitcode32, byte[] bitcode64) {
    }
}
