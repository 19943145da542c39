package ly.img.android.sdk.utils;

import android.util.Log;

import java.util.Arrays;

/**
 * Writes one debug log line from a list of values.
 */
public class Trace {

    public static void out(String tag, Object... values) {
        // out("T", "a", 1, null) logs "[a, 1, null]".
        Log.d(tag, Arrays.toString(values));
    }
}
