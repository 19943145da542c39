/*
 * Tracks the device angle in a static field shared by all threads. initSensor disables any
 * listener it made before and then enables a new one. That listener stores each known angle,
 * rounded to the nearest quarter turn, into the volatile field, so every thread reads the latest
 * value.
 */
package ly.img.android.ui.utilities;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Keeps the device orientation, rounded to 0, 90, 180 or 270 degrees, for the whole app.
 */
public class OrientationSensor {
    private static OrientationEventListener listener;
    private static volatile int orientation = 0;

    public static synchronized void initSensor(Context context) {
        if (listener != null) {
            listener.disable();
        }
        listener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int angle) {
                if (angle != ORIENTATION_UNKNOWN) {
                    // For example, 44 rounds to 0 and 46 to 90. 350 gives round(3.89) = 4, so 360,
                    // which the modulo turns back to 0.
                    orientation = (Math.round(angle / 90f) * 90) % 360;
                }
            }
        };
        listener.enable();
    }
}
