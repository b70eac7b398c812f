package com.bravalio.platform.android.config;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.SdkTestCase;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.track.BigDataTrack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import platformstub.PlatformStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class XinydNetworkTest extends SdkTestCase {

    static String md5(String text) throws Exception {
        // %032x pads to the 32 hex digits of an MD5 digest, so a digest that starts with a zero
        // byte keeps its leading zeros; the signum 1 keeps the number positive.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            // Turns a parse error into a test failure that shows the bad text.
            throw new AssertionError(text, e);
        }
    }

    static class Result implements XinydInterface.onRequestListener {
        volatile Integer code;
        volatile JSONObject data;

        public void onResult(int code, String msg, JSONObject data) {
            // data is written before code and both are volatile, so once waitFor sees code set,
            // data is visible too.
            this.data = data;
            this.code = code;
        }
    }

    private Result send(String path, Map<String, String> params) {
        Result result = new Result();
        // makeRequest runs on a separate thread while the test thread idles the main looper in
        // waitFor.
        new Thread(() -> XinydNetwork.makeRequest(params, path, result)).start();
        waitFor(() -> result.code != null);
        return result;
    }

    /** Lets the start's need_timeout_retry be answered first, so that it does not fail over too. */
    private void failFirstDomain() throws InterruptedException {
        request("apis/sdk/need_timeout_retry");
        // The short pause lets that reply go out before the host is failed.
        Thread.sleep(200);
        server.failHost("mhome.platform.test");
    }

    @Test
    public void signedRequestWithSessionFailsOverToSecondDomain() throws Exception {
        XinydUserSession session = new XinydUserSession();
        session.setSID("sid-1");
        session.setTOKEN("token-1");
        session.setUID("u-7");
        session.setUNAME("name-1");
        // The session fields are expected back as the QQW cookie of the retried request.
        Constant.currentUser = new XinydUser("u-7", session);
        // key-1 is the key that rkey is checked against below.
        XinydEncrypt.setOriginKey("key-1");
        server.reply("apis/sdk/echo", "{\"error_code\":0,\"error_msg\":\"\",\"served\":\"orig\"}");
        failFirstDomain();
        Map<String, String> params = new HashMap<>();
        // A value with a space and a plus is among the signed fields.
        params.put("order_sn", "o 1+2");

        Result result = send("apis/sdk/echo", params);

        assertEquals("orig", result.data.getString("served"));
        List<PlatformStubServer.Request> sent = server.requests("apis/sdk/echo");
        // The first attempt goes to the failed mhome host; the retry goes to mhomeorig and reports
        // the 503 it got in X-Sdk-Error.
        assertEquals("mhome.platform.test", sent.get(0).host);
        PlatformStubServer.Request retry = sent.get(1);
        assertEquals("mhomeorig.platform.test", retry.host);
        assertEquals("503", retry.header("X-Sdk-Error"));
        assertEquals("QQWSID=sid-1;QQWTOKEN=token-1;QQWUID=u-7;QQWUNAME=name-1", retry.header("Cookie"));
        JSONObject body = json(retry.body);
        // The device id is sent both as a header and in the body.
        assertEquals(body.getString("device_id"), retry.header("xyd-device-id"));
        assertEquals("100", body.getString("game_id"));
        assertEquals("u-7", body.getString("uid"));
        assertEquals(md5(body.getString("rtime") + "key-1"), body.getString("rkey"));
        // The server's check: md5 of the other fields as key=value, sorted by key, joined by &.
        StringBuilder signed = new StringBuilder();
        TreeSet<String> keys = new TreeSet<>();
        body.keys().forEachRemaining(keys::add);
        keys.remove("sign");
        for (String key : keys) {
            // Every field but sign, in key order: for example a=1 and b=2 give a=1&b=2 before
            // hashing.
            signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(body.getString(key));
        }
        assertEquals(md5(signed.toString()), body.getString("sign"));
    }

    @Test
    public void noFailoverWhenRetryIsSwitchedOffOrWithoutNetwork() throws Exception {
        failFirstDomain();
        // With retry off, the 503 comes back to the caller and only one request is made.
        Constant.networkRetry = false;
        Result unavailable = send("apis/sdk/down", new HashMap<>());
        // Restored before the assertions, so a failure cannot leave retry off for later tests.
        Constant.networkRetry = true;
        assertEquals(503, (int) unavailable.code);
        assertEquals(1, server.requests("apis/sdk/down").size());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-9992, (int) send("apis/sdk/offline", new HashMap<>()).code);
        assertEquals(0, server.requests("apis/sdk/offline").size());
    }

    /** The message of a BigDataTrack event with this id and target that the stand-in got at /track. */
    private JSONObject event(int eventId, String target) {
        JSONObject[] found = new JSONObject[1];
        waitFor(() -> {
            for (PlatformStubServer.Request r : server.requests("track")) {
                JSONObject post = json(r.body);
                // Every post to /track must carry the sdk-topic from pubsub_info.
                assertEquals("sdk-topic", post.optString("topic"));
                for (int i = 0; i < post.optJSONArray("events").length(); i++) {
                    JSONObject e = post.optJSONArray("events").optJSONObject(i);
                    // Other event ids map to an empty message, whose target_domain is "" and never
                    // matches; a later match replaces an earlier one.
                    JSONObject msg = e.optInt("event_id") == eventId ? json(e.optString("msg")) : new JSONObject();
                    found[0] = target.equals(msg.optString("target_domain")) ? msg : found[0];
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void autoCheckAndCdnTestsArePostedAsTrackEvents() throws Exception {
        String host = "mhome." + server.platform();
        String base = "https://" + host + "/";
        // Ten characters repeated 300 and 200 times give 3000-byte and 2000-byte bodies, the
        // content_length values expected below.
        server.reply("cdn/a.bin", "0123456789".repeat(300));
        server.reply("cdn/b.bin", "0123456789".repeat(200));
        // Each auto_check list names the URLs or hosts to probe.
        JSONObject autoCheck = new JSONObject().put("http", new JSONArray().put(base + "cdn/ttfb"))
                .put("ping", new JSONArray().put(host)).put("tcp", new JSONArray().put(host))
                .put("cdn", new JSONArray().put(base + "cdn/a.bin"));
        server.reply("apis/sdk/init", new JSONObject().put("error_code", 0).put("package_info", new JSONObject()
                .put("auto_check", autoCheck).put("pubsub_info", new JSONObject().put("url", base + "track").put("topic", "sdk-topic"))).toString());
        // An endpoint that failed once must not hold up the events after a working one is given.
        BigDataTrack.init(new JSONObject().put("url", "https://mhome.platform.test:1/track"));
        // The pause gives the post to port 1 time to fail before the working endpoint arrives.
        Thread.sleep(1000);
        XinydConfig.getGamePackageInfomation(new XinydConfigTest.Answer());

        assertEquals(200, event(HttpTTFBTester.EVENT_ID, base + "cdn/ttfb").getInt("http_code"));
        assertTrue(event(TCPTester.EVENT_ID, host).getLong("connect_time") >= 0);
        assertEquals("127.0.0.1", event(997, host).getString("target_ip"));
        // The CDN check is run separately here, and its event 996 for a.bin is awaited.
        XinydNetwork.autoCheckCDN();
        assertEquals(3000, event(996, base + "cdn/a.bin").getLong("content_length"));

        JSONArray[] speeds = new JSONArray[1];
        // The speed test returns one result per URL and also posts event 995.
        XinydNetwork.testSpeedFromUrls(new JSONArray().put(base + "cdn/b.bin"), new XinydInterface.onTestCDNSpeedListener() {
            public void onResult(JSONArray results) {
                speeds[0] = results;
            }

            public void onFailed(String msg) {
            }
        });
        waitFor(() -> speeds[0] != null);
        assertEquals(base + "cdn/b.bin", speeds[0].getJSONObject(0).getString("url"));
        assertEquals(2000, event(995, base + "cdn/b.bin").getLong("content_length"));
    }

    @Test
    public void recommendedCdnReportsAndNetworkStatus() throws Exception {
        String[] cdn = new String[1];
        server.reply("apis/sdk/account/get_recommended_cdn", "{\"error_code\":0,\"error_msg\":\"\",\"cdn\":\"cdn-eu\"}");
        XinydNetwork.recommendedCDN(new XinydInterface.onRecommendedCDNListener() {
            public void onSuccessed(String value) {
                cdn[0] = value;
            }

            public void onFailed(String msg) {
            }
        });
        String gameUrl = "https://mhome." + server.platform() + "/game";
        XinydNetwork.reportMessageToBackupPlatform("socket lost", gameUrl, true);
        XinydNetwork.reportTPLoginError("token expired", "facebook_login");
        Map<String, JSONObject> reports = new HashMap<>();
        waitFor(() -> {
            for (PlatformStubServer.Request r : server.requests("apis/sdk/report_sdk_error")) {
                JSONObject body = json(r.body);
                // data is a JSON array holding one object, so the regex strips the outer brackets
                // before parsing; reports are keyed by type, so a repeat overwrites the earlier
                // one.
                reports.put(body.optString("type"), json(body.optString("data").replaceAll("^\\[|\\]$", "")));
            }
            return reports.size() >= 2 && cdn[0] != null;
        });
        assertEquals("cdn-eu", cdn[0]);
        assertEquals("socket lost", reports.get("game_connect").getString("message"));
        assertEquals(gameUrl, reports.get("game_connect").getString("target_domain"));
        assertEquals("127.0.0.53", reports.get("game_connect").getString("dns_ip"));
        // The login-error report uses the second argument as its type.
        assertEquals("token expired", reports.get("facebook_login").getString("message"));

        // WiFi follows the transport connectWifi set; once there is no active network info, the
        // status becomes no_network.
        assertEquals("WiFi", XinydNetwork.getNetworkStatus());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("no_network", XinydNetwork.getNetworkStatus());
    }
}
