/*
 * Computes CRC-32 checksums of the app's bundled native anti-spam library and returns them as JSON
 * text keyed by path. getAntiSpamCRC first opens the installed APK as a zip and checksums the
 * library entry under each ABI the device supports. Only if that pass adds nothing does it ask the
 * class loader for the extracted library's file path and checksum that file instead. Both routes
 * end in the same stream-based calculateCRC overload. Errors are logged and simply leave fewer
 * keys, so callers get "{}" rather than an exception.
 */
package com.bravalio.platform.android.antispam;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public final class CRCUtils {
 private static final String TAG = "xydSDK_Anti";

    /**
     * so 库名称
     */
    private static final String SO_NAME = "AntiSpam";
    /**
     * Resolves to "libAntiSpam.so", the file name pattern Android uses for packaged native
     * libraries.
     */
    private static final String SO_FILE_NAME = "lib" + SO_NAME + ".so";

    private CRCUtils() {
    }

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile CRCUtils sInstance;

    /**
     * The outer check skips locking once the instance exists; the inner check under the class lock
     * stops two racing threads from each creating one.
     */
    public static CRCUtils getInstance() {
        if (sInstance == null) {
            synchronized (CRCUtils.class) {
                if (sInstance == null) {
                    sInstance = new CRCUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each value is the unsigned CRC-32 held in a long; a null context, an unreadable APK path or
     * no library found all yield "{}".
     */
    public String getAntiSpamCRC(Context context) {
        JSONObject jsonObject = new JSONObject();
        if (context == null) {
            return jsonObject.toString();
        }

        Context appContext = context.getApplicationContext();
        String apkPath;
        try {
            // sourceDir is the path of the base APK, which is opened as a zip archive below.
            apkPath = appContext.getApplicationInfo().sourceDir;
        } catch (Exception e) {
            Log.e(TAG, "get apk path error", e);
            return jsonObject.toString();
        }

        if (TextUtils.isEmpty(apkPath)) {
            return jsonObject.toString();
        }

        try (ZipFile zipFile = new ZipFile(apkPath)) {
            // Every supported ABI whose library entry exists adds its own key, so an APK packing
            // several ABIs can produce several entries.
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            if (supportedAbis != null) {
                for (String abi : supportedAbis) {
                    if (TextUtils.isEmpty(abi)) {
                        continue;
                    }

                    // For the ABI "arm64-v8a" this gives "lib/arm64-v8a/libAntiSpam.so".
                    String entryPath = "lib/" + abi + "/" + SO_FILE_NAME;
                    ZipEntry entry = zipFile.getEntry(entryPath);
                    if (entry == null) {
                        continue;
                    }

                    // Each entry has its own try, so one unreadable entry does not drop the
                    // checksums of the others.
                    try (InputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entry))) {
                        jsonObject.put(entryPath, calculateCRC(inputStream));
                    } catch (Exception e) {
                        Log.e(TAG, "calculate crc from zip entry failed: " + entryPath, e);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "open apk zip failed", e);
        }

        try {
            // The fallback runs only when the zip pass produced nothing, for example when the APK
            // has no matching entry or could not be opened.
            if (jsonObject.length() == 0) {
                String libraryPath = getLibraryPath(appContext);
                if (!TextUtils.isEmpty(libraryPath)) {
                    jsonObject.put(libraryPath, calculateCRC(libraryPath));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "calculate crc from lib path failed", e);
        }
        return jsonObject.toString();
    }

    /**
     * findLibrary is protected on ClassLoader, so it is reached through reflection; it takes the
     * bare library name and returns an absolute path, or null when the loader cannot find it.
     */
    public String getLibraryPath(Context context) {
        if (context == null) {
            return null;
        }

        try {
            ClassLoader classLoader = context.getClassLoader();
            Method findLibrary = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            findLibrary.setAccessible(true);
            Object result = findLibrary.invoke(classLoader, SO_NAME);
            return result instanceof String ? (String) result : null;
        } catch (Exception e) {
            Log.e(TAG, "getLibraryPath failed", e);
            return null;
        }
    }

    /**
     * Reads 8 KB chunks so the file is never held whole in memory; the result lies in 0 to
     * 4294967295, and the stream stays open for the caller to close.
     */
    public long calculateCRC(InputStream inputStream) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            crc.update(buffer, 0, length);
        }
        return crc.getValue();
    }

    /**
     * An empty or null path returns 0 without touching the file system; a missing file makes
     * FileInputStream throw.
     */
    public long calculateCRC(String filePath) throws IOException {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(filePath))) {
            return calculateCRC(inputStream);
        }
    }
}
