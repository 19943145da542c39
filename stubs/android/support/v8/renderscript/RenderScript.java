/*
 * Stand-in for the RenderScript support library, which drives the device's compute driver; that
 * driver is not here. It keeps what ScriptC_blend checks and runs no kernel.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    /**
     * Never throws here, unlike the library.
     */
    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
