/*
 * Runs a GLSurfaceView.Renderer on a thread of its own that draws into this view's SurfaceTexture.
 * The surface callbacks and onResume/onPause start or stop that thread, and it runs only while a
 * surface exists and the view is not paused. The events list is the monitor for everything shared
 * with the thread: queued runnables, renderRequested, renderMode and the thread field. Each writer
 * calls notifyAll so a waiting thread wakes. Setting thread to null under that lock is the stop
 * signal, and stopThread joins so the EGL teardown finishes before it returns.
 */
package ly.img.android.opengl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;

/**
 * A TextureView drawn by a GLSurfaceView.Renderer on a GL thread of its own, on the view's
 * SurfaceTexture. The thread runs while the surface is there and the view is not paused.
 */
public class GlTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Runnables waiting to run on the GL thread in order; this list is also the object the thread
     * waits on.
     */
    private final ArrayList<Runnable> events = new ArrayList<>();
    /**
     * GlThread reads the chooser and factory when it starts, so replacing either takes effect on
     * the next thread start.
     */
    private ConfigChooser configChooser = new ConfigChooser(false, 2);
    private ContextFactory contextFactory = new ContextFactory(2);
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    /**
     * Set by requestRender and cleared by the GL thread when it picks a frame to draw.
     */
    private boolean renderRequested;
    private boolean paused;
    private SurfaceTexture surface;
    private int width;
    private int height;
    /**
     * Non-null while a GL thread should run; each thread compares itself with this field to know
     * when to quit.
     */
    private GlThread thread;

    public GlTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setEGLConfigChooser(ConfigChooser configChooser) {
        this.configChooser = configChooser;
    }

    public void setEGLContextFactory(ContextFactory contextFactory) {
        this.contextFactory = contextFactory;
    }

    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
    }

    /**
     * GLSurfaceView.RENDERMODE_WHEN_DIRTY draws only when a render is requested,
     * RENDERMODE_CONTINUOUSLY draws all the time.
     */
    public void setRenderMode(int renderMode) {
        synchronized (events) {
            this.renderMode = renderMode;
            // Waking the thread lets a switch to continuous mode start drawing at once.
            events.notifyAll();
        }
    }

    public void queueEvent(Runnable event) {
        synchronized (events) {
            events.add(event);
            events.notifyAll();
        }
    }

    public void requestRender() {
        synchronized (events) {
            renderRequested = true;
            events.notifyAll();
        }
    }

    public void onResume() {
        paused = false;
        // Does nothing until a surface exists; onSurfaceTextureAvailable then starts the thread.
        startThread();
    }

    public void onPause() {
        paused = true;
        stopThread();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
        startThread();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, final int width, final int height) {
        this.width = width;
        this.height = height;
        // The new size reaches the renderer on the GL thread. Queued events run before any frame,
        // so the resize comes ahead of the requested frame.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.onSurfaceChanged(null, width, height);
            }
        });
        requestRender();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The thread is stopped and joined before the surface is given up.
        stopThread();
        this.surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void startThread() {
        // For example, onResume before the surface exists leaves thread null, and
        // onSurfaceTextureAvailable starts it later.
        if (thread == null && surface != null && !paused) {
            thread = new GlThread(surface, width, height);
            thread.start();
        }
    }

    private void stopThread() {
        GlThread stopping = thread;
        if (stopping != null) {
            synchronized (events) {
                // Clearing the field under the lock and notifying makes a waiting thread recheck
                // and leave its loop.
                thread = null;
                events.notifyAll();
            }
            try {
                // Waits for the GL thread to release its EGL surface and context; an interrupt
                // ends the wait early.
                stopping.join();
            } catch (InterruptedException ignored) {
            }
        }
    }

    private class GlThread extends Thread {
        private final SurfaceTexture surface;
        private final int width;
        private final int height;

        GlThread(SurfaceTexture surface, int width, int height) {
            super("GlTextureView");
            this.surface = surface;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            // The EGL major version is written to index 0 of one array and the minor version to
            // index 1 of the other.
            EGL14.eglInitialize(display, new int[2], 0, new int[2], 1);
            EGLConfig config = configChooser.chooseConfig(display);
            EGLContext context = contextFactory.createContext(display, config);
            // The window surface wraps the SurfaceTexture captured when this thread was created.
            EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, new int[]{EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
            // The renderer gets null for its GL10 and EGLConfig arguments.
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, width, height);

            boolean firstFrame = true;
            while (true) {
                Runnable event;
                synchronized (events) {
                    // The thread sleeps only in WHEN_DIRTY mode, with nothing queued, no request
                    // pending and the first frame already drawn. In continuous mode it never waits
                    // and keeps drawing.
                    while (thread == this && events.isEmpty() && !firstFrame && !renderRequested && renderMode == GLSurfaceView.RENDERMODE_WHEN_DIRTY) {
                        try {
                            events.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                    // Stop is checked before any queued event is taken, so events still queued
                    // stay in the list for the next thread.
                    if (thread != this) {
                        break;
                    }
                    // Each pass runs at most one event, and a frame is drawn only when the queue
                    // is empty. renderRequested is cleared only when a frame is chosen, so a
                    // request made while events drain is still drawn.
                    event = events.isEmpty() ? null : events.remove(0);
                    if (event == null) {
                        renderRequested = false;
                    }
                }
                if (event != null) {
                    // Runs outside the lock so other threads can queue work meanwhile.
                    event.run();
                } else {
                    renderer.onDrawFrame(null);
                    EGL14.eglSwapBuffers(display, eglSurface);
                    firstFrame = false;
                }
            }

            // Unbinds the context before destroying the surface and the context; the display is
            // left initialized.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, eglSurface);
            contextFactory.destroyContext(display, context);
        }
    }
}
