/*
 * Starts the orientation sensor with the application context and exposes the SDK version name.
 */
package ly.img.android;

import ly.img.android.ui.utilities.OrientationSensor;

class PESDKInit {

    public static final String VERSION_NAME = BuildConfig.VERSION_NAME;

    static void init() {
        OrientationSensor.initSensor(PESDK.getAppContext());
    }
}
