/*
 * Stores the privacy values from the init reply in the private SharedPreferences file PREFS_NAME.
 * Every method reaches the file through prefs(), which needs Constant.activity. Until that is set,
 * reads return 0 and writes do nothing. The tips and the single-layer info are kept as JSON
 * strings. The version is kept as an int that only ever grows.
 */
package com.bravalio.platform.android.privacy;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

/**
 * Keeps the privacy settings the server sends in the apis/sdk/init reply: the privacy version
 * known on this device (sent back as new_privacy_version), whether the user is in a strict US
 * location, the privacy tips and the single-layer privacy info. There is no dialog here.
 */
public class PrivacyPolicyDialog {
    public static final String PREFS_NAME = "xyd_privacy";
    public static final String KEY_VERSION = "privacy_version";
    public static final String KEY_USA_STRICT_LOCATION = "is_usa_strict_location";
    public static final String KEY_PRIVACY_TIPS = "new_privacy_tips";
    public static final String KEY_SINGLE_LAYER_INFO = "single_layer_privacy_info";

    /**
     * The privacy version kept on this device; 0 before the server has sent one.
     */
    public static int getPrivacyVersion() {
        SharedPreferences prefs = prefs();
        // When there is no context yet, 0 is returned, the same value as a device the server has
        // never sent a version to.
        return prefs == null ? 0 : prefs.getInt(KEY_VERSION, 0);
    }

    /**
     * Keeps the strict-location flag and the tips (null removes them). The version the tips carry
     * ("version", else "privacy_version") becomes the kept version when it is newer.
     */
    public static void configPrivacyInfo(boolean isUSAStrictLocation, JSONObject newPrivacyTips) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_USA_STRICT_LOCATION, isUSAStrictLocation);
        if (newPrivacyTips == null) {
            editor.remove(KEY_PRIVACY_TIPS);
        } else {
            editor.putString(KEY_PRIVACY_TIPS, newPrivacyTips.toString());
            // The version comes from "version", else "privacy_version", else 0. For example
            // {"version":3} gives 3, {"privacy_version":5} gives 5, and {} gives 0.
            int version = newPrivacyTips.optInt("version", newPrivacyTips.optInt("privacy_version", 0));
            // The kept version only moves up. With 4 kept, tips carrying 3 leave it at 4, and a 0
            // is never written because it is never greater than the default.
            if (version > prefs.getInt(KEY_VERSION, 0)) {
                editor.putInt(KEY_VERSION, version);
            }
        }
        // The flag, the tips and the version change go out in one apply. apply writes to disk in
        // the background, while getInt sees the new values at once.
        editor.apply();
        XinydUtils.logD("configPrivacyInfo strict: " + isUSAStrictLocation + ", tips: " + newPrivacyTips);
    }

    /**
     * Keeps the single-layer privacy info (null removes it).
     */
    public static void configSingleLayerPrivacyInfo(JSONObject singleLayerPrivacyInfo) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        if (singleLayerPrivacyInfo == null) {
            // Each branch opens its own editor and applies it at once.
            prefs.edit().remove(KEY_SINGLE_LAYER_INFO).apply();
        } else {
            prefs.edit().putString(KEY_SINGLE_LAYER_INFO, singleLayerPrivacyInfo.toString()).apply();
        }
        XinydUtils.logD("configSingleLayerPrivacyInfo: " + singleLayerPrivacyInfo);
    }

    private static SharedPreferences prefs() {
        // The file is opened from the activity context, so before Constant.activity is set every
        // method here returns early.
        Context context = Constant.activity;
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
