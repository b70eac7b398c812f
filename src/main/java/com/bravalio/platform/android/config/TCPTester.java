/*
 * Measures TCP connect time for each target in a JSON array and logs each result as a tracking
 * event. It uses HttpTTFBTester.measureEach, so targets run one at a time on a background thread.
 * measure works out host and port, resolves the host, and times only the socket connect. It
 * returns an event with connect_time -1 and an error on failure.
 */
package com.bravalio.platform.android.config;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TCP connect time for each target of the "tcp" list of package_info.auto_check. Each result is
 * logged as BigDataTrack event 999 (next to 995/996 CDN download, 997 ping and 998 HTTP TTFB).
 */
public class TCPTester {
    public static final int EVENT_ID = 999;
    private static final int TIMEOUT_MS = 5000;

    /**
     * Entries are strings: "host:port", a plain host (port 80) or a URL (its port, else 443 for
     * https and 80 otherwise). Runs on its own thread, one target after the other.
     */
    public static void testTCPConnect(final JSONArray array) {
        HttpTTFBTester.measureEach(array, EVENT_ID, TCPTester::measure);
    }

    /**
     * Builds one event; failures are caught here, so the caller gets a JSON object for every
     * target.
     */
    private static JSONObject measure(String target) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("dns_ip", XinydNetwork.getDnsFromIp()); // 手机当前的DNS(IP)
        jsonObject.put("target_domain", target);

        String host = null;
        long startTime = System.currentTimeMillis();
        jsonObject.put("start_time", startTime);
        try {
            int port;
            if (target.contains("://")) {
                URI uri = new URI(target);
                host = uri.getHost();
                port = uri.getPort() > 0 ? uri.getPort() : ("https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80);
            } else {
                int colon = target.lastIndexOf(':');
                // Example: "example.com:8080" gives host example.com and port 8080; "fe80::1" has
                // more than one colon, so the whole string is the host and the port is 80.
                if (colon > 0 && target.indexOf(':') == colon) {
                    host = target.substring(0, colon);
                    // A port that is not a number throws here, so the event has no target_port and
                    // ends with connect_time -1.
                    port = Integer.parseInt(target.substring(colon + 1));
                } else {
                    host = target;
                    port = 80;
                }
            }
            // Recorded before the host check, so a URL without a host still shows the port it
            // would have used.
            jsonObject.put("target_port", port);
            if (TextUtils.isEmpty(host)) {
                throw new IllegalArgumentException("no host in " + target);
            }
            // Resolved before timing, so that connect_time is the TCP handshake alone.
            InetAddress address = InetAddress.getByName(host);
            jsonObject.put("target_ip", address.getHostAddress());
            // The socket is closed as soon as the connect returns; only the handshake is timed and
            // no data is sent.
            try (Socket socket = new Socket()) {
                long connectStart = System.currentTimeMillis();
                socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
                jsonObject.put("connect_time", System.currentTimeMillis() - connectStart);
            }
        } catch (Exception e) {
            if (!jsonObject.has("target_ip")) {
                jsonObject.put("target_ip", host != null ? host : target);
            }
            // -1 marks a failed target, including a connect that exceeds the timeout.
            jsonObject.put("connect_time", -1);
            jsonObject.put("error", e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        return jsonObject;
    }
}
