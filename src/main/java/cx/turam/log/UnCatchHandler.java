package cx.turam.log;

import android.app.Application;
import android.util.Log;

/**
 * Crash handler: logs an uncaught exception with its stack trace through {@link L} (so it reaches
 * every appender, files included), tells the listener, then hands the crash on to the handler
 * that was installed before, which normally ends the process.
 */
public class UnCatchHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "UnCatch";

    /** Told about each uncaught exception before the process goes down. */
    public interface UnHandlerExListener {
        void onUnHandlerEx(Thread thread, Throwable ex);
    }

    private static UnCatchHandler instance;

    private final Thread.UncaughtExceptionHandler previous;
    private Application application;
    private UnHandlerExListener listener;

    private UnCatchHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    /** One handler per process; later calls only change the application and listener. */
    public static synchronized UnCatchHandler get(Application application, UnHandlerExListener listener) {
        if (instance == null) {
            Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
            // An UnCatchHandler is never kept as the previous handler, so a crash cannot be handed
            // back into this class.
            instance = new UnCatchHandler(current instanceof UnCatchHandler ? null : current);
        }
        // These are overwritten on every call, so the application and listener of the last caller
        // win.
        instance.application = application;
        instance.listener = listener;
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while logging, reading the package name or running the listener is swallowed.
        // The finally block below still passes the original crash on.
        try {
            String app = application != null ? application.getPackageName() : "?";
            L.e(TAG, app + " crashed in thread " + thread.getName() + ": " + Log.getStackTraceString(ex));
            if (listener != null) {
                listener.onUnHandlerEx(thread, ex);
            }
        } catch (Throwable ignored) {
            // reporting must not hide the crash itself
        } finally {
            // This runs even when reporting threw. With no previous handler the method just
            // returns, and this class does not end the process itself.
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        }
    }
}
