/*
 * Formats a thread as the text "Thread:" followed by its name.
 */
package cx.turam.log;

public class ThreadLayout implements LogLayout<Thread> {

    @Override
    public String format(Thread data) {
        StringBuilder msg = new StringBuilder();
        msg.append("Thread:" + data.getName());
        return msg.toString();
    }
}
