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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ApmAgentTest extends SdkTestCase {
    private static final String APM = "\"kind\":\"apm\"";
    private static final String LOGIN = "\"event_id\":10004";

    @Test
    public void aTimedSceneIsUploadedWithTheGamesSettings() throws Exception {
        Constant.currentPlayerID = "p-42";
        startApm();
        ApmAgent.setTargetFrameRate(60);
        ApmAgent.setAPMPlayerInfo("lv10");
        ApmAgent.setQualityLAndResolution(2, 1080);
        ApmAgent.setPingUrl("https://ping.platform.test/");
        ApmAgent.markSceneLoad("battle");
        ApmAgent.markSceneFin();

        waitFor(() -> !uploads(APM).isEmpty());
        JSONObject s = new JSONObject(uploads(APM).get(0).getString("data"));
        assertEquals("battle finished 60 60 lv10 2 1080 https://ping.platform.test/ p-42 t-apm", String.join(" ",
                s.getString("scene"), s.getString("result"), s.getString("check_duration"), s.getString("target_fps"), s.getString("player_info"),
                s.getString("quality"), s.getString("resolution"), s.getString("ping_url"), s.getString("player_id"), s.getString("topic")));
    }

    @Test
    public void aSceneEndsOnTimeoutOnTheNextSceneAndOnPauseAndTheServerCanSwitchUploadsOff() throws Exception {
        // An earlier failed post (endpoint unreachable) does not hold back uploads once delivery works.
        BigDataTrack.init(new JSONObject().put("url", "https://mhome.platform.test:1/track"));
        BigDataTrack.trackOnAfterLogin();
        Thread.sleep(1000);
        startApm();
        ApmAgent.markSceneLoad("town", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ApmAgent.markSceneLoad("shop", 0);
        ApmAgent.markSceneLoad("arena", 0);
        ApmAgent.onPause();
        ApmAgent.markSceneFin();
        waitFor(() -> uploads(APM).size() >= 3);
        List<String> results = new ArrayList<>();
        for (JSONObject e : uploads(APM)) {
            JSONObject s = new JSONObject(e.getString("data"));
            results.add(s.getString("scene") + ":" + s.getString("result"));
        }
        assertEquals(List.of("town:timeout", "shop:interrupted", "arena:paused"), results);

        server.reply(XydApm.CONFIG_PATH, "{\"error_code\":0,\"data\":{\"enable\":false}}");
        int configs = server.requests(XydApm.CONFIG_PATH).size();
        ApmAgent.initContext();
        waitFor(() -> server.requests(XydApm.CONFIG_PATH).size() > configs);
        Thread.sleep(500);
        ApmAgent.markSceneLoad("lobby", 0);
        ApmAgent.markSceneFin();
        int logins = uploads(LOGIN).size();
        BigDataTrack.trackOnAfterLogin();
        waitFor(() -> uploads(LOGIN).size() > logins);
        assertEquals(3, uploads(APM).size());
    }

    /** The game's start of the APM, with BigDataTrack's endpoint (pubsub_info) on the stand-in. */
    private void startApm() throws Exception {
        BigDataTrack.init(new JSONObject().put("url", "https://mhome.platform.test:" + server.port() + "/track").put("topic", "t-apm"));
        boolean[] ready = {false};
        ApmAgent.initContext(new XinydInterface.onAPMInitContextListener() {
            public void onSuccess() {
                ready[0] = true;
            }

            public void onFailed(String message) {
            }
        });
        waitFor(() -> ready[0]);
    }

    /** The events posted to the stand-in's /track that contain the marker. */
    private List<JSONObject> uploads(String marker) {
        List<JSONObject> found = new ArrayList<>();
        try {
            for (PlatformStubServer.Request r : server.requests("track")) {
                JSONArray events = new JSONObject(r.body).getJSONArray("events");
                for (int i = 0; i < events.length(); i++) {
                    if (events.getJSONObject(i).toString().contains(marker)) {
                        found.add(events.getJSONObject(i));
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return found;
    }
}
