package cx.turam.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Log facade: L.v/d/i/w/e(tag, msg), or (msg) with the config's global tag, hand the message to
 * every printer of {@link LogManager} (logcat, files, ...) under its config: nothing when
 * enable() is false; with includeThread() a "Thread:name" line first; with stackTraceDepth() > 0
 * that many caller frames before the message. The appenders' own status lines (from FileAppender
 * and FileAppenderProcess) skip the file appenders.
 */
public final class L {
    private static final String DEFAULT_TAG = "L";

    private L() {
    }

    public static void v(String msg) {
        log(Log.VERBOSE, null, msg);
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String msg) {
        log(Log.DEBUG, null, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        log(Log.INFO, null, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String msg) {
        log(Log.WARN, null, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, null, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int type, String tag, String msg) {
        LogManager manager = LogManager.getInstance();
        LogConfig config = manager.getConfig();
        if (!config.enable()) {
            return;
        }
        // The tag falls back from the given one to the config's global tag, then to "L". An empty
        // tag counts as missing.
        if (tag == null || tag.isEmpty()) {
            tag = config.getGlobalTag();
        }
        if (tag == null || tag.isEmpty()) {
            tag = DEFAULT_TAG;
        }
        StringBuilder sb = new StringBuilder();
        if (config.includeThread()) {
            // Order in the text: thread line, then caller frames, then the message.
            sb.append(LogConfig.THREAD_FORMATTER.format(Thread.currentThread())).append('\n');
        }
        // Frame 0 is log, 1 the public L method and 2 its caller. This holds only while every
        // public method calls log directly. The stack is taken even when no trace is printed, for
        // the file appender check.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (config.stackTraceDepth() > 0) {
            StackTraceElement[] frames = StackTraceUtil.getCroppedRealStackTrack(
                    stack, L.class.getName(), config.stackTraceDepth());
            sb.append(LogConfig.STACK_TRACE_FORMATTER.format(frames)).append('\n');
        }
        sb.append(msg);
        String text = sb.toString();
        // The file appenders report their own state through L; those lines must not go back into
        // the files, or every rotation would log a line that causes the next one.
        boolean fromFileAppender = stack.length > 2 && stack[2].getClassName().startsWith(FileAppender.class.getName());
        // A copy, so a printer added or removed while printing does not disturb the loop.
        List<LogAppender> printers = new ArrayList<>(manager.getPrinters());
        for (LogAppender printer : printers) {
            // The class name prefix also matches FileAppenderProcess and FileAppender's nested
            // classes, so their status lines skip both file printers.
            if (fromFileAppender && (printer instanceof FileAppender || printer instanceof FileAppenderProcess)) {
                continue;
            }
            printer.print(config, type, tag, text);
        }
    }
}
