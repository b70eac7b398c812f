/*
 * Turns class names from a configuration JSON into payment plug-in objects and dispatches calls to
 * them by pay type. handlePackageInfoEvents must run first: it empties the shared map and refills
 * it, calling init on each new plug-in. handleAfterLoginEvents then notifies every registered
 * plug-in, and checkPaymentHandler and handlePaymentEvent look one up by the lower-cased pay type.
 * Lookups from other threads can happen at any time but may find the map empty or partly filled
 * while it is rebuilt.
 */
package com.bravalio.platform.android.libSupporter;

import android.text.TextUtils;

import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registry of payment plug-ins. The package info of the apis/sdk/init reply names them under
 * "lib_supporter": [{"pay_type": "...", "class_name": "..."}]. A named class that is linked into
 * the app and implements PaymentPlugin is made through its no-argument constructor and registered
 * for its pay type; XinydUtils.pay then hands it the payments of that type.
 */
public class XinydLibSupporter {

    /** What a payment plug-in library implements. */
    public interface PaymentPlugin {
        /** Called once when registered, with the package info it was named in. */
        void init(JSONObject packageInfo);

        /** Called after each login. */
        void onAfterLogin();

        /**
         * Receives the pay type as the caller gave it, not lower-cased.
         */
        void pay(String payType, String serverId, String giftbagId, String channelID, String purchaseExtra);
    }

    /**
     * Keys are lower-cased pay types (see key), so "ABC" and "abc" share one plug-in.
     */
    private static final Map<String, PaymentPlugin> plugins = new ConcurrentHashMap<>();

    /**
     * Registers the plug-ins the package info names, replacing the earlier ones. A class that is
     * absent or not a PaymentPlugin is skipped.
     */
    public static void handlePackageInfoEvents(JSONObject packageInfo) {
        // Cleared first, so a package info without a usable list leaves no plug-ins at all.
        plugins.clear();
        if (packageInfo == null) {
            return;
        }
        JSONArray list = packageInfo.optJSONArray("lib_supporter");
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            String payType = item.optString("pay_type", "");
            String className = item.optString("class_name", "");
            if (TextUtils.isEmpty(payType) || TextUtils.isEmpty(className)) {
                continue;
            }
            try {
                // A class not linked into the app makes forName throw, which the catch below logs.
                Class<?> cls = Class.forName(className);
                if (!PaymentPlugin.class.isAssignableFrom(cls)) {
                    XinydUtils.logE("lib supporter " + className + " is not a PaymentPlugin");
                    continue;
                }
                PaymentPlugin plugin = (PaymentPlugin) cls.getDeclaredConstructor().newInstance();
                // init runs before the plug-in is put in the map, so an init that throws leaves it
                // unregistered.
                plugin.init(packageInfo);
                // A later entry with the same pay type, in any letter case, replaces an earlier
                // one.
                plugins.put(key(payType), plugin);
                XinydUtils.logD("lib supporter registered: " + payType + " -> " + className);
            } catch (Throwable e) {
                XinydUtils.logE("lib supporter " + className + " not loaded: " + e);
            }
        }
    }

    public static void handleAfterLoginEvents() {
        for (PaymentPlugin plugin : plugins.values()) {
            // One failing plug-in does not stop the others from being notified.
            try {
                plugin.onAfterLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Whether a plug-in is registered for payType (case-insensitive, like XinydUtils.pay). */
    public static boolean checkPaymentHandler(String payType) {
        return !TextUtils.isEmpty(payType) && plugins.containsKey(key(payType));
    }

    public static void handlePaymentEvent(String payType, String serverId, String giftbagId, String channelID, String purchaseExtra) {
        // TextUtils.isEmpty also covers null, which key could not lower-case.
        PaymentPlugin plugin = TextUtils.isEmpty(payType) ? null : plugins.get(key(payType));
        if (plugin == null) {
            XinydUtils.logE("no payment handler for " + payType);
            return;
        }
        try {
            // Exceptions from the plug-in are only printed; the caller is not told.
            plugin.pay(payType, serverId, giftbagId, channelID, purchaseExtra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String key(String payType) {
        return payType.toLowerCase(Locale.ROOT);
    }
}
