package cx.turam.log;

/**
 *      custom log thread layout
 *      custom log stack trace layout
 *
 */
public interface LogLayout<T> {
    /**
     * Parses "data" and returns the result as a String.
     * @param data The data that needs to be parsed.
     * @return the data after it has been parsed.
     */
    String format(T data);
}
