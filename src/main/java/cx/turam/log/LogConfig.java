/*
 * Default settings for subclasses to override: logging on, no thread info, no appenders, an empty
 * global tag, stack depth 1 and no JSON parser.
 */
package cx.turam.log;

public abstract class LogConfig {

    public boolean enable(){
        return true;
    }

    public boolean includeThread(){
        return false;
    }

    public LogAppender[] printers() {
        return null;
    }

    public String getGlobalTag() {
        return "";
    }

    public int stackTraceDepth() {
        return 1;
    }

    public JsonParser injectJsonParser(){
        return null;
    }


    public interface JsonParser{
        public String toJson(Object obj);
    }


    /**
     * ConsoleAppender cuts messages into pieces of this many characters.
     */
    static int MAX_LEN = 512;

    static ThreadLayout THREAD_FORMATTER = new ThreadLayout();
    static StackTraceLayout STACK_TRACE_FORMATTER = new StackTraceLayout();
}
