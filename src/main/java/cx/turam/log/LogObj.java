package cx.turam.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One log record as a file appender writes it: "time|level|tag|message", e.g.
 * "24-05-01 08:30:00.125|E|Bus|no network".
 */
public class LogObj {
    private static final String LEVELS = "??VDIWEA";

    protected long timeMillis;
    protected int type;
    protected String tag;
    protected String log;

    /**
     * @param type an android.util.Log priority (Log.VERBOSE .. Log.ASSERT)
     */
    public LogObj(long timeMillis, int type, String tag, String log) {
        this.timeMillis = timeMillis;
        this.type = type;
        this.tag = tag;
        this.log = log;
    }

    public String flattenedLog() {
        // The index is the android.util.Log priority number. VERBOSE (2) gives "V" and ERROR (6)
        // gives "E". Priorities outside 0..7, and 0 and 1, print "?".
        String level = type >= 0 && type < LEVELS.length() ? String.valueOf(LEVELS.charAt(type)) : "?";
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. The time is in the device's default time zone.
        String time = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date(timeMillis));
        return time + "|" + level + "|" + tag + "|" + log;
    }
}
