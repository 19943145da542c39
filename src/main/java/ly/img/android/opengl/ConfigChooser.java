/*
 * Builds an EGL attribute list once and asks a display for the first config that matches it. The
 * list asks for 8 bits per RGBA channel and a 16-bit depth buffer only when needDepth is set. It
 * asks for ES3 rendering for any version of 3 or above, and ES2 otherwise.
 */
package ly.img.android.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.support.annotation.Nullable;

/**
 * Picks an RGBA8888 EGL config for an OpenGL ES version.
 */
public class ConfigChooser {
    private final int[] attributes;

    public ConfigChooser(boolean needDepth, int glVersion) {
        attributes = new int[]{
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, needDepth ? 16 : 0,
                EGL14.EGL_RENDERABLE_TYPE, glVersion >= 3 ? EGLExt.EGL_OPENGL_ES3_BIT_KHR : EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
    }

    @Nullable
    public EGLConfig chooseConfig(EGLDisplay display) {
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one config; count receives how many were found.
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
        // Returns null when the display has no matching config.
        return count[0] > 0 ? configs[0] : null;
    }
}
