/*
 * Sends logs to files through a wrapped FileAppender, in one of two modes. Without capture, print
 * forwards each call to that appender. With capture, print does nothing, and startCapture runs
 * logcat for one process id on a one-thread pool, queueing each output line on the wrapped
 * appender's worker. LogManager calls startCapture for capture-mode instances instead of adding
 * them to its appender list.
 */
package cx.turam.log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class FileAppenderProcess implements LogAppender {
    private boolean processCapture;
    private int pid;
    private FileAppender logAppender;

    //Scheduled Thread Pool
    private static ScheduledExecutorService pool;

    private FileAppenderProcess() {
    }

    public FileAppenderProcess(boolean processCapture, int pid, String logPath, long expireTime, long fileSize, float fileCount, float capacityRatio) {
        // A negative pid leaves every field at its default, so logAppender stays null. The Builder
        // never passes a negative pid, because it replaces any pid of zero or less with the
        // current process id.
        if (pid < 0) {
            return;
        }
        logAppender = new FileAppender(logPath, expireTime, fileSize, fileCount, capacityRatio);
        this.processCapture = processCapture;
        this.pid = pid;
    }

    public boolean isProcessCapture() {
        return processCapture;
    }

    public void startCapture() {

        // The pool is static, so starting capture from any instance ends the earlier capture loop,
        // which checks its own pool's isShutdown between reads.
        if (pool != null && !pool.isShutdown()) {
            L.e("关闭上一次startCapture()");
            pool.shutdown();
        }

        // The pool field is static and shared by all instances, so myPool keeps this run's own
        // pool. The loop then checks the pool it started on, even after a later call replaces the
        // field.
        final ScheduledExecutorService myPool = pool = Executors.newScheduledThreadPool(1);
        myPool.execute(() -> {
            Process process = null;
            BufferedReader reader = null;
            try {
                // The pid filter limits output to one process, and -v time puts the time and tag
                // in each line.
                process = Runtime.getRuntime().exec("logcat -v time --pid=" + pid);
                // SequenceInputStream reads the error stream only after standard output has ended.
                SequenceInputStream inputStream = new SequenceInputStream(process.getInputStream(), process.getErrorStream());
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "utf-8");
                reader = new BufferedReader(inputStreamReader);

                String line = null;
                int exitVal = 0;
                L.e("startCapture():logcat -v time process |grep " + pid + ",exitVal:" + exitVal);
                // Shutdown is checked only between lines. A readLine that is waiting returns only
                // when a line arrives or the stream ends.
                while (!myPool.isShutdown()) {
                    line = reader.readLine();
                    if (line != null) {
                        if (!logAppender.getWorker().isRunning()) {
                            logAppender.getWorker().start();
                        }
                        // flattenedLog is overridden to return just the log field, so the line is
                        // written as logcat printed it. The zero time, zero type and empty tag are
                        // not written.
                        LogObj logObj = new LogObj(0, 0, "", line) {
                            @Override
                            public String flattenedLog() {
                                return log;
                            }
                        };
                        logAppender.getWorker().put(logObj);
                    } else {
                        // A null line means logcat's output has ended.
                        break;
                    }
                }

                L.e("startCapture()正常结束?" + exitVal);
                inputStream.close();
                inputStreamReader.close();
            } catch (Exception e) {
                L.e("写入日志出错" + e.toString());
            } finally {
                try {
                    L.e("startCapture()正常结束,close");
                    if (process != null) {
                        // destroy stops logcat whether the loop ended by shutdown, by end of
                        // stream or by an exception.
                        process.destroy();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                    L.e("process.destroy()出错:" + e.toString());
                }
            }
        });
    }


    @Override
    public void print(LogConfig globalConfig, int type, String tag, String msg) {
        // In capture mode nothing is written here; the file gets only the lines read from logcat.
        if (!processCapture) {
            logAppender.print(globalConfig, type, tag, msg);
        }
    }

    public static class Builder {
        private boolean processCapture = false;
        private int pid;
        private String logPath = "/sdcard/acme/applogs/";
        private long expireTime = 7 * 24 * 60 * 60 * 1000;
        private long fileSize = 2 * 1024 * 1024;
        private float fileCount = 30F;
        private float capacityRatio = 0.5F;

        public Builder() {

        }

        public Builder setProcessCapture(boolean processCapture) {
            this.processCapture = processCapture;
            return this;
        }

        public Builder setPid(int pid) {
            this.pid = pid;
            return this;
        }

        public Builder setLogPath(String logPath) {
            this.logPath = logPath;
            return this;
        }

        public Builder setExpireTime(long expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public Builder setFileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Builder setFileCount(float fileCount) {
            this.fileCount = fileCount;
            return this;
        }

        public Builder setCapacityRatio(float capacityRatio) {
            this.capacityRatio = capacityRatio;
            return this;
        }

        public FileAppenderProcess build() {
            // A pid of zero or less, including the default 0, becomes the current process id.
            return new FileAppenderProcess(processCapture, pid > 0 ? pid : android.os.Process.myPid(), logPath, expireTime, fileSize, fileCount, capacityRatio);
        }
    }
}
