/*
 * Singleton logger that routes each message to logcat, a no-op sink, an on-disk file, or a thread
 * capturing system logcat, according to destination bits. Nothing is logged until init or
 * setEnabled turns it on, unless force is passed. File writes run on one background executor and
 * append to log.temp, which is rotated to log_last.txt at 10 MiB, so at most two generations
 * exist. backLogFile joins both into log_now.txt and exportLog zips that file. init must run
 * first, because every file path comes from the context it stores.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileLogger {
    static FileLogger instance;
    /**
     * 2 equals Log.VERBOSE, the lowest of the five levels handled here, so by default every level
     * passes the level check.
     */
    int logLevel = 2;
    /**
     * When non-empty, it is prepended as "prefix:" to the caller info built by formatElement.
     */
    public static String prefix = "";
    private boolean enabled = false;
    public boolean withCallerInfo = false;
    /**
     * Guards the stream, bytesWritten, rotation and backup; Java monitors are reentrant, so
     * rotateLogFile can take it again from inside a write.
     */
    private Object lock = new Object();
    /**
     * A single thread keeps file writes in the order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    LogcatThread logcatThread = null;
    OutputStream stream;
    Context context;
    /**
     * Byte count of log.temp, reloaded from the file length each time the stream is opened, and
     * compared with the 10 MiB limit.
     */
    long bytesWritten;
    /**
     * The calendar and buffer are reused by formatLine, which runs only inside the locked executor
     * task.
     */
    Calendar calendar = Calendar.getInstance();
    StringBuffer buffer = new StringBuffer();

    /**
     * Closes any open stream and reopens log.temp in append mode; writeToFile calls it for every
     * line, so each write reopens the file. Returns null when there is no context or the open
     * fails.
     */
    private OutputStream openStream() {
        if (stream != null) {
            try {
                stream.close();
                stream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        if (this.context != null) {
            try {
                File file = new File(getLogDir(), tempLogName());
                if (file.exists()) {
                    stream = new FileOutputStream(file, true);
                    bytesWritten = file.length();
                } else {
                    stream = new FileOutputStream(file);
                    bytesWritten = 0;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
        return stream;
    }


    /**
     * Deletes log_last.txt and renames log.temp to it. If log.temp still exists afterwards, it
     * deletes it so the next open starts empty; returns false only when that delete fails.
     */
    private boolean rotateLogFile() {
        synchronized (lock) {
            File file = new File(getLogDir(), tempLogName());
            File last = new File(getLogDir(), lastLogName());
            if (last.exists()) {
                last.delete();
            }
            file.renameTo(last);
            if (file.exists()) {
                return file.delete();
            }
            return true;
        }
    }


    private String nowLogName() {
        return "log_now.txt";
    }

    private String lastLogName() {
        return "log_last.txt";
    }

    private String tempLogName() {
        return "log.temp";
    }

    /**
     * All five static entry points pass 0x101, meaning console plus file; the sink and
     * logcat-capture bits are never set from them.
     */
    public static void error(String tag, String message) {
        getInstance().logMessage(tag, message, 0x101, Log.ERROR);
    }

    public static void verbose(String tag, String message) {
        getInstance().logMessage(tag, message, 0x101, Log.VERBOSE);
    }

    public static void debug(String tag, String message) {
        getInstance().logMessage(tag, message, 0x101, Log.DEBUG);
    }

    public static void info(String tag, String message) {
        getInstance().logMessage(tag, message, 0x101, Log.INFO);
    }

    public static void warn(String tag, String message) {
        getInstance().logMessage(tag, message, 0x101, Log.WARN);
    }

    /**
     * Levels other than these five, such as Log.ASSERT, print nothing.
     */
    private void printToLogcat(String tag, String message, int level) {

        switch (level) {
            case Log.VERBOSE:
                Log.v(tag, message);
                break;
            case Log.INFO:
                Log.i(tag, message);
                break;
            case Log.WARN:
                Log.w(tag, message);
                break;
            case Log.ERROR:
                Log.e(tag, message);
                break;
            case Log.DEBUG:
                Log.d(tag, message);
                break;
        }

    }

    /**
     * The size check uses the count from before the write. At 10 MiB (10,485,760 bytes) or more,
     * the line is not written; the stream is closed, the file rotated, and the same line queued
     * again so that it lands in the new file.
     */
    private void writeToFile(final String tag, final String message, final int level) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.execute(new Runnable() {
            public void run() {
              synchronized (lock) {
                OutputStream outputStream = openStream();
                if (outputStream != null) {
                    try {
                        String formatLine = formatLine(tag, message);
                        byte[] output = formatLine.getBytes("utf-8");
                        if (bytesWritten < 10*1024*1024) {
                            outputStream.write(output);
                            outputStream.write("\r\n".getBytes());
                            //将缓冲区中内容写入到文件中
                            outputStream.flush();
                            bytesWritten += output.length;
                        } else {
                            closeStream();
                            if (rotateLogFile()) {
                                // This only enqueues another task, which runs after the current
                                // one has released the lock.
                                writeToFile(tag, message, level);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
              }
            }
        });
    }

    /**
     * Has an empty body, so the 0x10 destination has no effect.
     */
    private void writeSink(String tag, String message, int level) {

    }


    /**
     * Also zeroes bytesWritten, but only when a stream was open.
     */
    private void closeStream() {
        try {
            if (stream != null) {
                stream.close();
                stream = null;
                bytesWritten = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When not appending, the target is deleted first. A missing source then leaves no target at
     * all, or an untouched one when appending. Copying uses 10 KiB chunks and stops at the length
     * read up front, so bytes appended later are not copied.
     */
    private void copyFile(File sourceFile, File targetFile, boolean append) throws IOException {

        if (!append && targetFile.exists()) {
            targetFile.delete();
        }
        if (sourceFile == null || !sourceFile.exists()) {
            return;
        }

        long sourceLength = sourceFile.length();

        FileOutputStream outputStream = new FileOutputStream(targetFile, append);
        FileInputStream inputStream = new FileInputStream(sourceFile);

        long bytesCopied = 0;
        byte[] bytesBuffer = new byte[10 * 1024];
        while (bytesCopied < sourceLength) {
            int readCount = inputStream.read(bytesBuffer);
            outputStream.write(bytesBuffer, 0, readCount);
            bytesCopied += readCount;
        }

        inputStream.close();
        outputStream.close();
    }

    /**
     * Writes a zip holding one entry named after the input file. Returns false when the input is
     * missing or anything throws, and creates only one missing level of parent directory.
     */
    private boolean zipFile(File inputFile, File zipFile) {
        if (!inputFile.exists()) {
            return false;
        }

        File parent = zipFile.getParentFile();
        if (!parent.exists()) {
            parent.mkdir();
        }
        try {
            FileInputStream inputStream = new FileInputStream(inputFile);
            FileOutputStream outputStream = new FileOutputStream(zipFile);
            ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
            byte[] buffer = new byte[1024];

            ZipEntry zipEntry = new ZipEntry(inputFile.getName());

            //将创建的zip添加到压缩文件输出流  这一步很重要不然会出异常
            zipOutputStream.putNextEntry(zipEntry);
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                zipOutputStream.write(buffer, 0, len);
            }
            zipOutputStream.closeEntry();
            inputStream.close();
            zipOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fields are not zero-padded: at 9:05:07 and 9 ms the time prints as "9:5:7:9", after the
     * month-day pair and before the message.
     */
    private String formatLine(String tag, String message) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        buffer.setLength(0);
        buffer.append("[");
        buffer.append(tag);
        buffer.append(" : ");
        buffer.append(calendar.get(Calendar.MONTH) + 1);
        buffer.append("-");
        buffer.append(calendar.get(Calendar.DAY_OF_MONTH));
        buffer.append(" ");
        buffer.append(calendar.get(Calendar.HOUR_OF_DAY));
        buffer.append(":");
        buffer.append(calendar.get(Calendar.MINUTE));
        buffer.append(":");
        buffer.append(calendar.get(Calendar.SECOND));
        buffer.append(":");
        buffer.append(calendar.get(Calendar.MILLISECOND));
        buffer.append("] ");
        buffer.append(message);

        return buffer.toString();
    }

    /**
     * Returns the first frame after the logger's own frames. If none is found, it falls back to
     * the fixed index 3.
     */
    public static StackTraceElement callerElement() {
        // Frames from FileLogger's inner classes carry a different class name, so they also count
        // as non-logger frames.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        boolean inLogger = false;
        for (StackTraceElement element : trace) {
            boolean isLogger = element.getClassName().equals(FileLogger.class.getName());
            if (inLogger && !isLogger) {
                return element;
            }
            inLogger |= isLogger;
        }
        return trace[3];
    }


    private static String formatElement(StackTraceElement element) {
        String className = element.getClassName();
        String classSimpleName = className.substring(className.lastIndexOf(".") + 1);
        String info = String.format("%s.%s(L:%d)", classSimpleName, element.getMethodName(), element.getLineNumber());
        return !TextUtils.isEmpty(prefix) ? prefix + ":" + info : info;
    }

    /**
     * Any exception while finding the frame is swallowed, and the text comes back unchanged.
     */
    private String prependCaller(String message) {
        try {
            StackTraceElement element = callerElement();
            message = formatElement(element) + "  " + message;
        } catch (Exception e) {
        }
        return message;
    }

    /**
     * Lazily creates the shared instance, checking again inside the class lock so only one is
     * created.
     */
    public static FileLogger getInstance() {
        if (instance == null) {
            synchronized (FileLogger.class) {
                if (instance == null) {
                    instance = new FileLogger();
                }

            }
        }
        return instance;
    }

    // destination bits: 0x1 console, 0x10 sink, 0x100 file, 0x1000 system logcat capture
    protected void log(String tag, String message, int destination, int level, boolean force) {
        // force bypasses only the enabled flag, not the level check below.
        if (!force) if (!enabled) return;
        if (tag == null) tag = "TAG_NULL";
        if (message == null) message = "MSG_NULL";

        if (level >= logLevel) {
            if ((destination & 0x1) != 0) {
                // Caller info is prepended to the tag, not the message, and only for console
                // output.
                printToLogcat(withCallerInfo ? prependCaller(tag) : tag, message, level);
            }

            if ((destination & 0x10) != 0) {
                writeSink(tag, message, level);
            }

            if ((destination & 0x100) != 0) {
                writeToFile(tag, message, level);
            }
            // The capture thread starts once; later calls with this bit do nothing while the field
            // is set, and the thread clears it when the logcat stream ends.
            if ((destination & 0x1000) != 0) {
                if (logcatThread == null) {
                    logcatThread = new LogcatThread();
                    logcatThread.start();
                }

            }
        }
    }

    /**
     * Runs "logcat -v time" and writes each line to the file under tag SysLog until the output
     * ends. These lines go straight to writeToFile, bypassing the enabled flag and the level
     * check.
     */
    class LogcatThread extends Thread {
        Process process;
        boolean stopped = false;

        @Override
        public void run() {
            try {
                Log.i("PaintLogThread", "shutdown");
                ArrayList<String> commands = new ArrayList<>();//命令
                commands.add("logcat");
                commands.add("-v");
                commands.add("time");
                process = Runtime.getRuntime().exec(commands.toArray(new String[commands.size()]));
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                while (!stopped) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        Log.i("PaintLogThread:", "readLine==null");
                        break;
                    }
                    writeToFile("SysLog", line, Log.VERBOSE);
                }
                bufferedReader.close();
                if (process != null) {
                    process.destroy();
                }
                process = null;
                logcatThread = null;

                Log.i("PaintLogThread:", "end PaintLogThread:" );
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("DemoLog", "logcatToFile Exception:" + e.toString());
            }
        }
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Rebuilds log_now.txt, replaces any existing export file and zips log_now.txt into it;
     * returns false before init or when zipping fails.
     */
    public boolean exportLog(String exportFilePath) {
        if (context == null) {
            return false;
        }
        backLogFile();
        File exportFile = new File(exportFilePath);
        if (exportFile.exists()) {
            exportFile.delete();
        }
        File file = new File(getLogDir(), nowLogName());
        return zipFile(file, exportFile);
    }

    /**
     * Runs on the caller's thread and waits on the lock for any write in progress. It closes the
     * stream, writes log_last.txt and then log.temp into a new log_now.txt, and reopens the
     * stream.
     */
    public void backLogFile() {

        if (context == null) {
            return;
        }
        File logDir = getLogDir();
        synchronized (lock) {
            try {
                closeStream();
                File fileNow = new File(logDir, nowLogName());
                if (fileNow.exists()) {
                    fileNow.delete();
                }
                try {
                    fileNow.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                File fileLast = new File(logDir, lastLogName());
                File fileTemp = new File(logDir, tempLogName());
                copyFile(fileLast, fileNow, false);
                copyFile(fileTemp, fileNow, true);
                openStream();
            } catch (IOException e) {
                e.printStackTrace();
                Log.w("DemoLog", "backLogFile fail:" + e.toString());
            }

        }
    }

    public File getLogFile(String fileName) {
        return new File(getLogDir(), fileName);
    }

    /**
     * With external storage mounted, the directory is files/log under the external app directory;
     * otherwise it is the internal files root. It is created when missing, and a context is
     * required.
     */
    public File getLogDir() {
        File file;
        if (AppFileUtils.isExternalStorageMounted()) {
            file = context.getExternalFilesDir(null);
            file = new File(file, "/log");
            if (file.exists()) {
                return file;
            }
        } else {
            file = context.getFilesDir();
            if (file.exists()) {
                return file;
            }
        }
        file.mkdirs();
        return file;
    }

    /**
     * Stores the application context, which all file methods need, and sets both flags; until this
     * runs, file output is skipped.
     */
    public void init(Context context, boolean enabled, boolean withCallerInfo) {
        this.context = context.getApplicationContext();
        this.enabled = enabled;
        this.withCallerInfo = withCallerInfo;
    }

    /**
     * Used by the static entry points; passes force as false, so disabled loggers drop the
     * message.
     */
    protected void logMessage(String tag, String message, int destination, int level) {
        log(tag, message, destination, level, false);
    }

}
