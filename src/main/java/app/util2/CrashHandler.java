/*
 * Installs itself as the process-wide default handler for uncaught exceptions as soon as it is
 * constructed. On each crash it appends a text report to crashlog.txt in a crash directory and
 * also passes the report to FileLogger. The report holds a timestamp, a device line, a package
 * line, the thread and the stack traces of the throwable chain. JSONException and
 * UnsatisfiedLinkError crashes end there, and the process is killed only when they were thrown on
 * the main thread. Every other crash posts a toast, is sent to Crashlytics unless debug is set,
 * and then kills the process.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import org.json.JSONException;

import task.AsyncTask2;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Application context, used for package lookups, display metrics, the toast and the storage
     * directories.
     */
    private Context context;
    /**
     * When true, crashes are not sent to Crashlytics; the file report is written either way.
     */
    private final boolean debug;

    public CrashHandler(Context context, boolean debug) {
        this.context = context.getApplicationContext();
        this.debug = debug;
        FileLogger.debug("CrashHandler", "CrashHandler : debug=" + debug);
        // Replaces whatever default handler was installed before without keeping a reference to
        // it, so after this the process ends only through the killProcess calls below.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Uses the app-specific external files directory when AppFileUtils reports external storage as
     * mounted, otherwise the internal files directory, and creates it if it is missing.
     */
    public static File getBaseDir(Context context) {
        File file;
        if (AppFileUtils.isExternalStorageMounted()) {
            file = context.getExternalFilesDir(null);
        } else {
            file = context.getFilesDir();
        }
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * Pattern yyyy/MM/dd HH:mm:ss in the default time zone, with a CRLF appended so it forms the
     * report's first line.
     */
    private String currentTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return format.format(new Date()) + "\r\n";
    }

    /**
     * A "crash" subdirectory of getBaseDir, created on demand; saveCrashLog keeps its single log
     * file here.
     */
    public static File getCrashDir(Context context) {
        File file = getBaseDir(context);
        file = new File(file, "/crash/");

        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();
        // saveCrashLog returns null when writing fails; FileLogger turns a null message into
        // MSG_NULL and writes nothing at all unless it has been enabled.
        FileLogger.error("CrashHandler", saveCrashLog(thread, throwable));

        // These two types skip the toast and Crashlytics; on a background thread the method just
        // returns, so only that thread dies and the app keeps running.
        if (throwable instanceof JSONException) {
            if (thread == Looper.getMainLooper().getThread()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return;
        } else if (throwable instanceof UnsatisfiedLinkError) {
            throwable.printStackTrace();
            if (thread == Looper.getMainLooper().getThread()) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return;
        }
        showCrashToast(throwable);
        // Crashlytics runs only in release mode, and it runs after the toast has been posted but
        // before the sleep and the kill.
        if (!debug) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
        try {
            // Off the main thread, leaves the posted toast 2 s to appear before the process is killed.
            if (thread != Looper.getMainLooper().getThread()) {
                Thread.sleep(2000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * Produces "PackageName=...; VersionName=...; VersionCode=...\r\n", or an empty string if the
     * package lookup throws NameNotFoundException.
     */
    private String appInfo() {
        StringBuffer info = new StringBuffer();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String versionName = pi.versionName;
            int versionCode = pi.versionCode;

            info.append("PackageName=");
            info.append(context.getPackageName());
            info.append("; VersionName=");
            info.append(versionName);
            info.append("; VersionCode=");
            info.append(versionCode);
            info.append("\r\n");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info.toString();
    }

    /**
     * Builds one dash-separated line:
     * Android_<release>-<versionCode>-<SDK_INT>-<height>*<width>-<model>. Dashes inside the
     * release and model become underscores so that a dash only ever separates fields; model
     * "ABC-1" is written as ABC_1.
     */
    private String deviceInfo() {
        StringBuilder buffer = new StringBuilder();
        // Falls back to 1 when the package lookup fails, so the field is never empty.
        int versionCode = 1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        buffer.setLength(0);
        buffer.append("Android_")
                .append(Build.VERSION.RELEASE.replace('-', '_'))
                .append("-")
                .append(versionCode)
                .append("-")
                .append(Build.VERSION.SDK_INT)
                .append("-");
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        buffer.append(dm.heightPixels)
                .append("*")
                .append(dm.widthPixels)
                .append("-")
                .append(Build.MODEL.replace('-', '_'))
                .append("\r\n");
        return buffer.toString();
    }


    /**
     * Posts a short toast (duration 0 is Toast.LENGTH_SHORT) with the fixed text "crash" to the UI
     * thread through AsyncTask2's UI executor.
     */
    private void showCrashToast(final Throwable throwable) {
        AsyncTask2.call(new Callable<Object>() {
            @Override
            public Object call() {
                Toast toast = Toast.makeText(context, "crash", 0);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
                return null;
            }
        }, AsyncTask2.UI_THREAD_EXECUTOR);
    }


    /**
     * Returns the exact text appended to the file, or null when throwable is null or an
     * IOException occurs.
     */
    private String saveCrashLog(Thread thread, Throwable throwable) {
        if (throwable != null) {
            File crashlogDir = getCrashDir(context);
            File logfile = new File(crashlogDir, "crashlog.txt");
            if (!logfile.exists()) {
                try {
                    logfile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // 1 << 21 is 2,097,152 bytes (2 MiB); a larger file is deleted, and the append
                // stream below recreates it empty, so this report starts a fresh file.
                if (logfile.length() > 1 << 21) {
                    logfile.delete();
                }
            }

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(logfile, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The blank-line separator is written only when earlier reports exist, so a new or
                // freshly deleted file starts directly with the timestamp.
                if (logfile.length() != 0) {
                    baos.write("\r\n\r\n".getBytes("utf-8"));
                }
                baos.write(currentTimestamp().getBytes("utf-8"));
                baos.write(deviceInfo().getBytes("utf-8"));
                baos.write(appInfo().getBytes("utf-8"));
                if (thread != null) {
                    baos.write(thread.toString().getBytes("utf-8"));
                }
                baos.write("\r\n".getBytes("utf-8"));

                // Prints the throwable and then each of its causes in turn into the same buffer,
                // so the whole report goes to the file in a single write.
                PrintStream printStream = new PrintStream(baos);
                int times = 0;
                Throwable temp = throwable;
                while (temp != null) {
                    // Logs the loop counter once for each throwable in the cause chain (0, 1,
                    // ...), provided FileLogger is enabled.
                    FileLogger.error("CrashHandler", "times " + times);
                    temp.printStackTrace(printStream);
                    temp = temp.getCause();
                    times++;
                }
                baos.flush();
                byte[] data = baos.toByteArray();
                fileOutputStream.write(data);
                fileOutputStream.flush();
                fileOutputStream.close();
                baos.close();
                printStream.close();
                // Decodes the same bytes that were written, so the returned string matches the
                // file contents.
                return new String(data, "utf-8");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;
    }
}
