/*
 * Measures HTTP time to first byte for each URL in a JSON array and logs each result as a tracking
 * event. testHttpTTFB passes measure to measureEach, which TCPTester also uses with its own
 * measure. measureEach starts one background thread and runs the entries one after another on it.
 * Each measure call builds the event JSON on its own and never throws for a network failure, so
 * every entry gives exactly one event.
 */
package com.bravalio.platform.android.config;

import android.text.TextUtils;

import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP time to first byte for each URL of the "http" list of package_info.auto_check. Each result
 * is logged as BigDataTrack event 998 (next to 995/996 CDN download and 997 ping).
 */
public class HttpTTFBTester {
    /**
     * The event id under which BigDataTrack logs each result.
     */
    public static final int EVENT_ID = 998;
    /**
     * Used for both the connect and the read timeout, so one entry can wait well past this value
     * before it fails.
     */
    private static final int TIMEOUT_MS = 5000;

    /**
     * Entries are URL strings as the server sends them; one without a scheme is tried as http://.
     * Runs on its own thread, one URL after the other.
     */
    public static void testHttpTTFB(final JSONArray array) {
        measureEach(array, EVENT_ID, HttpTTFBTester::measure);
    }

    /** One measurement of an auto_check entry, as the JSON of its event. */
    interface Measure {
        /**
         * Must return the event JSON; an exception it throws costs only that one entry.
         */
        JSONObject measure(String entry) throws Exception;
    }

    /**
     * On a new thread, measures each non-empty string entry of array in turn and logs each result
     * as BigDataTrack event eventId, as XinydNetwork.autoCheckPing does for ping. Also used by
     * TCPTester.
     */
    static void measureEach(final JSONArray array, final int eventId, final Measure measure) {
        // A null or empty array starts no thread at all.
        if (array == null || array.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The entries run in sequence on this single thread, so a slow or hanging
                    // target holds back every entry after it.
                    for (int i = 0; i < array.length(); i++) {
                        // Entries are trimmed, and missing or blank ones are skipped without an
                        // event.
                        String entry = array.optString(i, "").trim();
                        if (TextUtils.isEmpty(entry)) {
                            continue;
                        }
                        try {
                            JSONObject jsonObject = measure.measure(entry);
                            XinydUtils.logD(eventId + " auto check result: " + jsonObject.toString());
                            BigDataTrack.logGameLoginEvent(jsonObject.toString(), eventId, "");
                        } catch (Exception e) {
                            // A failure here skips only this entry and the loop goes on; anything
                            // that escapes the loop goes to SDKLog.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        }).start();
    }

    /**
     * One GET without following redirects: ttfb is the time in ms from the start of the request
     * (DNS, connect and TLS included) to the first byte of the reply body, or of the reply head
     * when there is no body.
     */
    private static JSONObject measure(String url) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("dns_ip", XinydNetwork.getDnsFromIp()); // 手机当前的DNS(IP)
        jsonObject.put("target_domain", url);

        // All times in the event are relative to this start, which comes before the URL is parsed
        // and the host is resolved.
        long startTime = System.currentTimeMillis();
        jsonObject.put("start_time", startTime);
        String host = null;
        HttpURLConnection connection = null;
        try {
            URL targetUrl;
            try {
                targetUrl = new URL(url);
            } catch (MalformedURLException e) {
                targetUrl = new URL("http://" + url);
            }
            host = targetUrl.getHost();
            if (TextUtils.isEmpty(host)) {
                throw new MalformedURLException("no host in " + url);
            }
            // Resolved here only to record target_ip; this lookup also falls inside the ttfb time.
            InetAddress address = InetAddress.getByName(host);
            jsonObject.put("target_ip", address.getHostAddress());

            connection = (HttpURLConnection) targetUrl.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // A 3xx reply is measured as it is, not the time to reach the redirected target.
            connection.setInstanceFollowRedirects(false);
            connection.setUseCaches(false);
            int code = connection.getResponseCode();
            long headTime = System.currentTimeMillis();
            long firstByteTime = headTime;
            // HttpURLConnection throws from getInputStream for codes of 400 and above, so the
            // error stream is read instead; it may be null when there is no body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                // Only one byte is read. Example: start 1000, head at 1120, first byte at 1150
                // gives ttfb 150 and response_time 120; with no body both are 120.
                if (in.read() != -1) {
                    firstByteTime = System.currentTimeMillis();
                }
                in.close();
            }
            jsonObject.put("http_code", code);
            jsonObject.put("ttfb", firstByteTime - startTime);
            jsonObject.put("response_time", headTime - startTime);
        } catch (Exception e) {
            // Keeps target_ip in every event: the resolved address if the lookup worked, otherwise
            // the host, otherwise the raw entry.
            if (!jsonObject.has("target_ip")) {
                jsonObject.put("target_ip", !TextUtils.isEmpty(host) ? host : url);
            }
            // -1 marks a failed entry; http_code and response_time are then absent.
            jsonObject.put("ttfb", -1);
            jsonObject.put("error", e.getClass().getSimpleName() + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return jsonObject;
    }
}
