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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApmAgentTest extends SdkTestCase {

    /** The game's start of the APM, with BigDataTrack's endpoint (pubsub_info) on the stand-in. */
    private void startApm() throws Exception {
        BigDataTrack.init(new JSONObject().put("url", "https://mhome.platform.test:" + server.port() + "/track").put("topic", "t-apm"));
        boolean[] ready = {false};
        ApmAgent.initContext(new XinydInterface.onAPMInitContextListener() {
            @Override
            public void onSuccess() {
                ready[0] = true;
            }

            @Override
            public void onFailed(String message) {
            }
        });
        request(XydApm.CONFIG_PATH);
        waitFor(() -> ready[0]);
    }

    @Test
    public void aTimedSceneIsUploadedWithTheGamesSettings() throws Exception {
        Constant.currentPlayerID = "p-42";
        startApm();
        ApmAgent.setTargetFrameRate(60);
        ApmAgent.setAPMPlayerInfo("{\"level\":10}");
        ApmAgent.setQualityLAndResolution(2, 1080);
        ApmAgent.setPingUrl("https://ping.platform.test/");
        ApmAgent.markSceneLoad("battle");
        ApmAgent.markSceneFin();

        waitFor(() -> !scenes().isEmpty());
        JSONObject scene = scenes().get(0);
        assertEquals("battle", scene.getString("scene"));
        assertEquals("finished", scene.getString("result"));
        assertEquals(60, scene.getInt("check_duration"));
        assertEquals(60, scene.getInt("target_fps"));
        assertEquals("{\"level\":10}", scene.getString("player_info"));
        assertEquals(2, scene.getInt("quality"));
        assertEquals(1080, scene.getInt("resolution"));
        assertEquals("https://ping.platform.test/", scene.getString("ping_url"));
        assertEquals("p-42", scene.getString("player_id"));
        assertEquals("t-apm", scene.getString("topic"));
    }

    @Test
    public void aSceneEndsOnTimeoutOnTheNextSceneAndOnPauseAndTheServerCanSwitchUploadsOff() throws Exception {
        // A post that failed before (endpoint unreachable) does not hold back uploads once delivery works.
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
        waitFor(() -> scenes().size() >= 3);
        List<String> results = new ArrayList<>();
        for (JSONObject s : scenes()) {
            results.add(s.getString("scene") + ":" + s.getString("result"));
        }
        assertEquals(List.of("town:timeout", "shop:interrupted", "arena:paused"), results);

        server.reply(XydApm.CONFIG_PATH, "{\"error_code\":0,\"error_msg\":\"\",\"data\":{\"enable\":false}}");
        int configs = server.requests(XydApm.CONFIG_PATH).size();
        ApmAgent.initContext();
        waitFor(() -> server.requests(XydApm.CONFIG_PATH).size() > configs);
        Thread.sleep(500);
        ApmAgent.markSceneLoad("lobby", 0);
        ApmAgent.markSceneFin();
        BigDataTrack.trackOnAfterLogin();
        waitFor(() -> eventIds().contains(10004));
        assertEquals(3, scenes().size());
    }

    private List<JSONObject> events() {
        List<JSONObject> events = new ArrayList<>();
        for (PlatformStubServer.Request r : server.requests("track")) {
            try {
                JSONArray array = new JSONObject(r.body).getJSONArray("events");
                for (int i = 0; i < array.length(); i++) {
                    events.add(array.getJSONObject(i));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return events;
    }

    private List<Integer> eventIds() {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject e : events()) {
            ids.add(e.optInt("event_id"));
        }
        return ids;
    }

    /** The scene measurements uploaded through BigDataTrack. */
    private List<JSONObject> scenes() {
        List<JSONObject> scenes = new ArrayList<>();
        for (JSONObject e : events()) {
            if ("apm".equals(e.optString("kind"))) {
                try {
                    JSONObject data = new JSONObject(e.getString("data"));
                    assertTrue(data.has("scene"));
                    scenes.add(data);
                } catch (Exception ex) {
                    throw new AssertionError(ex);
                }
            }
        }
        return scenes;
    }
}
