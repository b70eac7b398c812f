package com.bravalio.platform.android.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.SdkTestCase;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import platformstub.PlatformStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class XinydConfigTest extends SdkTestCase {

    /** A game whose APK ships assets/channel.txt. */
    public static class ChannelGame extends Activity {
        /**
         * Static because Robolectric creates the activity itself; a test sets it before building
         * ChannelGame.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    /**
     * result is volatile because the callback can be set off the test thread while waitFor polls
     * it there.
     */
    static class Answer implements XinydInterface.onGetGamePackageInfoListener {
        volatile String result;

        public void onSuccessed() {
            result = "onSuccessed";
        }

        public void onFailed() {
            result = "onFailed";
        }
    }

    private static void write(File file, String text) throws Exception {
        // Creates any missing parent folders first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    @Test
    public void startReadsChannelStoredIdsAndRetrySwitch() throws Exception {
        File apk = File.createTempFile("channel", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/channel.txt"));
            // Only the first line is expected to become the channel.
            zip.write("googleplay\nsecond line\n".getBytes());
        }
        // An AssetManager over the temporary APK, which ChannelGame.getAssets hands out.
        ChannelGame.assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        // Left by an earlier install: the files dir's id wins over the external copy; the
        // language is only in the external folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is mounted just above so that the SDK can read the copies kept in this
        // folder.
        File external = new File(Environment.getExternalStorageDirectory(), "downloads/" + activity.getPackageName() + "/device");
        write(new File(activity.getFilesDir(), XinydDeviceID.DEVICE_ID_FILE_NAME), "files-device");
        write(new File(external, XinydDeviceID.DEVICE_ID_FILE_NAME), "ext-device");
        write(new File(external, XinydAttributeLanguage.ATTRIBUTE_LANGUAGE_FILE_NAME), "fr");
        // Waits for the base start's need_timeout_retry, so the scripted false reply answers the
        // second start's request instead.
        request("apis/sdk/need_timeout_retry");
        server.reply("apis/sdk/need_timeout_retry", "{\"error_code\":0,\"error_msg\":\"\",\"need_time_out_retry\":false}");

        Activity game = Robolectric.buildActivity(ChannelGame.class).setup().get();
        Xinyd.initSDK(game, 100, "en_EN", 1, server.platform(), "client", "secret", true,
                "portrait", game.getPackageName(), game.getPackageName());

        assertEquals("https://mhome." + server.platform() + "/", Constant.platformURL);
        assertEquals("https://mhomeorig." + server.platform() + "/", Constant.origPlatformURL);
        assertEquals("googleplay", Constant.channel);
        assertEquals("files-device", Constant.deviceID);
        assertEquals("fr", Constant.attributeLang);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("Starting AppsFlyer")));
        // The false in the reply turns networkRetry off. It is then set back to true because
        // Constant is static and XinydNetworkTest's fail-over relies on retry being on.
        waitFor(() -> !Constant.networkRetry);
        Constant.networkRetry = true;
    }

    @Test
    public void aTestPlatformWithOneDomainStartsInTheDebugModeAsked() {
        // This start differs from the base one in the fourth argument (2) and the debug flag
        // (false).
        Xinyd.initSDK(activity, 100, "en_EN", 2, server.platform(), "client", "secret", false,
                "portrait", activity.getPackageName(), activity.getPackageName());

        // With this argument the original URL uses testgamcenter, and debug mode stays off as
        // passed.
        assertEquals("https://testgamcenter." + server.platform() + "/", Constant.origPlatformURL);
        assertFalse(Constant.isDebugMode);
    }

    @Test
    public void packageInfoFillsConstantStoresIdsAndUpdatesDeviceInfo() throws Exception {
        server.reply("apis/sdk/init", "{\"error_code\":0,\"error_msg\":\"\",\"device_id\":\"srv-device\",\"attribute_lang\":\"de\","
                + "\"origkey\":\"orig-1\",\"package_info\":{\"game_domain\":\"game.platform.test\",\"third_product_id\":\"sku.gold\"}}");
        // The currency is reset in finally so that later tests do not see EUR.
        XinydGooglePay.setCurrencyCodeForTest("EUR");
        Answer answer = new Answer();
        try {
            XinydConfig.getGamePackageInfomation(answer);
            waitFor(() -> answer.result != null);
            // At least three device-info updates are awaited, because the loop below needs the
            // instance id, the referrer and the currency each to appear in one of them.
            waitFor(() -> server.requests("apis/sdk/update_device_info").size() >= 3);
        } finally {
            XinydGooglePay.setCurrencyCodeForTest(null);
        }

        assertEquals("onSuccessed", answer.result);
        // No stored id at the start (SdkTestCase): a first install, known by ANDROID_ID.
        assertEquals("IFTFT", new JSONObject(request("apis/sdk/init").body).getString("sdk_flag"));
        assertEquals("srv-device", Constant.deviceID);
        // The server's id replaces the earlier one and is stored in the files dir.
        assertEquals("srv-device", XinydDeviceID.getDeviceIDFromFile(activity.getFilesDir().getPath()));
        assertEquals("de", XinydAttributeLanguage.getAttributeLanguageFromFile(activity.getFilesDir().getPath()));
        assertEquals("https://game.platform.test/", Constant.gameDomain);

        String appInstanceId = FirebaseAnalytics.getInstance(activity).getAppInstanceId().getResult();
        boolean instanceId = false, referrer = false, currency = false;
        for (PlatformStubServer.Request r : server.requests("apis/sdk/update_device_info")) {
            JSONObject body = new JSONObject(r.body);
            assertEquals("srv-device", body.getString("device_id"));
            // rkey is the md5 of rtime followed by orig-1, the origkey from the init reply.
            assertEquals(XinydNetworkTest.md5(body.getString("rtime") + "orig-1"), body.getString("rkey"));
            // The flags are ORed across requests, since each update can carry a different field.
            instanceId |= appInstanceId.equals(body.optString("app_instance_id"));
            referrer |= body.has("google_install_info");
            currency |= "{\"sk_currency\":\"EUR\"}".equals(body.optString("account_info"));
        }
        assertTrue(instanceId && referrer && currency);
    }

    @Test
    public void packageInfoFailsOnErrorReplyAndWithoutNetwork() {
        server.reply("apis/sdk/init", "{\"error_code\":1001,\"error_msg\":\"Game is closed\"}");
        Answer answer = new Answer();
        XinydConfig.getGamePackageInfomation(answer);
        waitFor(() -> answer.result != null);
        assertEquals("onFailed", answer.result);
        // The error_msg from the reply is shown as a toast.
        waitFor(() -> "Game is closed".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the call fails before any request: onFailed is set without
        // waiting, and the init count stays 1.
        shadowOf(cm).setActiveNetworkInfo(null);
        Answer offline = new Answer();
        XinydConfig.getGamePackageInfomation(offline);
        assertEquals("onFailed", offline.result);
        assertEquals(1, server.requests("apis/sdk/init").size());
    }

    @Test
    public void selectServerRecordsThePlayedServer() throws Exception {
        Constant.currentUser = new XinydUser("u-1", new XinydUserSession());
        // The current user's uid is expected in the body next to the server id and player id.
        XinydConfig.selectServer(12, "player-9");
        JSONObject body = new JSONObject(request("apis/sdk/update_played_server").body);
        assertEquals("12", body.getString("server_internal_id"));
        assertEquals("u-1", body.getString("uid"));
        assertEquals("player-9", body.getString("player_id"));
    }
}
