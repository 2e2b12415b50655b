/*
 * Turns stack frames into Java-style "\tat" lines, one per frame; a null array yields an empty
 * string.
 */
package cx.turam.log;

/**
 * Formats call-site frames, one per line: "\tat pkg.Class.method(File.java:12)".
 */
public class StackTraceLayout implements LogLayout<StackTraceElement[]> {

    @Override
    public String format(StackTraceElement[] data) {
        StringBuilder sb = new StringBuilder();
        if (data == null) {
            return sb.toString();
        }
        for (StackTraceElement element : data) {
            // The newline goes only between frames, so the text has no trailing line break.
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append("\tat ").append(element);
        }
        return sb.toString();
    }
}
