package shoot.extreme.tools;

import com.nortarix.global_module.Logger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queues calls of the game's static native callbacks by class and method name, so that Java code on
 * any thread can call back into the game; the game's loop runs the queue on its own thread.
 */
public class NativeMethodsExecutorManager {
    private static final String TAG = "NativeMethodsExecutor";

    static final Queue<NativeCall> sQueue = new ConcurrentLinkedQueue<>();

    /**
     * Null parameter types and arguments stand for a method without parameters.
     */
    public static void addToQueue(String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        sQueue.add(new NativeCall(className, methodName, parameterTypes, args));
        Logger.logmsg(TAG, "Queued %s.%s", className, methodName);
    }

    /**
     * Called by the game's loop on its thread: runs the queued calls in order.
     */
    public static void executeQueue() {
        NativeCall call;
        while ((call = sQueue.poll()) != null) {
            try {
                Class.forName(call.className).getMethod(call.methodName, call.parameterTypes).invoke(null, call.args);
            } catch (ReflectiveOperationException e) {
                Logger.logmsg(TAG, "Could not run %s.%s: %s", call.className, call.methodName, e.getCause() != null ? e.getCause() : e);
            }
        }
    }

    static class NativeCall {
        final String className;
        final String methodName;
        final Class<?>[] parameterTypes;
        final Object[] args;

        NativeCall(String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
            this.className = className;
            this.methodName = methodName;
            this.parameterTypes = parameterTypes;
            this.args = args;
        }
    }
}
