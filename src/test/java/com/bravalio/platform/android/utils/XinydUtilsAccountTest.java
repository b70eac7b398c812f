/*
 * Checks XinydUtils calls that post to the SDK server and hand the answer on, to a listener, a
 * browser intent or Unity. Each test sets the server's reply for a path, waits with waitFor for
 * the callback or side effect, and then checks the body sent to that path field by field with
 * fields().
 */
package com.bravalio.platform.android.utils;

import android.content.Intent;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.SdkTestCase;
import com.bravalio.platform.android.XinydInterface;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class XinydUtilsAccountTest extends SdkTestCase {
    /**
     * A thread-safe list, since callbacks add to it while waitFor polls it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * One object serves both listener kinds, and every callback appends a single line.
     */
    private class Heard implements XinydInterface.onGetResultFromWeb, XinydInterface.onGetAppVersionListener {
        public void onResult(String result) { heard.add(result); }
        public void onSuccessed(String version) { heard.add(version); }
        public void onFailed(int code, String msg) { heard.add(code + " " + msg); }
    }

    @Test
    public void facebookFanCountIsHandedOnInTheGamesForm() {
        server.reply("apis/sdk/get_fb_fanpage_like_status", "{\"error_code\":0,\"error_msg\":\"\",\"error\":0,\"result\":\"liked\"}");
        XinydUtils.getFacebookFanCount(new Heard());
        waitFor(() -> heard.size() == 1);
        assertEquals("[{\"errorCode\":0,\"errorMsg\":\"\",\"data\":\"liked\"}]", heard.toString());
    }

    @Test
    public void bothTranslateFormsAskTheirEndpointAndHandOnTheTranslation() throws Exception {
        server.reply("apis/sdk/translate_frontend", XinydUtilsPayTest.ok("{\"text\":\"Hola\"}"));
        server.reply("home_api/translate_frontend", XinydUtilsPayTest.ok("{\"text\":\"Hola\"}"));
        XinydUtils.getTranslateFrontend("m1", "9", "sid1", "Hello", "es", "en", "Hello", new Heard());
        XinydUtils.getTranslateFrontend("m2", "9", "Hello", "es", "Hello", new Heard());
        waitFor(() -> heard.size() == 2);
        String translated = "{\"errorCode\":0,\"errorMsg\":\"\",\"data\":{\"text\":\"Hola\"}}";
        assertEquals("[" + translated + ", " + translated + "]", heard.toString());
        assertEquals("m1 sid1 en Hello es", fields("apis/sdk/translate_frontend", "msgID", "sid", "source", "text", "target"));
        assertEquals("m2  <none> Hello es", fields("home_api/translate_frontend", "msgID", "sid", "source", "text", "target"));
    }

    @Test
    public void eventsAndFrontLogsAreRecorded() throws Exception {
        XinydUtils.logPayFailEvent("SN1", 3, "card declined"); // through recordSDKEvent
        assertEquals("payment_fail {\"order_sn\":\"SN1\",\"unpaid_code\":3,\"unpaid_msg\":\"card declined\"}",
                fields("apis/sdk/record_sdk_event", "event_name", "event_value"));
        XinydUtils.recordFrontLog("scene 3 loaded");
        assertEquals("scene 3 loaded", fields("apis/sdk/record_front_log", "log"));
        HashMap<String, String> log = new HashMap<>();
        log.put("level", "warn");
        XinydUtils.recordFrontLog(log);
        // Waits until both front log requests have reached the server before reading the level
        // field.
        waitFor(() -> server.requests("apis/sdk/record_front_log").size() == 2);
        assertEquals("warn", fields("apis/sdk/record_front_log", "level"));
    }

    @Test
    public void latestVersionIsHandedOn() {
        server.reply("apis/sdk/get_game_app_version", XinydUtilsPayTest.ok("{\"app_version\":\"2.3.0\"}"));
        XinydUtils.getLatestVersion(new Heard());
        waitFor(() -> heard.size() == 1);
        assertEquals("[2.3.0]", heard.toString());
    }

    @Test
    public void addFriendLinkOpensInTheBrowser() throws Exception {
        server.reply("apis/sdk_new/account/get_add_friend_link", XinydUtilsPayTest.ok("{\"add_friend_link\":\"https://line.test/add\"}"));
        XinydUtils.getaddfriendlink("line");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://line.test/add", browser.getAction() + " " + browser.getDataString());
        assertEquals("line", fields("apis/sdk_new/account/get_add_friend_link", "channel"));
    }

    @Test
    public void boundSocialAccountStatusGoesToUnity() throws Exception {
        UnityPlayer.sentMessages.clear();
        server.reply("apis/sdk_new/account/bind_social_account", XinydUtilsPayTest.ok("{\"status\":\"bound\"}"));
        XinydUtils.bindSocialAccount("u1", "line");
        waitFor(() -> !UnityPlayer.sentMessages.isEmpty());
        assertEquals("PlatformSDK OnBindSocialAccount bound", String.join(" ", UnityPlayer.sentMessages.get(0)));
        assertEquals("u1 line", fields("apis/sdk_new/account/bind_social_account", "user_id", "channel"));
    }

    @Test
    public void installReferrerIsAskedOnFirstInstallOnlyAndItsErrorIsSent() throws Exception {
        // Robolectric has no Play Store, so the referrer library answers FEATURE_NOT_SUPPORTED.
        Constant.isFirstInstall = false;
        // Without a first install the call sends nothing. With one, the referrer error text and a
        // click time of 0 go out as JSON in google_install_info. After the pause, exactly one
        // update_device_info request exists.
        XinydUtils.checkInstallReferrer();
        Constant.isFirstInstall = true;
        XinydUtils.checkInstallReferrer();
        JSONObject info = new JSONObject(fields("apis/sdk/update_device_info", "google_install_info"));
        assertEquals("ERROR_2:FEATURE_NOT_SUPPORTED 0", info.getString("referrer_url") + " " + info.getLong("referrer_click_time"));
        Thread.sleep(300);
        assertEquals(1, server.requests("apis/sdk/update_device_info").size());
    }

    private String fields(String path, String... names) throws Exception {
        JSONObject body = new JSONObject(request(path).body);
        StringJoiner joined = new StringJoiner(" ");
        for (String name : names) {
            joined.add(body.optString(name, "<none>"));
        }
        return joined.toString();
    }
}
