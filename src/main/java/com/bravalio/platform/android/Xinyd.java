/*
 * Exposes the calls a game makes. initSDK configures Constant through XinydConfig and then starts
 * the anti-cheat part. The forum and app-link helpers work on Constant.activity, and
 * onActivityResult routes returned results. The forum flow relies on openMafiaForumActivity
 * storing its listener before the game's later onActivityResult call. Only one listener is kept,
 * and each new forum call replaces it. Picture results are offered to LocalPictureHelper before
 * the forum check.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bravalio.platform.android.antispam.XinydAntiSpam;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.forum.GameForumActivityNew;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The facade the game's activity calls.
 */
public class Xinyd {
    public static final int REQUEST_CODE_FORUM = 1007;
    /**
     * Set by openMafiaForumActivity and never cleared, so it also receives forum results that
     * arrive after later calls.
     */
    private static XinydInterface.onCloseMafiaForumActivityListener mOnCloseMafiaForumActivityListener;

    /** The SDK's start: fills Constant for this game and platform and readies the anti-cheat report. */
    public static void initSDK(Activity activity, int gameId, String language, int platformID, String platform, String clientID, String clientSecret, boolean debugMode, String mode, String packageName, String resPackageName) {
        XinydConfig.initSDK(activity, gameId, language, platformID, platform, clientID, clientSecret, debugMode, mode, packageName, resPackageName);
        XinydAntiSpam.getInstance().init(activity);
    }

    public static void openBrowser(String url) {
        XinydUtils.openBrowser(url);
    }

    /** Opens url in GameForumActivityNew; its result comes back through onActivityResult. */
    public static void openMafiaForumActivity(String title, String url, XinydInterface.onCloseMafiaForumActivityListener listener) {
        mOnCloseMafiaForumActivityListener = listener;
        // Precondition: Constant.activity is non-null, as it is after SDK init.
        Intent intent = new Intent(Constant.activity, GameForumActivityNew.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        Constant.activity.startActivityForResult(intent, REQUEST_CODE_FORUM);
    }

    /**
     * Opens appLink where an installed app handles it, else url in the browser. The forum page's
     * bridge calls it on its own thread, so the work is posted to the game's UI thread.
     */
    public static void openApp(final String appLink, final String url) {
        final Activity activity = Constant.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(appLink)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
                    try {
                        // On Android 11 and later the start is tried directly. An
                        // ActivityNotFoundException means only a browser, or nothing, takes the
                        // link, and control falls to openBrowser.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // From Android 11 resolveActivity does not see most installed apps;
                            // with this flag the start fails when no app but a browser takes the link.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
                            activity.startActivity(intent);
                            return;
                        }
                        // Below Android 11 the handler is looked up first; when none is found,
                        // control falls through to the browser.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                            return;
                        }
                    } catch (ActivityNotFoundException e) {
                        // Logs only; control continues to the openBrowser call below.
                        XinydUtils.logD("no app for " + appLink + ", opening the browser");
                    }
                }
                // Reached for an empty appLink, a caught ActivityNotFoundException, or an
                // unresolved link below Android 11.
                openBrowser(url);
            }
        });
    }

    /** The game's activity forwards its onActivityResult here. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // LocalPictureHelper sees every result first; a true return means it consumed the result,
        // and the forum check is skipped.
        if (LocalPictureHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == REQUEST_CODE_FORUM && mOnCloseMafiaForumActivityListener != null) {
            // 1007 is the forum's jump result and carries a "params" extra. 0 is
            // Activity.RESULT_CANCELED, which an activity returns when it finishes without setting
            // a result. Any other code, or a 1007 without data, calls nothing.
            if (resultCode == 1007 && data != null) {
                mOnCloseMafiaForumActivityListener.onJumpTo(data.getStringExtra("params"));
            } else if (resultCode == 0) {
                mOnCloseMafiaForumActivityListener.onClosed();
            }
        }
    }
}
