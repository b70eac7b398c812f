/*
 * Wraps Firebase Analytics behind static methods that share one lazily created FirebaseAnalytics
 * instance, and skip their work while it is null. Events are tagged with the user and device IDs
 * and filtered against Constant.firebaseEventsNoTrackList before logging. logPlatformEvent fetches
 * server-defined events on a background thread, turns each into a Bundle, and logs it through
 * logEvent. updateAppInstanceId reports Firebase's app instance ID and the notification setting to
 * the backend.
 */
package com.bravalio.platform.android.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.notification.NotificationUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Analytic {
    /**
     * Null until initialize or setUserId creates it; setPrivacyStatus, setUserProperty and the
     * event methods silently do nothing while it is null.
     */
    private static FirebaseAnalytics analytics;

    public static void initialize(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static void setUserId(String uid) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(Constant.activity);
        }
        if (analytics != null) {
            analytics.setUserId(uid);
        }
    }

    /**
     * When previouslyGranted is false, both modes are forced on whatever the flags say. So (false,
     * false, false) grants all four types, while (true, true, false) grants analytics storage, ad
     * storage and ad user data but denies ad personalization.
     */
    public static void setPrivacyStatus(boolean previouslyGranted, boolean analyticsAllowed, boolean adsAllowed) {
        XinydUtils.logD("Firebase setPrivacyStatus");
        boolean analyticsMode = analyticsAllowed;
        boolean adsMode = adsAllowed;
        if (!previouslyGranted) {
            analyticsMode = true;
            adsMode = true;
        }
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> statusMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        // The analytics flag governs three consent types; only ad personalization follows the ads
        // flag.
        FirebaseAnalytics.ConsentStatus consentStatus = analyticsMode ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
        statusMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, consentStatus);
        statusMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, consentStatus);
        statusMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, consentStatus);
        consentStatus = adsMode ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
        statusMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, consentStatus);
        if (analytics != null) {
            analytics.setConsent(statusMap);
        }
    }

    public static void setUserProperty(String name, String value) {
        if (analytics != null) {
            analytics.setUserProperty(name, value);
        }
    }

    /**
     * params must be non-null. Empty or missing uid and device_id are filled in before the block
     * check, so the caller's Bundle is changed even when the event ends up not logged.
     */
    public static void logEvent(String eventName, Bundle params) {
        if (TextUtils.isEmpty(params.getString("uid"))) {
            params.putString("uid", Constant.currentUser.getUserID());
        }
        if (TextUtils.isEmpty(params.getString("device_id"))) {
            params.putString("device_id", Constant.deviceID);
        }
        XinydUtils.logE("logEvent ---> " + eventName);
        // Exact-name match against the block list; a listed event is dropped here.
        if (Constant.firebaseEventsNoTrackList.contains(eventName)) {
            return;
        }
        XinydUtils.logE("logEvent11111 ---> " + eventName);
        if (analytics != null) {
            analytics.logEvent(eventName, params);
        }
    }

    /**
     * Uses the same block list, keyed by Firebase's standard LEVEL_UP name, and sends the level as
     * a long.
     */
    public static void logLeveLEvent(int level) {
        if (Constant.firebaseEventsNoTrackList.contains(FirebaseAnalytics.Event.LEVEL_UP)) {
            return;
        }

        Bundle levelUpParams = new Bundle();
        levelUpParams.putLong(FirebaseAnalytics.Param.LEVEL, level);
        if (analytics != null) {
            analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, levelUpParams);
        }
    }

    public static void logPlatformEvent() {
        // Without a user ID there is nothing to ask the backend for.
        if (TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", Constant.currentUser.getUserID());
                    XinydNetwork.makeRequest(params, "apis/sdk/get_backend_event", new XinydInterface.onRequestListener() {
                        @Override
                        public void onResult(int code, String msg, JSONObject object) {
                            XinydUtils.logD("get_backend_event: " + (object != null ? object.toString() : msg));
                            if (code == 0) {
                                JSONArray array = null;
                                try {
                                    // A missing "event_list" throws into the catch below, so
                                    // nothing is logged.
                                    array = object.getJSONArray("event_list");
                                    if(array!=null){
                                        for(int i = 0; i < array.length(); i++){
                                            JSONObject event = array.getJSONObject(i);
                                            String eventName = event.optString("event_name", "");
                                            String eventValue = event.optString("event_value", "");
                                            // Entries missing a name or a value are skipped.
                                            if(!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(eventValue)){
                                                // event_value is itself a JSON string. A malformed
                                                // one throws to the catch below, which ends the
                                                // loop, so later entries are not logged.
                                                JSONObject valueJson = new JSONObject(eventValue);
                                                Bundle bundle = new Bundle();
                                                Iterator<String> keys = valueJson.keys();
                                                while(keys.hasNext()) {
                                                    String key = keys.next();
                                                    // Only the "value" key is sent as a number. For
                                                    // example, {"value":"9.99","currency":"USD"} gives
                                                    // the double 9.99 and the string "USD", while a
                                                    // non-numeric value becomes 0.
                                                    if(key.equals("value")){
                                                        bundle.putDouble(key, valueJson.optDouble(key, 0));
                                                    }else{
                                                        bundle.putString(key, valueJson.optString(key, ""));
                                                    }
                                                }
                                                // Goes through logEvent, so the block list and
                                                // uid/device_id filling apply to server events too.
                                                logEvent(eventName, bundle);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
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
     * Uses its own FirebaseAnalytics instance rather than the shared field. If the Firebase class
     * can't be loaded, forName throws and the catch ends the call.
     */
    public static void updateAppInstanceId() {
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            FirebaseAnalytics firebaseAnalyticsInstance = FirebaseAnalytics.getInstance(Constant.activity);

            firebaseAnalyticsInstance.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    // The upload runs on a new thread because the completion callback may run on
                    // the main thread. The backend's reply is only logged.
                    if (task.isSuccessful()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    XinydUtils.logD("appInstanceId ----> " + task.getResult());
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("app_instance_id", task.getResult());
                                    boolean isEnabled = NotificationUtils.isNotificationEnabled();
                                    // The notification setting is sent as "1" or "0".
                                    params.put("is_notification_enabled", isEnabled ? "1" : "0");
                                    XinydNetwork.makeRequest(params, "apis/sdk/update_device_info", new XinydInterface.onRequestListener() {
                                        @Override
                                        public void onResult(int code, String msg, JSONObject object) {
                                            XinydUtils.logD("update_device_info result: " + (object != null ? object.toString() : msg));
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        XinydUtils.logE("get firebase app instance id failed: " + task.getException());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
