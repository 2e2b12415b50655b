/*
 * Output target that LogManager's appenders implement; each call gets the config, priority, tag
 * and message.
 */
package cx.turam.log;

/**
 * 可以扩展输出方式
 */
public interface LogAppender {
    void print(LogConfig globalConfig, int type, String tag, String msg);
}
