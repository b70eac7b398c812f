package com.bravalio.platform.android.apm;

import android.os.Looper;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.SdkTestCase;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.track.BigDataTrack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import platformstub.PlatformStubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ApmAgentTest extends SdkTestCase {

    @Test
    public void aTimedSceneIsUploadedWithTheGamesSettings() throws Exception {
        // Set before the scene so that it carries p-42 as player_id.
        Constant.currentPlayerID = "p-42";
        startApm();
        ApmAgent.setTargetFrameRate(60);
        ApmAgent.setAPMPlayerInfo("lv10");
        ApmAgent.setQualityLAndResolution(2, 1080);
        ApmAgent.setPingUrl("https://ping.platform.test/");
        ApmAgent.markSceneLoad("battle");
        ApmAgent.markSceneFin();

        waitFor(() -> !scenes().isEmpty());
        // The fields follow the order of keys in scenes (scene, result, check_duration, target_fps
        // and so on) and end with the topic given in startApm.
        assertEquals("battle finished 60 60 lv10 2 1080 https://ping.platform.test/ p-42 t-apm", scenes().get(0));
    }

    @Test
    public void aSceneEndsOnTimeoutOnTheNextSceneAndOnPause() throws Exception {
        // An earlier failed post (endpoint unreachable) does not hold back uploads once delivery works.
        BigDataTrack.init(new JSONObject().put("url", "https://mhome.platform.test:1/track"));
        BigDataTrack.trackOnAfterLogin();
        Thread.sleep(1000);
        startApm();
        ApmAgent.markSceneLoad("town", 1);
        // The looper clock is moved on two seconds after town, which was marked with 1; the
        // expected "town timeout" rests on this step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ApmAgent.markSceneLoad("shop", 0);
        ApmAgent.markSceneLoad("arena", 0);
        // shop is cut off by arena and is expected as interrupted, and arena is ended by onPause
        // and is expected as paused.
        ApmAgent.onPause();
        ApmAgent.markSceneFin();
        waitFor(() -> scenes().size() >= 3);
        // Two posting threads: the scenes may arrive in either order.
        assertEquals(List.of("arena paused", "shop interrupted", "town timeout"), scenes().stream().map(s -> s.replaceAll("^(\\S+ \\S+) .*", "$1")).sorted().toList());
    }

    /** The game's start of the APM, with BigDataTrack's endpoint (pubsub_info) on the stand-in. */
    private void startApm() throws Exception {
        BigDataTrack.init(new JSONObject().put("url", "https://mhome.platform.test:" + server.port() + "/track").put("topic", "t-apm"));
        // A one-element array lets the anonymous listener set the flag.
        boolean[] ready = {false};
        ApmAgent.initContext(new XinydInterface.onAPMInitContextListener() {
            public void onSuccess() { ready[0] = true; }
            public void onFailed(String message) { }
        });
        // onFailed is ignored, so a failed start shows up as waitFor's timeout.
        waitFor(() -> ready[0]);
    }

    /** The scene measurements posted to the stand-in's /track, as "scene result check_duration fps ...". */
    private List<String> scenes() {
        List<String> found = new ArrayList<>();
        String[] keys = {"scene", "result", "check_duration", "target_fps", "player_info", "quality", "resolution", "ping_url", "player_id", "topic"};
        try {
            for (PlatformStubServer.Request r : server.requests("track")) {
                JSONArray events = new JSONObject(r.body).getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    // Only apm events count; their data is itself a JSON string and is parsed
                    // again.
                    if ("apm".equals(events.getJSONObject(i).optString("kind"))) {
                        JSONObject s = new JSONObject(events.getJSONObject(i).getString("data"));
                        List<String> values = new ArrayList<>();
                        for (String k : keys) {
                            values.add(s.getString(k));
                        }
                        found.add(String.join(" ", values));
                    }
                }
            }
        } catch (Exception e) {
            // getString throws on a missing key, and that surfaces here as a test failure.
            throw new AssertionError(e);
        }
        return found;
    }
}
