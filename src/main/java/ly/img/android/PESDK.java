package ly.img.android;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;

/**
 * The library's start: the app calls init once, then the app context and resources are reachable.
 */
public class PESDK {
    private static Context appContext;

    public static void init(@NonNull Context context) {
        // The application context is stored, not the one given, so this static field never keeps
        // an activity alive.
        appContext = context.getApplicationContext();
        PESDKInit.init();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Resources getAppResource() {
        return appContext.getResources();
    }
}
