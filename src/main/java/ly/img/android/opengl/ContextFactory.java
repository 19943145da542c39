/*
 * Creates EGL contexts for the client version fixed at construction, sharing objects with no other
 * context, and destroys them on the given display.
 */
package ly.img.android.opengl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

/**
 * Makes and destroys EGL contexts of an OpenGL ES version.
 */
public class ContextFactory {
    private final int glVersion;

    public ContextFactory(int glVersion) {
        this.glVersion = glVersion;
    }

    public EGLContext createContext(EGLDisplay display, EGLConfig config) {
        // For example, glVersion 2 asks for an ES2 context; EGL_NONE ends the list.
        int[] attributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, glVersion, EGL14.EGL_NONE};
        return EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, attributes, 0);
    }

    public void destroyContext(EGLDisplay display, EGLContext context) {
        EGL14.eglDestroyContext(display, context);
    }
}
