/*
 * Checks that replaceTaskOnWorkerGroup keeps only the newest waiting task of a group name. While a
 * blocking task holds the worker, three group tasks are queued, and only the last of them runs.
 */
package ly.img.android.sdk.utils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ThreadUtilsTest {

    @Test
    public void onlyTheLatestWaitingTaskOfAGroupRuns() throws InterruptedException {
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        // The test relies on this task keeping the group tasks waiting until release, so each
        // replacement finds its predecessor still queued.
        ThreadUtils.runOnWorkerThread(() -> {
            started.countDown();
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));
        for (final String name : new String[]{"first", "second", "latest"}) {
            ThreadUtils.replaceTaskOnWorkerGroup("group", ThreadUtils.PRIORITY.NORM_PRIORITY, new ThreadUtils.WorkerThreadRunnable() {
                @Override
                public void run() {
                    ran.add(name);
                }
            });
        }
        // The test treats this countdown as the sign that the queued group task has already run.
        ThreadUtils.runOnWorkerThread(done::countDown);
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList("latest"), ran);
    }
}
