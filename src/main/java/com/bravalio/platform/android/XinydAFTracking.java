/*
 * Reads the AppsFlyer dev key from the app's manifest meta-data and starts the AppsFlyer singleton
 * with it, with debug output following Constant.isDebugMode. Any failure to read the key yields
 * "", so startup goes on regardless.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Starts AppsFlyer install attribution. The dev key comes from the host app's manifest:
 * {@code <meta-data android:name="af_dev_key" android:value="..."/>} inside {@code <application>};
 * without it AppsFlyer is started with an empty key.
 */
public class XinydAFTracking {
    public static final String DEV_KEY_META_DATA = "af_dev_key";

    public static void startTracking(Activity activity) {
        String devKey = getDevKey(activity);
        if (devKey.isEmpty()) {
            XinydUtils.logE("AppsFlyer dev key missing: add meta-data " + DEV_KEY_META_DATA);
        }
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        appsFlyer.setDebugLog(Constant.isDebugMode);
        // init must come before start; the null second argument registers no conversion listener.
        appsFlyer.init(devKey, null, activity.getApplicationContext());
        appsFlyer.start(activity);
        XinydUtils.logD("AppsFlyer started");
    }

    private static String getDevKey(Activity activity) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object value = metaData.get(DEV_KEY_META_DATA);
                if (value != null) {
                    // toString because Android stores a numeric-looking android:value as an
                    // Integer or Float in the Bundle, where a string lookup would miss it.
                    return value.toString();
                }
            }
        } catch (Exception e) {
            // Any lookup failure, such as a NameNotFoundException, falls through to the "" return.
            e.printStackTrace();
        }
        return "";
    }
}
