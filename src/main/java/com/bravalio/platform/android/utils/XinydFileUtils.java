/*
 * Gives the SDK its storage paths and restores the last player. getExternalStoragePath finds the
 * root of the primary or a removable volume, using volumePath to read the path for the API level.
 * getLocalFile builds a file path under the app's external files dir, with fallbacks.
 * initPlayerInfo reads a small JSON file into Constant. The removable lookup and initPlayerInfo
 * need Constant.activity to be set; without it they return null or do nothing.
 */
package com.bravalio.platform.android.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

/**
 * File locations used by the SDK.
 */
public class XinydFileUtils {
    /** The last player of this install, in the app's files dir: {"player_id": ..., "server_id": ...}. */
    private static final String PLAYER_INFO_FILE = "xyd_player_info";

    /**
     * Root path of a mounted external storage volume: the primary (built-in) one when isRemovable
     * is false, a removable one (SD card) when it is true. Null when there is no such volume.
     */
    public static String getExternalStoragePath(boolean isRemovable) {
        try {
            if (!isRemovable) {
                // The primary volume counts only in the MEDIA_MOUNTED state; any other state gives
                // null.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File dir = Environment.getExternalStorageDirectory();
                    return dir != null ? dir.getAbsolutePath() : null;
                }
                return null;
            }
            Context context = Constant.activity;
            if (context == null) {
                return null;
            }
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager == null) {
                return null;
            }
            List<StorageVolume> volumes = storageManager.getStorageVolumes();
            // The first mounted removable volume with a non-empty path wins; non-removable and
            // unmounted volumes are skipped.
            for (StorageVolume volume : volumes) {
                if (!volume.isRemovable() || !Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                    continue;
                }
                String path = volumePath(volume);
                if (!TextUtils.isEmpty(path)) {
                    return path;
                }
            }
        } catch (Exception e) {
            // Any failure, including the reflective lookup in volumePath, is logged and falls
            // through to null.
            XinydUtils.logE("getExternalStoragePath: " + e.getMessage());
        }
        return null;
    }

    /**
     * Restores the last player of this install (Constant.currentPlayerID, Constant.serverId) from
     * the player-info file in the app's files dir, so the first requests of a start carry the
     * player id. Values already set are kept; without the file nothing changes.
     */
    public static void initPlayerInfo() {
        Context context = Constant.activity;
        if (context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), PLAYER_INFO_FILE);
        if (!file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // The whole file is read before parsing, so a damaged file fails here and both fields
            // stay untouched.
            JSONObject info = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            String playerId = info.optString("player_id", "");
            String serverId = info.optString("server_id", "");
            // Only empty fields are filled, so an id already set in this start is kept over the
            // stored one.
            if (TextUtils.isEmpty(Constant.currentPlayerID) && !TextUtils.isEmpty(playerId)) {
                Constant.currentPlayerID = playerId;
            }
            if (TextUtils.isEmpty(Constant.serverId) && !TextUtils.isEmpty(serverId)) {
                Constant.serverId = serverId;
            }
            XinydUtils.logD("player info restored: " + info);
        } catch (Exception e) {
            XinydUtils.logE("initPlayerInfo: " + e.getMessage());
        }
    }

    /**
     * A file in the app's external files dir: getExternalFilesDir(type) (null: its root), then the
     * folder dirName when it is not empty, then fileName. Missing folders are made. Without external
     * storage the app's files dir is used instead. The file itself is not created.
     */
    public static File getLocalFile(Context context, String type, String dirName, String fileName) {
        Context ctx = context != null ? context : Constant.activity;
        File base = null;
        if (ctx != null) {
            try {
                base = ctx.getExternalFilesDir(type);
            } catch (Exception e) {
                XinydUtils.logE("getExternalFilesDir: " + e.getMessage());
            }
            if (base == null) {
                // The fallback keeps the same layout under the internal files dir, e.g. type
                // Pictures, dir chat and file a.jpg give files/Pictures/chat/a.jpg.
                base = TextUtils.isEmpty(type) ? ctx.getFilesDir() : new File(ctx.getFilesDir(), type);
            }
        } else {
            // With no context at all, the type is dropped and only dirName and fileName go under
            // the JVM temp dir.
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        File dir = TextUtils.isEmpty(dirName) ? base : new File(base, dirName);
        // A folder that cannot be made is only logged; the File is still returned, so opening it
        // for writing then fails.
        if (!dir.exists() && !dir.mkdirs()) {
            XinydUtils.logE("getLocalFile: cannot create " + dir.getAbsolutePath());
        }
        return new File(dir, fileName);
    }

    private static String volumePath(StorageVolume volume) throws Exception {
        // From API 30 the volume gives its directory directly; before that, the path comes from a
        // getPath method looked up by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File dir = volume.getDirectory();
            return dir != null ? dir.getAbsolutePath() : null;
        }
        Method getPath = StorageVolume.class.getMethod("getPath");
        return (String) getPath.invoke(volume);
    }
}
