/*
 * Checks that StateHandler dispatching an event name calls every annotated method of a registered
 * listener, including methods inherited from a superclass. Each method runs on the thread its
 * annotation asks for and receives the state model matching its parameter type. Once the listener
 * is unregistered, it gets no further calls.
 */
package ly.img.android.sdk.models.state.manager;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ly.img.android.sdk.models.state.FrameSettings;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StateHandlerTest {

    static class Listener {
        final CountDownLatch workerCalled = new CountDownLatch(1);
        volatile Object model;
        volatile Thread mainThreadCall;
        volatile Thread workerThreadCall;

        /**
         * Listed for two events so that the later "other" dispatch can show whether the
         * unregistered listener still receives the FrameSettings model.
         */
        @OnEvent({"other", "changed"})
        private void withModel(FrameSettings settings) {
            model = settings;
        }

        @MainThreadEventCall
        @OnEvent("changed")
        void onMain() {
            mainThreadCall = Thread.currentThread();
        }

        @WorkThreadEventCall
        @OnEvent("changed")
        void onWorker() {
            workerThreadCall = Thread.currentThread();
            workerCalled.countDown();
        }
    }

    static class InheritingListener extends Listener {
    }

    @Test
    public void dispatchCallsMethodsOnTheirThreadsWithTheModel() throws InterruptedException {
        StateHandler stateHandler = StateHandler.findInContext(RuntimeEnvironment.getApplication());
        Listener listener = new InheritingListener();
        stateHandler.registerListener(listener);
        // Dispatching from a thread of its own lets the test tell the worker thread apart from
        // both the caller and the main thread.
        Thread dispatching = new Thread(() -> stateHandler.dispatch("changed"));
        dispatching.start();
        dispatching.join();
        assertTrue(listener.workerCalled.await(5, TimeUnit.SECONDS));
        assertSame(stateHandler.getStateModel(FrameSettings.class), listener.model);
        assertNotSame(Looper.getMainLooper().getThread(), listener.workerThreadCall);
        assertNotSame(dispatching, listener.workerThreadCall);
        // The main-thread call waits on the main looper, which Robolectric runs only when the test
        // idles it, so it is still unset here.
        assertNull(listener.mainThreadCall);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), listener.mainThreadCall);

        // Cleared so that any call after unregistering would set it again and fail the assertion.
        listener.model = null;
        stateHandler.unregisterListener(listener);
        stateHandler.dispatch("other");
        assertNull(listener.model);
    }
}
