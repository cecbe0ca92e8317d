/*
 * Process-wide bus in DEFAULT. register maps each subscriber to its handler methods, and
 * registering again replaces that list. post takes a snapshot of the map under the lock, then goes
 * through the subscribers in registration order and each method whose parameter accepts the event.
 * Each call is wrapped by deliver and dispatched on its thread mode. deliver checks registration
 * again when it runs.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's event bus: register collects a subscriber's public methods annotated with
 * {@link Subscribe}; post hands an event to each method whose parameter type accepts it, on the
 * thread its ThreadMode asks for (MAIN and MAIN_ORDERED on the main looper, BACKGROUND and ASYNC
 * off it, POSTING on the poster's thread).
 */
public class EventBus {

    public static final EventBus DEFAULT = new EventBus();

    public final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        // getMethods returns public methods only, including inherited ones, so private or
        // protected handlers are never found.
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public void post(Object event) {
        Map<Object, List<Method>> current;
        synchronized (this) {
            // The copy lets handlers register or unregister during delivery without a
            // ConcurrentModificationException, and the lock is not held while handlers run.
            current = new LinkedHashMap<>(subscribers);
        }
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        for (Map.Entry<Object, List<Method>> entry : current.entrySet()) {
            for (Method method : entry.getValue()) {
                // isInstance lets a handler taking a supertype, such as Object, receive subclass
                // events. A primitive parameter never matches, because the event is always boxed.
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                Runnable delivery = deliver(entry.getKey(), method, event);
                switch (method.getAnnotation(Subscribe.class).threadMode()) {
                    case MAIN:
                        // MAIN posted from the main thread runs before post returns; MAIN_ORDERED
                        // always queues, so it runs after the current main-thread work.
                        if (mainThread) delivery.run();
                        else new Handler(Looper.getMainLooper()).post(delivery);
                        break;
                    case MAIN_ORDERED:
                        new Handler(Looper.getMainLooper()).post(delivery);
                        break;
                    case BACKGROUND:
                        // BACKGROUND runs on the poster's own thread unless that is the main
                        // thread.
                        if (mainThread) executor.execute(delivery);
                        else delivery.run();
                        break;
                    case ASYNC:
                        executor.execute(delivery);
                        break;
                    // POSTING falls here and runs synchronously on the poster's thread.
                    default:
                        delivery.run();
                        break;
                }
            }
        }
    }

    /**
     * Calls the method unless the subscriber was unregistered before the delivery ran.
     */
    public Runnable deliver(final Object subscriber, final Method method, final Object event) {
        return new Runnable() {
            @Override
            public void run() {
                // Checked at run time, so queued deliveries to a subscriber unregistered in the
                // meantime are dropped.
                if (!isRegistered(subscriber)) {
                    return;
                }
                try {
                    method.invoke(subscriber, event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // A handler's exception is rethrown on whatever thread runs the delivery. For
                    // a synchronous delivery, it leaves post and skips the remaining handlers.
                    throw new RuntimeException(e.getCause());
                }
            }
        };
    }
}
