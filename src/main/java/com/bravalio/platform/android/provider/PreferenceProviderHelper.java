/*
 * Handles the device id in three ways. It keeps this app's copy in the SharedPreferences file
 * PREFS_NAME. It reads an id from other apps through their content providers, and it pushes an id
 * to them through those providers. Both provider methods take a JSON array of entries and turn
 * each into a package name with packageOf. They skip empty names and this app's own package, and
 * they build the URI with deviceUri. A failing app is logged and skipped, so it never stops the
 * rest. All methods need Constant.activity and do nothing without it.
 */
package com.bravalio.platform.android.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shares the device id between the games of one maker on a device. Our own copy is kept in
 * SharedPreferences; other apps are read and written through their provider
 * content://<package>.xyd.provider/device (column device_id). The packages to read from and write to
 * come from the apis/sdk/init reply (device_link_read, device_link_write).
 */
public class PreferenceProviderHelper {
    public static final String PREFS_NAME = "xyd_device_provider";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String AUTHORITY_SUFFIX = ".xyd.provider";
    public static final String PATH_DEVICE = "device";
    public static final String COLUMN_DEVICE_ID = "device_id";

    /**
     * Keeps our copy of the device id. An empty id is not stored.
     */
    public static void saveDeviceIdToContentProvider(String deviceId) {
        Context context = Constant.activity;
        if (context == null || TextUtils.isEmpty(deviceId)) {
            return;
        }
        // The copy goes into this app's SharedPreferences under KEY_DEVICE_ID, not into any
        // provider. apply writes it in the background.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_DEVICE_ID, deviceId).apply();
        XinydUtils.logD("saveDeviceIdToContentProvider: " + deviceId);
    }

    /**
     * Asks each listed app, in order, for its device id; the first one found becomes
     * Constant.deviceID only when ours is still empty. Apps that are absent or refuse are skipped.
     */
    public static void getOtherAppDeviceId(JSONArray deviceLinkRead) {
        Context context = Constant.activity;
        if (context == null || deviceLinkRead == null || deviceLinkRead.length() == 0) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        for (int i = 0; i < deviceLinkRead.length(); i++) {
            String pkg = packageOf(deviceLinkRead, i);
            // This app's own package is skipped so that it never queries itself.
            if (TextUtils.isEmpty(pkg) || pkg.equals(context.getPackageName())) {
                continue;
            }
            Cursor cursor = null;
            try {
                cursor = resolver.query(deviceUri(pkg), new String[]{COLUMN_DEVICE_ID}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(COLUMN_DEVICE_ID);
                    // If the cursor has no device_id column, getColumnIndex returns -1, and the
                    // first column is read instead.
                    String otherId = cursor.getString(index >= 0 ? index : 0);
                    if (!TextUtils.isEmpty(otherId)) {
                        XinydUtils.logD("device id from " + pkg + ": " + otherId);
                        // An id we already have is never overwritten, but the loop still stops
                        // below.
                        if (TextUtils.isEmpty(Constant.deviceID)) {
                            Constant.deviceID = otherId;
                        }
                        // The loop ends at the first app that returns a non-empty id, even when
                        // ours was already set, so the apps after it are not asked.
                        return;
                    }
                }
            } catch (Exception e) {
                XinydUtils.logE("getOtherAppDeviceId " + pkg + " failed: " + e.getMessage());
            } finally {
                // The cursor is closed in finally, so it is released on the early return and when
                // an exception is thrown.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Hands deviceId to each listed app through its provider. Apps that are absent or refuse are
     * skipped.
     */
    public static void saveDeviceIdToOtherApp(JSONArray deviceLinkWrite, String deviceId) {
        Context context = Constant.activity;
        if (context == null || deviceLinkWrite == null || deviceLinkWrite.length() == 0 || TextUtils.isEmpty(deviceId)) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        for (int i = 0; i < deviceLinkWrite.length(); i++) {
            String pkg = packageOf(deviceLinkWrite, i);
            if (TextUtils.isEmpty(pkg) || pkg.equals(context.getPackageName())) {
                continue;
            }
            try {
                ContentValues values = new ContentValues();
                values.put(COLUMN_DEVICE_ID, deviceId);
                // insert returns the URI the other app's provider chose, or null. It is only
                // logged, so a refusal that does not throw counts as nothing.
                Uri result = resolver.insert(deviceUri(pkg), values);
                XinydUtils.logD("saveDeviceIdToOtherApp " + pkg + ": " + result);
            } catch (Exception e) {
                XinydUtils.logE("saveDeviceIdToOtherApp " + pkg + " failed: " + e.getMessage());
            }
        }
    }

    private static Uri deviceUri(String pkg) {
        return Uri.parse("content://" + pkg + AUTHORITY_SUFFIX + "/" + PATH_DEVICE);
    }

    /**
     * An entry is a package name, or an object naming it under "package_name".
     */
    private static String packageOf(JSONArray array, int i) {
        // For example, ["a.b", {"package_name":" c.d "}] gives "a.b" and then "c.d". An object
        // without package_name gives "", which the callers skip.
        JSONObject obj = array.optJSONObject(i);
        if (obj != null) {
            return obj.optString("package_name", "").trim();
        }
        return array.optString(i, "").trim();
    }
}
