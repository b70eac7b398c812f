/*
 * Writers format a timestamped line and append it to current.log under LOCK, closing the file off
 * when it passes the size limit. checkUploadLog closes it off again, takes a snapshot of the
 * closed files and hands them to a worker thread that uploads each one. LOCK guards the append,
 * rename, trim and delete steps, while isUploading stops a second upload from starting before the
 * worker ends. When init was not called, the directory is resolved lazily from Constant.activity,
 * and nothing is written until some Context is available.
 */
package com.bravalio.platform.android.log;

import android.content.Context;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's own log file, kept in the app's files dir under xyd_sdk_log/. Lines are appended to
 * current.log; that file is closed off as log_<millis>.log when it grows past MAX_FILE_SIZE or when
 * checkUploadLog runs, and the closed files are what checkUploadLog sends to the platform.
 * Writing never touches the network, so the request code may log its own failures here.
 */
public class SDKLog {
    public enum Level {
        INFO,
        ERROR
    }

    private static final String LOG_DIR_NAME = "xyd_sdk_log";
    private static final String CURRENT_FILE_NAME = "current.log";
    private static final String CLOSED_PREFIX = "log_";
    private static final String CLOSED_SUFFIX = ".log";
    private static final String UPLOAD_PATH = "apis/sdk/upload_sdk_log";
    /** current.log is closed off once it is larger than this. */
    private static final long MAX_FILE_SIZE = 256 * 1024;
    /** At most this many closed files are kept; the oldest go first. */
    private static final int MAX_CLOSED_FILES = 10;

    /**
     * Guards logDir and every append, rename, trim and delete on the directory's files.
     */
    private static final Object LOCK = new Object();
    private static File logDir;
    /**
     * Set under LOCK before the worker starts and cleared by the worker in its finally block;
     * volatile because that clear happens outside LOCK.
     */
    private static volatile boolean isUploading = false;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        synchronized (LOCK) {
            // A second call replaces logDir; a failed mkdirs is only logged, and later appends
            // then fail and are logged in writeTOFile's catch.
            logDir = new File(context.getFilesDir(), LOG_DIR_NAME);
            if (!logDir.exists() && !logDir.mkdirs()) {
                XinydUtils.logE("SDKLog: cannot create " + logDir.getAbsolutePath());
            }
        }
    }

    /** Every caller logs a failure with it, so the line is written at ERROR level. */
    public static void writeTOFileLog(String msg, String tag) {
        writeTOFile(msg, tag, Level.ERROR);
    }

    public static void writeTOFile(String msg, String tag, Level level) {
        // Only ERROR lines also go to logcat; INFO lines reach the file only.
        if (level == Level.ERROR) {
            XinydUtils.logE("[" + tag + "] " + msg);
        }
        // Built outside LOCK so the locked section holds only the file work; a fresh
        // SimpleDateFormat is made per call because that class is not thread-safe, and a null
        // level is written as INFO.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " [" + (level == null ? Level.INFO : level) + "] [" + tag + "] " + msg + "\n";
        synchronized (LOCK) {
            File dir = getLogDir();
            // Null only while init was never called and Constant.activity is null; the line is
            // then dropped.
            if (dir == null) {
                return;
            }
            File current = new File(dir, CURRENT_FILE_NAME);
            // Opened in append mode and closed after each line, so nothing is buffered between
            // calls and the length check below sees every byte written.
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(current, true), StandardCharsets.UTF_8)) {
                writer.write(line);
            } catch (Exception e) {
                XinydUtils.logE("SDKLog write failed: " + e.getMessage());
                return;
            }
            // Checked after the write, so the line that crosses the limit stays in the file being
            // closed off, which can end up one line over MAX_FILE_SIZE.
            if (current.length() > MAX_FILE_SIZE) {
                closeCurrentFile(dir);
            }
        }
    }

    public static void writeExceptionLog(Exception e) {
        if (e == null) {
            return;
        }
        writeTOFile(XinydNetwork.getExceptionAllInfo(e), e.getClass().getSimpleName(), Level.ERROR);
    }

    /**
     * Closes off current.log and sends every closed log file, one request each, on a worker
     * thread. A file is deleted once the platform answers error_code 0; the others stay for the
     * next call. A call while an upload is running does nothing.
     */
    public static void checkUploadLog() {
        final File[] files;
        synchronized (LOCK) {
            File dir = getLogDir();
            // Both checks run under LOCK, so two callers cannot both pass and start two workers.
            if (dir == null || isUploading) {
                return;
            }
            // Closing off first puts the lines written so far into this upload; it also trims to
            // MAX_CLOSED_FILES before the list is taken.
            closeCurrentFile(dir);
            // The array is a snapshot: files closed while the worker runs wait for the next call.
            files = listClosedFiles(dir);
            if (files.length == 0) {
                return;
            }
            isUploading = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (final File file : files) {
                        uploadFile(file);
                    }
                } finally {
                    isUploading = false;
                }
            }
        }).start();
    }

    private static void uploadFile(final File file) {
        String content;
        try {
            content = readFile(file);
        } catch (Exception e) {
            XinydUtils.logE("SDKLog read failed: " + e.getMessage());
            return;
        }
        if (content.isEmpty()) {
            file.delete();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("log_name", file.getName());
        params.put("log_content", content);
        XinydNetwork.makeRequest(params, UPLOAD_PATH, new XinydInterface.onRequestListener() {
            @Override
            public void onResult(int code, String msg, JSONObject data) {
                XinydUtils.logD("upload sdk log " + file.getName() + ": " + (data != null ? data.toString() : msg));
                // Both a zero code and a data object are needed; any other answer keeps the file
                // for the next checkUploadLog.
                if (code == 0 && data != null) {
                    synchronized (LOCK) {
                        file.delete();
                    }
                }
            }
        });
    }

    private static File getLogDir() {
        // Lazy init from the current activity lets writers log before init is called; this runs
        // under LOCK, which init takes again re-entrantly.
        if (logDir == null && Constant.activity != null) {
            init(Constant.activity);
        }
        return logDir;
    }

    /** Renames a non-empty current.log to log_<millis>.log and trims the closed files. */
    private static void closeCurrentFile(File dir) {
        File current = new File(dir, CURRENT_FILE_NAME);
        if (current.exists() && current.length() > 0) {
            long stamp = System.currentTimeMillis();
            File closed = new File(dir, CLOSED_PREFIX + stamp + CLOSED_SUFFIX);
            // Bumps the stamp by one millisecond until the name is free, so two closes in the same
            // millisecond give log_N.log and log_<N+1>.log.
            while (closed.exists()) {
                stamp++;
                closed = new File(dir, CLOSED_PREFIX + stamp + CLOSED_SUFFIX);
            }
            if (!current.renameTo(closed)) {
                XinydUtils.logE("SDKLog: cannot close " + current.getAbsolutePath());
            }
        }
        File[] closedFiles = listClosedFiles(dir);
        // Runs even when nothing was renamed; the list is oldest first, so with 13 closed files i
        // goes 0 to 2 and the three oldest are deleted.
        for (int i = 0; i < closedFiles.length - MAX_CLOSED_FILES; i++) {
            closedFiles[i].delete();
        }
    }

    /** Closed files, oldest first (the names carry the time they were closed). */
    private static File[] listClosedFiles(File dir) {
        File[] files = dir.listFiles((d, name) -> name.startsWith(CLOSED_PREFIX) && name.endsWith(CLOSED_SUFFIX));
        if (files == null) {
            return new File[0];
        }
        // Sorted by the number in the name rather than as strings, so log_999.log comes before
        // log_1000.log; a name whose middle does not parse sorts as 0, so it comes first and is
        // trimmed first.
        Arrays.sort(files, (a, b) -> Long.compare(stampOf(a), stampOf(b)));
        return files;
    }

    private static long stampOf(File file) {
        String name = file.getName();
        try {
            return Long.parseLong(name.substring(CLOSED_PREFIX.length(), name.length() - CLOSED_SUFFIX.length()));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8, the charset writeTOFile writes
     * with.
     */
    static String readFile(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
