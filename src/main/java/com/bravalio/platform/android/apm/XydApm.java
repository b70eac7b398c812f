/*
 * Keeps one shared XydApm holding the host's NetworkInterface, the latest game, player and
 * rendering settings, and at most one timed Scene. markSceneLoad, markSceneFin, onPause and a
 * main-thread timeout all end the current scene through endScene under the object's lock, which
 * snapshots the settings into a JSON measurement. upload then sends it outside the lock.
 * Measurements ended before initContext sets a network are dropped, while those ended before the
 * config reply arrives are still sent.
 */
package com.bravalio.platform.android.apm;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bravalio.platform.android.apm.network.NetworkInterface;
import com.bravalio.platform.android.apm.network.NetworkResultListener;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The APM engine: times game scenes and uploads one measurement per scene.
 *
 * A scene runs from markSceneLoad to markSceneFin. It ends early, and is still uploaded, when its
 * check duration passes first ("timeout"), when the app pauses ("paused") or when the next scene
 * is marked ("interrupted"). Each measurement carries the game info, player info, target frame
 * rate, quality, resolution and ping url known at that moment. The server's APM config
 * (apis/sdk/get_apm_config) may switch uploads off.
 */
public class XydApm {
    public static final String CONFIG_PATH = "apis/sdk/get_apm_config";
    /** The upload type of a scene measurement, passed to NetworkInterface.upload. */
    public static final int UPLOAD_TYPE_SCENE = 1;

    public static final String RESULT_FINISHED = "finished";
    public static final String RESULT_TIMEOUT = "timeout";
    public static final String RESULT_PAUSED = "paused";
    public static final String RESULT_INTERRUPTED = "interrupted";

    private static String sdkVersion = "";
    private static XydApm instance;

    /**
     * Timeout checks run on the main looper, so a scene times out only when that thread gets to
     * run posted work.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NetworkInterface network;
    // Uploads are on until the server's config says otherwise.
    private volatile boolean uploadEnabled = true;

    private String playerId = "";
    private String platformId = "";
    private String deviceId = "";
    private String topic = "";
    private String playerInfo = "";
    private int targetFrameRate;
    private int quality;
    private int resolution;
    private String pingUrl = "";

    // The scene being timed, or null.
    private Scene currentScene;

    /**
     * startElapsed times the duration on a clock that wall-clock changes do not move; startTime is
     * the wall-clock start, sent as start_time.
     */
    private static class Scene {
        final String name;
        final int checkDurationSec;
        final long startElapsed;
        final long startTime;
        Runnable timeoutCheck;

        Scene(String name, int checkDurationSec) {
            this.name = name;
            this.checkDurationSec = checkDurationSec;
            this.startElapsed = SystemClock.elapsedRealtime();
            this.startTime = System.currentTimeMillis();
        }
    }

    public static void setSDKVersion(String version) {
        // Read into the config request and into every measurement, so it should be set before
        // initContext.
        sdkVersion = version == null ? "" : version;
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized XydApm getInstance() {
        if (instance == null) {
            instance = new XydApm();
        }
        return instance;
    }

    /**
     * Keeps the host's network and asks the server for the APM config once.
     */
    public void initContext(Activity activity, NetworkInterface networkInterface) {
        // A null networkInterface also replaces the stored one, so later measurements are dropped
        // until a real one is set.
        synchronized (this) {
            network = networkInterface;
        }
        if (networkInterface == null) {
            XinydUtils.logE("XydApm initContext without a network");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("apm_version", sdkVersion);
        params.put("os_type", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_model", Build.MODEL);
        if (activity != null) {
            params.put("package_name", activity.getPackageName());
        }
        // The reply comes through the listener, possibly after scenes have already been uploaded
        // under the default setting.
        networkInterface.makeApiRequest(CONFIG_PATH, params, CONFIG_PATH, new NetworkResultListener() {
            @Override
            public void onSuccess(String json) {
                applyConfig(json);
            }

            @Override
            public void onFailed(String msg, int code) {
                // Without a config the defaults stay: uploads on.
                XinydUtils.logE("XydApm config failed: " + code + " " + msg);
            }
        });
    }

    /**
     * The config is read from the reply's "data" object: "enable" (default true) switches the
     * uploads.
     */
    private void applyConfig(String json) {
        try {
            JSONObject reply = new JSONObject(json);
            // A reply without a "data" object is read as an empty one, which leaves enable at
            // true.
            JSONObject data = reply.optJSONObject("data");
            if (data == null) {
                data = new JSONObject();
            }
            uploadEnabled = data.optBoolean("enable", true);
            XinydUtils.logD("XydApm config: " + json);
        } catch (Exception e) {
            // On unparsable JSON, uploadEnabled keeps its current value.
            XinydUtils.logE("XydApm config is not JSON: " + json);
        }
    }

    public synchronized void setGameInfo(String playerId, String platformId, String deviceId, String topic) {
        this.playerId = nonNull(playerId);
        this.platformId = nonNull(platformId);
        this.deviceId = nonNull(deviceId);
        this.topic = nonNull(topic);
    }

    /**
     * Starts timing sceneName. checkDurationSec > 0 ends it as "timeout" when markSceneFin does not
     * come within that many seconds; 0 or less means no limit.
     */
    public void markSceneLoad(String sceneName, int checkDurationSec) {
        // The previous scene's measurement is built under the lock but uploaded after it, so
        // network work never holds the lock.
        String previous = null;
        synchronized (this) {
            if (currentScene != null) {
                previous = endScene(RESULT_INTERRUPTED);
            }
            final Scene scene = new Scene(nonNull(sceneName), checkDurationSec);
            currentScene = scene;
            if (checkDurationSec > 0) {
                scene.timeoutCheck = new Runnable() {
                    @Override
                    public void run() {
                        onSceneTimeout(scene);
                    }
                };
                // Example: checkDurationSec 30 posts the check for 30 * 1000 = 30000 ms; the long
                // multiplier keeps large values from overflowing int.
                handler.postDelayed(scene.timeoutCheck, checkDurationSec * 1000L);
            }
            XinydUtils.logD("XydApm markSceneLoad: " + sceneName + ", check " + checkDurationSec + "s");
        }
        // upload ignores null, which is what previous is when no scene was running.
        upload(previous);
    }

    /** Ends the scene being timed as "finished". Without one it does nothing. */
    public void markSceneFin() {
        String measurement;
        synchronized (this) {
            if (currentScene == null) {
                XinydUtils.logD("XydApm markSceneFin without a scene");
                return;
            }
            measurement = endScene(RESULT_FINISHED);
        }
        upload(measurement);
    }

    /**
     * Runs on the main thread. Comparing with the captured scene keeps a stale check, whose scene
     * was finished, paused or replaced, from ending a newer scene.
     */
    private void onSceneTimeout(Scene scene) {
        String measurement;
        synchronized (this) {
            // The scene may have ended in the meantime.
            if (currentScene != scene) {
                return;
            }
            measurement = endScene(RESULT_TIMEOUT);
        }
        upload(measurement);
    }

    public synchronized void setTargetFrameRate(int targetFrameRate) {
        this.targetFrameRate = targetFrameRate;
    }

    public synchronized void setPlayerInfo(String playerInfo) {
        this.playerInfo = nonNull(playerInfo);
    }

    public synchronized void setQualityLAndResolution(int quality, int resolution) {
        this.quality = quality;
        this.resolution = resolution;
    }

    public synchronized void setPingUrl(String url) {
        this.pingUrl = nonNull(url);
    }

    /** A scene still loading when the app pauses is ended as "paused": its time would be off. */
    public void onPause() {
        String measurement = null;
        synchronized (this) {
            if (currentScene != null) {
                measurement = endScene(RESULT_PAUSED);
            }
        }
        upload(measurement);
    }

    /**
     * Clears the current scene and returns its measurement as JSON. Caller holds the lock.
     */
    private String endScene(String result) {
        // Precondition: currentScene is non-null; every caller checks this first.
        Scene scene = currentScene;
        currentScene = null;
        if (scene.timeoutCheck != null) {
            // Removing the pending check stops a later timeout for this scene; a check that has
            // already started is caught by onSceneTimeout's identity test.
            handler.removeCallbacks(scene.timeoutCheck);
        }
        // Example: a scene started at elapsed 5000 ms and ended at 12500 ms gives a duration of
        // 7500.
        long duration = SystemClock.elapsedRealtime() - scene.startElapsed;
        try {
            JSONObject obj = new JSONObject();
            obj.put("scene", scene.name);
            obj.put("result", result);
            obj.put("duration", duration);
            obj.put("check_duration", scene.checkDurationSec);
            obj.put("start_time", scene.startTime);
            // The settings are read when the scene ends, so a setter called mid-scene shapes that
            // scene's measurement.
            obj.put("target_fps", targetFrameRate);
            obj.put("quality", quality);
            obj.put("resolution", resolution);
            obj.put("ping_url", pingUrl);
            obj.put("player_info", playerInfo);
            obj.put("player_id", playerId);
            obj.put("platform_id", platformId);
            obj.put("device_id", deviceId);
            obj.put("topic", topic);
            obj.put("apm_version", sdkVersion);
            XinydUtils.logD("XydApm scene " + scene.name + " " + result + " after " + duration + "ms");
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // upload skips a null measurement, so this scene is not sent; currentScene is already
            // cleared.
            return null;
        }
    }

    private void upload(String measurement) {
        if (measurement == null) {
            return;
        }
        NetworkInterface net;
        // Only the reference is read under the lock; the upload itself runs without it.
        synchronized (this) {
            net = network;
        }
        if (net == null) {
            XinydUtils.logE("XydApm not initialised, measurement dropped: " + measurement);
            return;
        }
        // uploadEnabled is volatile, so a config applied on another thread is seen here without
        // the lock.
        if (!uploadEnabled) {
            XinydUtils.logD("XydApm uploads are off, measurement dropped");
            return;
        }
        net.upload(measurement, UPLOAD_TYPE_SCENE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
