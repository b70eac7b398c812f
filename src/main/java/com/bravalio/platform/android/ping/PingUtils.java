/*
 * Builds a set of platform URLs for each of two moments and hands it to pingAndLog. pingAndLog
 * pings every URL on one new thread, in the order the URLs were added. For each URL it turns the
 * outcome into a JSON record and sends it through BigDataTrack.logGameLoginEvent as event 997. A
 * URL that is empty or has no host is never pinged. If no URL is left, no thread is started.
 */
package com.bravalio.platform.android.ping;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * Pings the SDK's own hosts at two moments and logs each outcome as BigDataTrack event 997 (the
 * same record as the server-driven ping check in XinydNetwork.autoCheckPing, plus "scene"):
 * at start the platform domain and its failover domain, after login also the game domain from
 * the package info. Runs on a worker thread.
 */
public class PingUtils {
    private static final int PING_EVENT_ID = 997;
    private static final int PING_COUNT = 3;

    public static void checkOnCreate() {
        // LinkedHashSet keeps the order the URLs were added and drops duplicates, so when the two
        // URLs are equal the host is pinged only once.
        Set<String> targets = new LinkedHashSet<>();
        addTarget(targets, Constant.platformURL);
        addTarget(targets, Constant.origPlatformURL);
        pingAndLog(targets, "on_create");
    }

    public static void checkAfterLogin() {
        Set<String> targets = new LinkedHashSet<>();
        addTarget(targets, Constant.platformURL);
        addTarget(targets, Constant.gameDomain);
        pingAndLog(targets, "after_login");
    }

    /** Keeps a URL only when it names a host ("https:///" from an empty game_domain does not). */
    private static void addTarget(Set<String> targets, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // A string that URI cannot parse throws URISyntaxException, which the catch below
            // swallows, so the target is simply left out.
            String host = new URI(url).getHost();
            if (!TextUtils.isEmpty(host)) {
                targets.add(url);
            }
        } catch (Exception ignored) {
            // not a URL
        }
    }

    private static void pingAndLog(final Set<String> targets, final String scene) {
        if (targets.isEmpty()) {
            return;
        }
        // The thread is created per call, so the caller is never blocked by the pings. The targets
        // are pinged one after another, each with PING_COUNT attempts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : targets) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("scene", scene);
                        jsonObject.put("dns_ip", XinydNetwork.getDnsFromIp());
                        jsonObject.put("target_domain", url);
                        // The ping result may be null. Then the record still goes out, with the
                        // URL itself as target_ip and error set to network_error.
                        PingResult result = new Ping().ping(url, PING_COUNT);
                        if (result != null) {
                            jsonObject.put("target_ip", result.getTargetIp());
                            // loss_rate is sent as a string, while delay stays a number (-1 when
                            // no attempt was answered).
                            jsonObject.put("loss_rate", String.valueOf(result.getLossRate()));
                            jsonObject.put("delay", result.getAverageDelay());
                        } else {
                            jsonObject.put("target_ip", url);
                            jsonObject.put("error", "network_error");
                        }
                        XinydUtils.logD("ping " + scene + ": " + jsonObject);
                        // The empty appVersion makes BigDataTrack keep the app_version it fills in
                        // from Constant.
                        BigDataTrack.logGameLoginEvent(jsonObject.toString(), PING_EVENT_ID, "");
                    } catch (Exception e) {
                        XinydUtils.logE("ping " + scene + " failed: " + e.getMessage());
                    }
                }
            }
        }).start();
    }
}
