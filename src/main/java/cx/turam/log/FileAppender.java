/*
 * Writes log records to timestamp-named files in one directory on a background thread, and prunes
 * old files. print stamps the time and queues a LogObj on the PrintWorker, starting it on the
 * shared pool if it is not running. The worker takes records one at a time and calls doPrint.
 * doPrint opens a file through LogWriter when none is open, appends the record, and rolls to a new
 * file once the current one passes fileSize. cleanLog runs at construction and after each roll,
 * deleting files by age, by count and by free storage.
 */
package cx.turam.log;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class FileAppender implements LogAppender {
    private String logPath;
    /**
     * Maximum file age in milliseconds, compared with each file's last-modified time; zero or less
     * turns age pruning off.
     */
    private long expireTime;
    // 2M
    private long fileSize;
    /**
     * Number of newest files kept. A file whose index in the newest-first order is at least this
     * value is deleted, and zero or less turns this check off.
     */
    private float fileCount;
    // 1:不限制容量，0.5:可用容量50%时清除最早的文件
    private float capacityRatio;
    private boolean processCapture;
    private LogWriter writer;
    /**
     * Assigned only in the constructor; FileAppenderProcess reaches it through getWorker to queue
     * raw lines.
     */
    private volatile PrintWorker worker;
    /**
     * Static, so one cached pool serves the workers of every FileAppender in the process.
     */
    private final static ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static class Builder {

        /**
         * The defaults are a fixed directory, seven days in milliseconds (604,800,000, which fits
         * in an int before widening), 2 MiB per file, 30 files, and pruning while under 50% free.
         */
        private String logPath = "/sdcard/acme/applogs/";
        private long expireTime = 7 * 24 * 60 * 60 * 1000;
        private long fileSize = 2*1024*1024;
        private float fileCount = 30F;
        private float capacityRatio = 0.5F;

        public Builder() {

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

        public FileAppender build() {
            return new FileAppender(logPath, expireTime, fileSize, fileCount, capacityRatio);
        }
    }

    /**
     * Running cleanLog here creates the log directory if it is missing and prunes before the first
     * write. No file is opened until the first record reaches doPrint.
     */
    public FileAppender(String logPath, long expireTime, long fileSize, float fileCount, float capacityRatio) {
        this.logPath = logPath;
        this.expireTime = expireTime;
        this.fileSize = fileSize;
        this.fileCount = fileCount;
        this.capacityRatio = capacityRatio;
        this.writer = new LogWriter();
        this.worker = new PrintWorker();
        cleanLog();
    }

    @Override
    public void print(LogConfig globalConfig, int type, String tag, String msg) {
        // The time is taken on the caller's thread, so it marks when print was called, not when
        // the worker writes the record.
        long recordTime = System.currentTimeMillis();
        // A worker that has ended keeps its queue, so records still waiting in it are written once
        // it is started again here.
        if (!worker.isRunning()) {
            worker.start();
        }
        worker.put(new LogObj(recordTime, type, tag, msg));
    }

    private boolean doPrint(LogObj logObj) {

        // When genFile fails in this branch, doPrint returns false and the worker ends; the record
        // it had already taken is dropped.
        if (writer.getCurrentFile() == null) {
            String fileName = genFileName();
            //新文件
            if (writer.isReady()) {
                writer.close();
            }
            if (!writer.genFile(fileName)) {
                return false;
            }
        }

        // append flushes after every record, so the length check below sees the bytes just
        // written.
        writer.append(logObj.flattenedLog());

        // A file rolls only after a record pushes it past fileSize, so each file ends over the
        // limit by less than one record.
        if (writer.getCurrentFile().length() > this.fileSize) {
            // 需要新文件，后续写入新文件
            if (writer.isReady()) {
                writer.close();
            }
            // The result of genFile is ignored here. On failure getCurrentFile is null, and the next
            // call tries again from the branch at the top.
            writer.genFile(genFileName());
            // The file just opened is now current, so the space rule in cleanLog skips it.
            cleanLog();
        }
        return true;
    }

    private String genFileName() {
        // Names are fourteen digits from year to second with no extension. Two rolls within one
        // second get the same name, and genFile then reopens the existing file in append mode.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    private void cleanLog() {

        // listFiles returns null if the path is not a readable directory, and then nothing is
        // pruned.
        File file = new File(logPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        File[] pathArray = file.listFiles();
        if (pathArray == null) {
            return;
        }
        //排序
        List<File> list = Arrays.asList(pathArray);
        // Orders newest first: an older f1 compares as greater. Index 0 is therefore the most
        // recent file, and the loop below walks from the oldest.
        Collections.sort(list, new Comparator<File>() {
            public int compare(File f1, File f2) {
                if (f1.lastModified() == f2.lastModified()) {
                    return 0;
                } else {
                    return f1.lastModified() < f2.lastModified() ? 1 : -1;
                }
            }
        });
        long currentTime = System.currentTimeMillis();
        File sdcardFile = android.os.Environment.getExternalStorageDirectory();
        long freeSpace = sdcardFile.getUsableSpace();
        long totalSpace = sdcardFile.getTotalSpace();
        // This is the free fraction of external storage; for example, 16 GB free of 64 GB gives
        // 0.25.
        float providerSpaceRate = (float) freeSpace / (float) totalSpace;
        L.v("LogcatUtil，" + logPath,"可用空间:" + freeSpace + "/总空间:" + totalSpace + ",日志可用空间" + capacityRatio + "/" + providerSpaceRate);
        // Each rule is checked on its own, so one file can meet more than one rule. A second
        // delete of the same file returns false, which shows only in the log line.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (expireTime > 0 && currentTime - list.get(i).lastModified() > expireTime) {
                L.v(list.get(i).delete() + "清理过期文件,删除文件:" + list.get(i).getAbsolutePath());
            }
            // With fileCount 30 and 40 files, indices 30 to 39 are deleted; these are the ten
            // oldest files.
            if (fileCount > 0 && i >= fileCount) {
                L.v(list.get(i).delete() + "清理文件个数,删除文件:" + list.get(i).getAbsolutePath());
            }
            // This deletes oldest-first while the free fraction stays below 1 - capacityRatio.
            // With the default 0.5 that means deleting while under 50% free. Nothing is deleted
            // once free space is at or below 10%. The newest file and the one in use are kept,
            // also when another file has the same or a later time.
            if (i > 0 && !list.get(i).equals(writer.getCurrentFile()) && providerSpaceRate > 0.1 && capacityRatio > 0 && providerSpaceRate < 1 - capacityRatio) {
                L.v(list.get(i).delete() + "清理空间,删除文件:" + list.get(i).getAbsolutePath());
                // Free space is measured again after each delete, so space pruning stops as soon
                // as the rate reaches 1 - capacityRatio.
                freeSpace = sdcardFile.getUsableSpace();
                providerSpaceRate = (float) freeSpace / (float) totalSpace;
            }
        }
    }

    /**
     * Holds the open file and its writer. logFile is reset to null on every failure, which tells
     * doPrint to open a file again.
     */
    private class LogWriter {

        private File logFile;
        private BufferedWriter bufferedWriter;

        boolean isReady() {
            return bufferedWriter != null;
        }

        File getCurrentFile() {
            return logFile;
        }

        /**
         * Points logFile at the name under logPath and creates the parent folders and the file
         * when they are missing, then opens the file in append mode. Any failure clears logFile
         * and returns false.
         */
        boolean genFile(String fileName) {
            logFile = new File(logPath, fileName);
            boolean exists = logFile.exists();
            if (!exists) {
                try {
                    File folder = logFile.getParentFile();
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    boolean success = logFile.createNewFile();
                    if (!success) {
                        L.e(logFile + " genFile create failed");
                        logFile = null;
                        return false;
                    }
                    L.v(logPath + "/" + fileName + " genFile suc");
                } catch (IOException e) {
                    L.e(logFile + " genFile出错:" + e.toString());
                    logFile = null;
                    return false;
                }
            }

            try {
                // Append mode lets a file reused by name keep its earlier contents.
                bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
                return true;
            } catch (Exception e) {
                L.e(logFile + " open出错:" + e.toString());
                logFile = null;
                return false;
            }
        }

        /**
         * The finally block clears both fields even when close throws, so genFile can still
         * follow; close then returns false, which doPrint ignores.
         */
        boolean close() {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    bufferedWriter = null;
                    logFile = null;
                }
            }
            return true;
        }

        /**
         * Precondition: genFile succeeded, because bufferedWriter is used without a null check. A
         * write error is only logged, and that record is lost.
         */
        void append(String newLogs) {
            try {
                bufferedWriter.write(newLogs);
                bufferedWriter.newLine();
                bufferedWriter.flush();
            } catch (IOException e) {
                L.e(logFile + " append出错:" + e.toString());
            }
        }
    }


    /**
     * Runs on the shared pool and drains an unbounded queue into doPrint. The running flag is read
     * and written under the worker's own lock.
     */
    public class PrintWorker implements Runnable {

        private BlockingQueue<LogObj> logs = new LinkedBlockingQueue<>();
        private volatile boolean running;

        void put(LogObj logObj) {
            try {
                // The queue has no bound, so put never waits for space. If the caller is
                // interrupted, the record is dropped and the error is logged.
                logs.put(logObj);
            } catch (InterruptedException e) {
                L.e("日志入队出错:" + e.toString());
            }
        }

        public boolean isRunning() {
            synchronized (this) {
                return running;
            }
        }

        public void start() {
            synchronized (this) {
                // The shared executor gives every running worker its own thread, so several
                // appenders can write at once.
                FileAppender.EXECUTOR.execute(this);
                // The flag is set under the same lock that run's finally block takes. A worker
                // that ends at once therefore still leaves running false afterwards.
                running = true;
            }
        }

        @Override
        public void run() {
            // 写入失败或被中断时结束，并复位运行标志，以便下次 print 重新启动
            try {
                while (true) {
                    // take blocks while the queue is empty. A false result from doPrint ends the
                    // loop.
                    if (!doPrint(logs.take())) {
                        return;
                    }
                }
            } catch (InterruptedException e) {
                L.e("写文件日志出错:" + e.toString());
            } finally {
                L.e("写文件日志结束" + running);
                synchronized (this) {
                    //结束
                    running = false;
                }
            }
        }
    }

    /**
     * Lets FileAppenderProcess queue records directly, bypassing print and its timestamp.
     */
    public PrintWorker getWorker() {
        return worker;
    }
}
