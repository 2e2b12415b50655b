/*
 * Drops the frames up to and including the outermost frame whose class starts with a prefix, then
 * keeps at most maxDepth of the frames that remain.
 */
package cx.turam.log;

public class StackTraceUtil {
    public static StackTraceElement[] getCroppedRealStackTrack(StackTraceElement[] callStack, String ignorePrefix, int maxDepth) {
        return cropStackTrace(getRealStackTrack(callStack, ignorePrefix), maxDepth);
    }

    private static StackTraceElement[] getRealStackTrack(StackTraceElement[] callStack, String ignorePrefix) {
        int len = callStack.length;
        int stackOffset = 0;
        // The scan runs from the outermost frame inward and stops at the first match. For 10
        // frames with the prefix on frames 2 and 3, the scan hits 3 and offset is 4, which keeps
        // frames 4 to 9. A null prefix or no match keeps all frames.
        for (int i = len - 1; i >= 0; i--) {
            String name = callStack[i].getClassName();
            if (ignorePrefix != null && name.startsWith(ignorePrefix)) {
                stackOffset = i + 1;
                break;
            }
        }

        int realLen = len - stackOffset;
        StackTraceElement[] realStack = new StackTraceElement[realLen];
        System.arraycopy(callStack, stackOffset, realStack, 0, realLen);
        return realStack;
    }

    private static StackTraceElement[] cropStackTrace(StackTraceElement[] callStack, int maxDepth) {
        int len = callStack.length;
        // A maxDepth of zero or less keeps the whole trimmed stack. Otherwise the first maxDepth
        // frames remain, starting with the caller of the matched code.
        if (maxDepth > 0) {
            len = Math.min(maxDepth, len);
        }
        StackTraceElement[] cropedStack = new StackTraceElement[len];
        System.arraycopy(callStack, 0, cropedStack, 0, len);
        return cropedStack;
    }
}
