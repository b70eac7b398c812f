/*
 * reportTokenInFile reads the saved token and the last reported token from two small files and
 * returns early when there is nothing new. Otherwise it starts one thread that sends the token
 * together with the current notification permission. The reported file is written only when the
 * answer code is 0, so a failed report is tried again on the next call. The AtomicBoolean
 * reporting is the only state shared between calls.
 */
package com.bravalio.platform.android.notification;

import android.content.Context;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydDeviceID;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Push token reporting. A push token saved in TOKEN_FILE_NAME in the app's files dir is sent once
 * to apis/sdk/update_device_info; the token last reported is kept in REPORTED_FILE_NAME, so the
 * same token is not sent again. (Firebase Messaging itself is not part of this build.)
 */
public class MyFirebaseMessagingService {
    public static final String TOKEN_FILE_NAME = "xyd_push_token";
    public static final String REPORTED_FILE_NAME = "xyd_push_token_reported";

    /**
     * Cleared in the worker's finally block, whether the request returned or threw.
     */
    private static final AtomicBoolean reporting = new AtomicBoolean(false);

    /**
     * Reports the saved token, if any and not yet reported, on its own thread.
     */
    public static void reportTokenInFile() {
        final Context context = Constant.activity;
        if (context == null) {
            return;
        }
        final File tokenFile = new File(context.getFilesDir(), TOKEN_FILE_NAME);
        final File reportedFile = new File(context.getFilesDir(), REPORTED_FILE_NAME);
        final String token = XinydDeviceID.readSmallFile(tokenFile);
        // An exact text comparison, so any token that differs from the reported one is sent, and
        // an empty token file sends nothing.
        if (TextUtils.isEmpty(token) || token.equals(XinydDeviceID.readSmallFile(reportedFile))) {
            return;
        }
        // Called both at init and after login; one report at a time.
        if (!reporting.compareAndSet(false, true)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("push_token", token);
                    params.put("subtype", "fcm");
                    // Read when the thread runs, so it reflects the permission at send time: "1"
                    // or "0", and "0" when there is no activity.
                    params.put("is_notification_enabled", NotificationUtils.isNotificationEnabled() ? "1" : "0");
                    XinydNetwork.makeRequest(params, "apis/sdk/update_device_info", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int code, String msg, JSONObject data) {
                            XinydUtils.logD("report push token: " + (data != null ? data.toString() : msg));
                            // Only the code is checked here; data may be null.
                            if (code == 0) {
                                XinydDeviceID.writeSmallFile(reportedFile, token);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    reporting.set(false);
                }
            }
        }).start();
    }
}
