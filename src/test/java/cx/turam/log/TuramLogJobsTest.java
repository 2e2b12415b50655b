/*
 * Robolectric tests of the log library. LogManager.init takes a LogConfig and one or more
 * appenders, and L's static methods then log through them. The tests check logcat output through
 * ShadowLog, file rotation, capturing this process's logcat, crash handling, and a log path that
 * cannot be written. File appenders write asynchronously, so waitForFileContaining polls the
 * folder for up to 5 s.
 */
package cx.turam.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Application;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TuramLogJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** No caller frames, so a line is just the message. */
    private static final LogConfig PLAIN = new LogConfig() {
        @Override
        public int stackTraceDepth() {
            return 0;
        }
    };

    @After
    public void resetDefaultHandler() {
        // The crash test installs a process-wide default handler; clearing it stops that handler
        // from outliving the test.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void logsToLogcatWithTheCallerFrame() {
        // With a global tag of "Bus", L.i logs under that tag when no tag is given, and the
        // message is expected to be the caller frame "\tat ...(" followed by a newline and the
        // text.
        LogManager.init(new LogConfig() {
            @Override
            public String getGlobalTag() {
                return "Bus";
            }
        }, new ConsoleAppender());

        L.i("line 3 leaves");

        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Bus").get(0);
        assertEquals(Log.INFO, item.type);
        assertTrue(item.msg, item.msg.startsWith("\tat " + TuramLogJobsTest.class.getName() + ".logsToLogcatWithTheCallerFrame("));
        assertTrue(item.msg, item.msg.endsWith("\nline 3 leaves"));
    }

    @Test
    public void logsToRotatingFiles() throws Exception {
        File dir = tmp.newFolder("logs");
        // The 40-character first line plus its "|E|Bus|" prefix already goes past the file size of
        // 40, so a later line is expected to go to a new file.
        FileAppender files = new FileAppender.Builder().setLogPath(dir.getPath()).setFileSize(40)
                .setCapacityRatio(1f).build();
        LogManager.init(PLAIN, files);

        L.e("Bus", "first line, longer than forty characters");
        File first = waitForFileContaining(dir, "|E|Bus|first line");
        Thread.sleep(1100); // file names have whole seconds
        L.w("Bus", "second line");
        waitForFileContaining(dir, "|W|Bus|second line");
        L.d("Bus", "third line");
        File third = waitForFileContaining(dir, "|D|Bus|third line");

        // Only the first and third files are compared; the second line may sit in either file.
        assertTrue("rotated to a new file", !third.equals(first));
    }

    @Test
    public void capturesThisProcesssLogcatToFiles() throws Exception {
        // The JVM has no logcat; the test one in src/test/bin must be on PATH.
        assumeTrue(onPath("logcat"));
        File dir = tmp.newFolder("capture");
        FileAppenderProcess capture = new FileAppenderProcess.Builder().setProcessCapture(true)
                .setLogPath(dir.getPath()).setCapacityRatio(1f).build();
        LogManager.init(PLAIN, capture);

        // The expected lines use logcat's "E/BusApp( pid): message" form with this process's pid.
        File file = waitForFileContaining(dir, "E/BusApp( " + android.os.Process.myPid() + "): no network");
        assertTrue(read(file).contains("I/BusApp( " + android.os.Process.myPid() + "): bus 3 arrives"));
        assertTrue("capture appenders get no direct prints", LogManager.getInstance().getPrinters().isEmpty());
    }

    @Test
    public void crashReachesTheHandlerAndTheLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogManager.init(PLAIN, new ConsoleAppender());
        AtomicReference<Throwable> seen = new AtomicReference<>();
        // The handler records the throwable. join() makes sure the worker has thrown and the
        // handler has run before the assertions.
        LogManager.getInstance().setUncaughtHandler(app, (thread, ex) -> seen.set(ex));

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("bus list empty");
        }, "loader");
        worker.start();
        worker.join();

        assertEquals("bus list empty", seen.get().getMessage());
        String logged = ShadowLog.getLogsForTag(UnCatchHandler.TAG).get(0).msg;
        assertTrue(logged, logged.startsWith(app.getPackageName() + " crashed in thread loader: "
                + "java.lang.IllegalStateException: bus list empty"));
        // The installed default handler must be the same instance that UnCatchHandler.get returns
        // for this app.
        assertSame(Thread.getDefaultUncaughtExceptionHandler(), UnCatchHandler.get(app, null));
    }

    @Test
    public void unwritableLogPathIsReportedNotThrown() throws Exception {
        // A plain file as the log path means no log file can be made there; the failure is
        // expected as a "genFile出错" message under tag L, and the file must stay empty.
        File notADir = tmp.newFile("plain-file");
        LogManager.init(PLAIN, new ConsoleAppender(),
                new FileAppender.Builder().setLogPath(notADir.getPath()).setCapacityRatio(1f).build());

        L.e("Bus", "lost line");

        long end = System.currentTimeMillis() + 5000;
        while (ShadowLog.getLogsForTag("L").stream().noneMatch(i -> i.msg.contains("genFile出错"))) {
            assertTrue("no genFile error logged", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertEquals(0, notADir.length());
    }

    private static File waitForFileContaining(File dir, String text) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            File[] files = dir.listFiles();
            if (files != null) {
                // The names are sorted so that, when several files match, the first one in name
                // order is returned.
                Arrays.sort(files);
                for (File f : files) {
                    if (read(f).contains(text)) {
                        return f;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no file in " + dir + " has: " + text);
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static boolean onPath(String program) {
        // Checks each PATH entry for an executable with that name; the capture test is skipped
        // when none is found.
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, program).canExecute()) {
                return true;
            }
        }
        return false;
    }
}
