package ly.img.android.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks on the worker thread, one task group at a time, and runnables on the main thread.
 */
public class ThreadUtils {

    public enum PRIORITY {
        NORM_PRIORITY
    }

    public abstract static class WorkerThreadRunnable implements Runnable {
    }

    public abstract static class MainThreadRunnable implements Runnable {
    }

    /**
     * One thread runs every task, one at a time in submission order. It is a daemon, so it never
     * keeps the process alive.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "WorkerThread");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The task of each group that waits for the worker; a newer one takes its place.
     */
    private static final HashMap<String, WorkerThreadRunnable> waitingTasks = new HashMap<>();

    /**
     * Only the first put of a group schedules a run. Later puts before that run starts just
     * replace the task. So A, B and C put in a row give one run, of C.
     */
    public static void replaceTaskOnWorkerGroup(final String group, PRIORITY priority, WorkerThreadRunnable task) {
        synchronized (waitingTasks) {
            if (waitingTasks.put(group, task) != null) {
                return;
            }
        }
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                WorkerThreadRunnable latest;
                synchronized (waitingTasks) {
                    // Removed under the lock, so a task put after this point schedules a fresh run
                    // instead of being lost.
                    latest = waitingTasks.remove(group);
                }
                latest.run();
            }
        });
    }

    public static void runOnWorkerThread(Runnable runnable) {
        WORKER.execute(runnable);
    }

    /**
     * Runs at once where called on the main thread, else posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
