/*
 * Two fire-and-forget uploads to the platform, each on its own new thread and each guarded by the
 * same switch, a non-empty Constant.fbAppID and a non-null Constant.activity.
 * sendFacebookInstallMeasurementData queries the install referrer content providers, keeps the
 * referrer with the latest timestamp and posts it. It records a success in SharedPreferences, so
 * later calls return early. postFbS2SEvent needs a logged-in Constant.currentUser and posts the
 * user id with the Facebook anonymous id and the advertising id, each sent as "" when it cannot be
 * read. Results are only logged; nothing is returned to the caller.
 */
package com.bravalio.platform.android.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Facebook install measurement and server-to-server (S2S) events, both switched on by
 * package_info.open_fb_install_measurement (Constant.openFacebookInstallMeasurement == 1) and
 * needing the package's Facebook app id (Constant.fbAppID).
 */
public class FacebookHelper {
    /**
     * Name of the SharedPreferences file that holds the sent flag below.
     */
    public static final String PREFS_NAME = "xyd_facebook";
    /** Set once the install referrer has been accepted by the platform. */
    public static final String KEY_INSTALL_MEASUREMENT_SENT = "install_measurement_sent";

    /**
     * The install referrer providers of the Facebook, Instagram and Facebook Lite apps. Each
     * answers content://<authority>/<fbAppID> with the columns below when the install came from
     * one of this app's ads.
     */
    static final String[] INSTALL_REFERRER_AUTHORITIES = {
            "com.facebook.katana.provider.InstallReferrerProvider",
            "com.instagram.contentprovider.InstallReferrerProvider",
            "com.facebook.lite.provider.InstallReferrerProvider"
    };
    /**
     * These column names are both requested in the projection and looked up by name on the cursor;
     * the request parameters below use the same strings as keys.
     */
    static final String COLUMN_INSTALL_REFERRER = "install_referrer";
    static final String COLUMN_IS_CT = "is_ct";
    static final String COLUMN_ACTUAL_TIMESTAMP = "actual_timestamp";

    /**
     * Reads the Facebook install referrer (the newest one among the providers) and sends it to
     * apis/sdk/record_fb_install_referrer, once per install. Nothing is sent when the switch is
     * off, when there is no app id or when no provider has a referrer.
     */
    public static void sendFacebookInstallMeasurementData() {
        final Context context = Constant.activity;
        if (context == null || Constant.openFacebookInstallMeasurement != 1 || TextUtils.isEmpty(Constant.fbAppID)) {
            return;
        }
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The flag is read before the thread starts and written only when the request succeeds.
        // Calls made while a request is still pending therefore each query and post again.
        if (prefs.getBoolean(KEY_INSTALL_MEASUREMENT_SENT, false)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String referrer = null;
                    int isCt = 0;
                    // timestamp starts at -1, so the first provider with a non-empty referrer and
                    // a timestamp of 0 or more is always taken.
                    long timestamp = -1;
                    String source = null;
                    for (String authority : INSTALL_REFERRER_AUTHORITIES) {
                        Cursor cursor = null;
                        try {
                            Uri uri = Uri.parse("content://" + authority + "/" + Constant.fbAppID);
                            cursor = context.getContentResolver().query(uri,
                                    new String[]{COLUMN_INSTALL_REFERRER, COLUMN_IS_CT, COLUMN_ACTUAL_TIMESTAMP}, null, null, null);
                            // A provider that is not installed, or that returns no cursor or an
                            // empty one, is skipped. An exception from query or from reading the
                            // row is caught below and also only skips that provider.
                            if (cursor == null || !cursor.moveToFirst()) {
                                continue;
                            }
                            String value = cursor.getString(cursor.getColumnIndex(COLUMN_INSTALL_REFERRER));
                            long time = cursor.getLong(cursor.getColumnIndex(COLUMN_ACTUAL_TIMESTAMP));
                            // The comparison is strictly greater, so with equal timestamps the
                            // earlier authority in the list wins. For example, non-empty referrers
                            // at times 100 and 250 leave the second provider chosen, together with
                            // its is_ct and authority.
                            if (!TextUtils.isEmpty(value) && time > timestamp) {
                                referrer = value;
                                isCt = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_CT));
                                timestamp = time;
                                source = authority;
                            }
                        } catch (Exception e) {
                            XinydUtils.logD("fb install referrer from " + authority + ": " + e.getMessage());
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    // referrer stays null when every provider was skipped or had an empty
                    // referrer. Then nothing is sent and the flag stays unset, so the next call
                    // tries again.
                    if (referrer == null) {
                        XinydUtils.logD("no facebook install referrer");
                        return;
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("fb_app_id", Constant.fbAppID);
                    params.put("install_referrer", referrer);
                    params.put("is_ct", String.valueOf(isCt));
                    params.put("actual_timestamp", String.valueOf(timestamp));
                    // referrer_source is the authority string of the provider whose referrer was
                    // chosen.
                    params.put("referrer_source", source);
                    XinydNetwork.makeRequest(params, "apis/sdk/record_fb_install_referrer", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int code, String msg, JSONObject data) {
                            XinydUtils.logD("record_fb_install_referrer: " + (data != null ? data.toString() : msg));
                            // Only code 0 sets the flag. Any other code leaves it unset, so the
                            // referrer is read and sent again on a later call.
                            if (code == 0) {
                                prefs.edit().putBoolean(KEY_INSTALL_MEASUREMENT_SENT, true).apply();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * After login, hands the platform what it needs to post this user's app events to Facebook
     * server to server: the app id, Facebook's anonymous device id and the advertising id, sent to
     * apis/sdk/post_fb_s2s_event. Nothing is sent when the switch is off, when there is no app id
     * or no logged-in user.
     */
    public static void postFbS2SEvent() {
        final Context context = Constant.activity;
        // Unlike the install referrer, this has no sent flag: every call that passes these checks
        // posts again.
        if (context == null || Constant.openFacebookInstallMeasurement != 1 || TextUtils.isEmpty(Constant.fbAppID)
                || Constant.currentUser == null || TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("fb_app_id", Constant.fbAppID);
                    String anonId = "";
                    try {
                        // Class.forName throws when the Facebook SDK is not on the classpath,
                        // which skips the call below and leaves anon_id as "".
                        Class.forName("com.facebook.appevents.AppEventsLogger");
                        anonId = AppEventsLogger.getAnonymousAppDeviceGUID(context);
                    } catch (Exception e) {
                        XinydUtils.logD("no facebook anon id: " + e.getMessage());
                    }
                    // A null anonymous id is sent as "", so the parameter is always present.
                    params.put("anon_id", anonId == null ? "" : anonId);
                    String advertisingId = "";
                    try {
                        // The same probe for Play services. getAdvertisingIdInfo must not be
                        // called on the main thread; here it runs on the worker thread started
                        // above.
                        Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                        AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                        // When the user has limited ad tracking, the id is not used and
                        // advertiser_id is sent as "".
                        if (idInfo != null && !idInfo.isLimitAdTrackingEnabled() && idInfo.getId() != null) {
                            advertisingId = idInfo.getId();
                        }
                    } catch (Exception e) {
                        XinydUtils.logD("no advertising id: " + e.getMessage());
                    }
                    params.put("advertiser_id", advertisingId);
                    XinydNetwork.makeRequest(params, "apis/sdk/post_fb_s2s_event", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int code, String msg, JSONObject data) {
                            XinydUtils.logD("post_fb_s2s_event: " + (data != null ? data.toString() : msg));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
