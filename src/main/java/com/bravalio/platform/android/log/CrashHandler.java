/*
 * Captures uncaught exceptions into files under the app's files dir and uploads them on a later
 * call. getInstance builds the single instance with double-checked locking. The constructor makes
 * it the default handler and keeps the earlier handler so that one still receives the crash. On a
 * crash, saveCrash writes a text header and the stack trace before the crash is handed on.
 * reportCrash later lists those files and sends each from a background thread, with isReporting
 * keeping runs from overlapping. Both depend on Constant.activity to find the crash directory;
 * without it nothing is saved or sent.
 */
package com.bravalio.platform.android.log;

import android.content.Context;
import android.os.Build;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps crashes for the next start. The first getInstance() installs this object as the default
 * uncaught-exception handler (ahead of the one that was there, which still runs afterwards); a
 * crash is written to xyd_crash/crash_<millis>.log in the app's files dir. reportCrash sends the
 * stored files to the platform and deletes each one the platform accepted.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String CRASH_DIR_NAME = "xyd_crash";
    private static final String UPLOAD_PATH = "apis/sdk/upload_crash_log";

    /**
     * volatile so the double-checked getInstance never hands out a partly built object.
     */
    private static volatile CrashHandler instance;

    /**
     * Captured before this handler replaces it, so every crash is still passed on.
     */
    private final Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Set while a report thread runs, so a second reportCrash returns at once.
     */
    private volatile boolean isReporting = false;

    private CrashHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            saveCrash(thread, throwable);
        } catch (Throwable ignored) {
            // Saving must never hide the original crash.
        }
        // Passing the crash on keeps the usual handling after the file has been written.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        } else {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            throwable.printStackTrace();
        }
    }

    /**
     * Sends each stored crash file (one request each) on a worker thread and deletes the ones the
     * platform answered with error_code 0. With no stored crash nothing is sent.
     */
    public void reportCrash() {
        final File dir = getCrashDir();
        if (dir == null || isReporting) {
            return;
        }
        // Only crash_*.log files are sent; other files in the folder are left alone.
        final File[] files = dir.listFiles((d, name) -> name.startsWith("crash_") && name.endsWith(".log"));
        if (files == null || files.length == 0) {
            return;
        }
        isReporting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The list was made before the thread started, so a crash saved meanwhile
                    // waits for the next call.
                    for (final File file : files) {
                        String content;
                        try {
                            content = SDKLog.readFile(file);
                        } catch (Exception e) {
                            SDKLog.writeExceptionLog(e);
                            continue;
                        }
                        // An empty file carries nothing to send and is deleted at once.
                        if (content.isEmpty()) {
                            file.delete();
                            continue;
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("crash_name", file.getName());
                        params.put("crash_log", content);
                        // Each file is sent with its name and full text; each reply arrives
                        // asynchronously.
                        XinydNetwork.makeRequest(params, UPLOAD_PATH, new XinydInterface.onRequestListener() {
                            @Override
                            public void onResult(int code, String msg, JSONObject data) {
                                XinydUtils.logD("upload crash " + file.getName() + ": " + (data != null ? data.toString() : msg));
                                // Only a reply with code 0 and a data object deletes the file;
                                // otherwise it stays for the next reportCrash.
                                if (code == 0 && data != null) {
                                    file.delete();
                                }
                            }
                        });
                    }
                } finally {
                    isReporting = false;
                }
            }
        }).start();
    }

    private void saveCrash(Thread thread, Throwable throwable) throws Exception {
        File dir = getCrashDir();
        if (dir == null) {
            return;
        }
        StringWriter stack = new StringWriter();
        PrintWriter printer = new PrintWriter(stack);
        throwable.printStackTrace(printer);
        printer.flush();

        // The same millis names the file and fills the time line, so the name and the content
        // match.
        long now = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        // A new SimpleDateFormat per call, since that class is not thread-safe and crashes can
        // come from any thread.
        builder.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(now))).append('\n');
        builder.append("thread: ").append(thread.getName()).append('\n');
        builder.append("app_version: ").append(Constant.appVersion).append('\n');
        builder.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", android ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n");
        builder.append(stack);

        File file = new File(dir, "crash_" + now + ".log");
        // Written as UTF-8 explicitly, not in the platform's default charset.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(builder.toString());
        }
    }

    private static File getCrashDir() {
        // The activity serves as the context; while it is null, crashes are not saved and nothing
        // is reported.
        Context context = Constant.activity;
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), CRASH_DIR_NAME);
        // A folder that cannot be created gives null, which both callers treat as nothing to do.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
