/*
 * Keeps one StateHandler per Context and, inside it, one lazily built instance of each StateModel
 * class; each model is registered as a listener when created. dispatch snapshots the listeners
 * and, for each one, finds the cached OnEvent methods of its class. Each method that names the
 * event runs inline, on the main thread or on a worker thread, depending on its annotation. A
 * one-parameter event method receives this handler's model of that parameter type.
 */
package ly.img.android.sdk.models.state.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.WeakHashMap;

import ly.img.android.sdk.utils.ThreadUtils;

/**
 * Holds the state models of one context and dispatches their events to the registered objects'
 * {@link OnEvent} methods.
 */
public class StateHandler {
    /**
     * Weak keys let a Context, with its handler, be collected once nothing else holds the Context.
     */
    private static final WeakHashMap<Context, StateHandler> handlers = new WeakHashMap<>();
    /**
     * Shared by all handlers, so the reflective scan runs once per class.
     */
    private static final HashMap<Class<?>, ArrayList<Method>> eventMethods = new HashMap<>();

    private final HashMap<Class<?>, StateModel> stateModels = new HashMap<>();
    /**
     * Identity-based, so a listener registered twice is held once, and listeners that are equal by
     * equals stay separate.
     */
    private final Set<Object> listeners = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    @NonNull
    public static StateHandler findInContext(@NonNull Context context) {
        synchronized (handlers) {
            StateHandler stateHandler = handlers.get(context);
            if (stateHandler == null) {
                stateHandler = new StateHandler();
                handlers.put(context, stateHandler);
            }
            return stateHandler;
        }
    }

    @NonNull
    public <T extends StateModel> T getStateModel(@NonNull Class<T> modelClass) {
        T model;
        synchronized (stateModels) {
            // Lookup and creation happen under one lock, so concurrent callers get a single
            // instance.
            model = modelClass.cast(stateModels.get(modelClass));
            if (model != null) {
                return model;
            }
            try {
                model = modelClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("StateModel " + modelClass.getName() + " needs a public no-arg constructor", e);
            }
            // stateHandler is set before the model is stored or registered, because its
            // dispatchEvent and getStateModel use it.
            model.stateHandler = this;
            stateModels.put(modelClass, model);
        }
        registerListener(model);
        return model;
    }

    public void registerListener(@NonNull Object listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(@NonNull Object listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Calls each registered object's methods whose {@link OnEvent} names the event.
     */
    public void dispatch(String event) {
        Object[] targets;
        synchronized (listeners) {
            // The listeners are copied under the lock and called outside it. An event method can
            // therefore register listeners, unregister them or create models without disturbing
            // this loop.
            targets = listeners.toArray();
        }
        for (Object target : targets) {
            for (Method method : getEventMethods(target.getClass())) {
                // An OnEvent that lists the event more than once still calls its method only once.
                if (Arrays.asList(method.getAnnotation(OnEvent.class).value()).contains(event)) {
                    call(target, method);
                }
            }
        }
    }

    private void call(final Object target, final Method method) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                Class<?>[] parameters = method.getParameterTypes();
                try {
                    if (parameters.length == 1) {
                        method.invoke(target, getStateModel(parameters[0].asSubclass(StateModel.class)));
                    } else {
                        method.invoke(target);
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    // The cause is wrapped directly, so the event method's own exception appears
                    // in the trace.
                    throw new RuntimeException(e.getCause());
                }
            }
        };
        // With neither annotation, the method runs inline on the dispatching thread before
        // dispatch moves on.
        if (method.isAnnotationPresent(MainThreadEventCall.class)) {
            ThreadUtils.runOnMainThread(call);
        } else if (method.isAnnotationPresent(WorkThreadEventCall.class)) {
            ThreadUtils.runOnWorkerThread(call);
        } else {
            call.run();
        }
    }

    /**
     * The {@link OnEvent} methods of a class and its superclasses, an overridden one only once.
     */
    private static ArrayList<Method> getEventMethods(Class<?> type) {
        synchronized (eventMethods) {
            ArrayList<Method> methods = eventMethods.get(type);
            if (methods == null) {
                methods = new ArrayList<>();
                HashSet<String> signatures = new HashSet<>();
                // The walk goes from the subclass up to, but not including, Object. An overriding
                // method is recorded first, and its superclass version with the same name and
                // parameter types is then skipped.
                for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Method method : c.getDeclaredMethods()) {
                        String signature = method.getName() + Arrays.toString(method.getParameterTypes());
                        if (method.isAnnotationPresent(OnEvent.class) && signatures.add(signature)) {
                            // setAccessible allows protected or private event methods, such as
                            // updateImageRect, to be invoked.
                            method.setAccessible(true);
                            methods.add(method);
                        }
                    }
                }
                eventMethods.put(type, methods);
            }
            return methods;
        }
    }
}
