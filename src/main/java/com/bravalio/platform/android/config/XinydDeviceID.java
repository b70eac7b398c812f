/*
 * Keeps the device id in Constant.deviceID and in a small file in two places. The external copy
 * lies in <external>/downloads/<packageName>/device. setDeviceID updates the field and both files
 * together. The directory helper and the size-limited read and write helpers are shared with
 * XinydAttributeLanguage and with the push token file.
 */
package com.bravalio.platform.android.config;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The device id kept in a small file, both in the app's files dir and in
 * <external>/downloads/<packageName>/device, so that it survives a reinstall when the external copy
 * is still there.
 */
public class XinydDeviceID {
    /**
     * The file name used in both the internal and the external directory.
     */
    public static final String DEVICE_ID_FILE_NAME = "xyd_device_id";

    /**
     * Reads the device id stored in dirPath. Gives "" when the file is missing or unreadable.
     */
    public static String getDeviceIDFromFile(String dirPath) {
        // A null or empty dir gives "" without touching the file system.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        return readSmallFile(new File(dirPath, DEVICE_ID_FILE_NAME));
    }

    /**
     * Makes id the device id: sets Constant.deviceID and writes it to both places. A place that
     * cannot be written (no external storage, no permission) is skipped.
     */
    public static void setDeviceID(String id) {
        // null is stored as "" so both files are written and the field is never null.
        if (id == null) {
            id = "";
        }
        Constant.deviceID = id;
        // The internal copy needs Constant.activity; without it only the external copy is written.
        if (Constant.activity != null) {
            writeSmallFile(new File(Constant.activity.getFilesDir(), DEVICE_ID_FILE_NAME), id);
        }
        String externalDir = getExternalDeviceDir();
        if (externalDir != null) {
            writeSmallFile(new File(externalDir, DEVICE_ID_FILE_NAME), id);
        }
        XinydUtils.logD("setDeviceID: " + id);
    }

    /**
     * The external directory shared by the device id and attribute language files, the same path
     * initSDK reads: <external>/downloads/<packageName>/device. null without external storage.
     */
    static String getExternalDeviceDir() {
        // Depends on Constant.packageName being set first; otherwise the path has "null" as that
        // part.
        String externalPath = XinydFileUtils.getExternalStoragePath(false);
        if (externalPath == null) {
            return null;
        }
        return externalPath + "/downloads/" + Constant.packageName + "/device";
    }

    /**
     * Reads a small text file (at most 4 KB), trimmed. "" when it is missing or cannot be read.
     * Also used for the push token file.
     */
    public static String readSmallFile(File file) {
        // A missing path or a directory both read as "".
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // At most 4096 bytes are read: a 10000-byte file gives its first 4096 bytes, and an
            // empty file gives a zero-length buffer and so "".
            byte[] buffer = new byte[(int) Math.min(file.length(), 4096)];
            int total = 0;
            int length;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or the stream ends.
            while (total < buffer.length && (length = in.read(buffer, total, buffer.length - total)) != -1) {
                total += length;
            }
            // Trimming drops a trailing newline from hand-edited files. A multi-byte character cut
            // at the 4096-byte limit decodes as a replacement character.
            return new String(buffer, 0, total, StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            XinydUtils.logE("read " + file.getAbsolutePath() + " failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * Writes value as the whole content of file, making its directory first. Returns false when
     * the file cannot be written.
     */
    public static boolean writeSmallFile(File file, String value) {
        try {
            File dir = file.getParentFile();
            // Missing parent directories are created, so the first write to the external path
            // works on a fresh device.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                XinydUtils.logE("cannot make dir " + dir.getAbsolutePath());
                return false;
            }
            // false opens the file in overwrite mode, so a shorter value leaves no bytes of the
            // old one behind.
            try (OutputStream out = new FileOutputStream(file, false)) {
                out.write(value.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            XinydUtils.logE("write " + file.getAbsolutePath() + " failed: " + e.getMessage());
            // A null value also ends here, through the exception from getBytes.
            return false;
        }
    }
}
