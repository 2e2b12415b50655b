/*
 * Prints each message to the Android log in one Log.println call at the given priority and tag. A
 * message of at least MAX_LEN characters is first rebuilt from MAX_LEN-sized pieces plus its
 * remainder.
 */
package cx.turam.log;

import android.util.Log;

public class ConsoleAppender implements LogAppender {

    @Override
    public void print(LogConfig globalConfig, int type, String tag, String msg) {
        int len = msg.length();
        // With MAX_LEN 512 and a 1200-character message, countOfSub is 2. The loop copies 1024
        // characters and the last 176 are added after it.
        int countOfSub = len / LogConfig.MAX_LEN;
        if (countOfSub > 0) {
            int index = 0;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < countOfSub; i++) {
                String sub = msg.substring(index, index + LogConfig.MAX_LEN);
                sb.append(sub);
                index += LogConfig.MAX_LEN;
            }
            if (index != len) {
                String restSub = msg.substring(index, len);
                sb.append(restSub);
            }
            Log.println(type, tag, sb.toString());
        } else {
            Log.println(type, tag, msg);
        }
    }
}
