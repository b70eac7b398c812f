package com.bravalio.platform.android;

import android.app.Activity;

import com.bravalio.platform.android.antispam.XinydAntiSpam;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The facade the game's activity calls.
 */
public class Xinyd {

    /** The SDK's start: fills Constant for this game and platform and readies the anti-cheat report. */
    public static void initSDK(Activity activity, int gameId, String language, int platformID, String platform, String clientID, String clientSecret, boolean debugMode, String mode, String packageName, String resPackageName) {
        XinydConfig.initSDK(activity, gameId, language, platformID, platform, clientID, clientSecret, debugMode, mode, packageName, resPackageName);
        XinydAntiSpam.getInstance().init(activity);
    }

    public static void openBrowser(String url) {
        XinydUtils.openBrowser(url);
    }
}
