/*
 * Keeps one process-wide LogManager that holds a LogConfig and a list of appenders. Each call to
 * init builds a new instance and replaces any earlier one. getInstance creates a default with a
 * plain LogConfig and a ConsoleAppender if init has not run.
 */
package cx.turam.log;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class LogManager {
    private LogConfig config = new LogConfig() {
        @Override
        public JsonParser injectJsonParser() {
            return super.injectJsonParser();
        }
    };
    private List<LogAppender> printers = new ArrayList<>();
    private static LogManager instance;

    private LogManager(LogConfig config, LogAppender[] printers) {
        this.config = config;
        this.printers.clear();
        // A capture-mode FileAppenderProcess is started here and left out of the list, because it
        // writes logcat output on its own. Every other appender is kept in order. An explicit null
        // array throws here.
        for (LogAppender appender : printers) {
            if (appender instanceof FileAppenderProcess) {
                FileAppenderProcess processAppender = (FileAppenderProcess) appender;
                if (processAppender.isProcessCapture()) {
                    processAppender.startCapture();
                } else {
                    this.printers.add(appender);
                }

            } else {
                this.printers.add(appender);
            }
        }
    }

    public static LogManager getInstance() {
        if (instance == null) {
            init(new LogConfig() {
            }, new ConsoleAppender());
        }
        return instance;
    }

    public static void init(LogConfig config, LogAppender... printers) {
        instance = new LogManager(config, printers);
    }

    public LogConfig getConfig() {
        return config;
    }

    /**
     * Returns the live list, so changes made through it apply to this manager.
     */
    public List<LogAppender> getPrinters() {
        return printers;
    }

    public void addPrinter(LogAppender printer) {
        printers.add(printer);
    }

    public void removePrinter(LogAppender printer) {
        if (printers != null) {
            printers.remove(printer);
        }
    }

    public void setUncaughtHandler(Application application, UnCatchHandler.UnHandlerExListener listener) {
        // Replaces the default uncaught-exception handler for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(UnCatchHandler.get(application, listener));
    }
}
