/*
 * Static front for the XydApm performance SDK. initContext hands the SDK a network bridge: API
 * requests run on BigDataTrack's executor through XinydNetwork.makeRequest, and uploads go to
 * BigDataTrack.uploadApmData. The remaining methods forward scene marks, frame-rate, player,
 * quality and ping settings to the XydApm singleton. Only onPause depends on whether initContext
 * has been called.
 */
package com.bravalio.platform.android.apm;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.apm.network.NetworkInterface;
import com.bravalio.platform.android.apm.network.NetworkResultListener;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.track.BigDataTrack;

import java.util.Map;

import org.json.JSONObject;

public class ApmAgent {
    /**
     * Set as soon as initContext is called, before any request answers; only onPause reads it.
     */
    private static boolean hasInit = false;

    /**
     * Same setup with a listener that ignores every result.
     */
    public static void initContext() {
        initContext(new XinydInterface.onAPMInitContextListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }

    /**
     * The caller's listener is notified for every API request the SDK makes, so onSuccess or
     * onFailed can fire many times, not just once.
     */
    public static void initContext(XinydInterface.onAPMInitContextListener listener) {
        hasInit = true;
        XydApm.setSDKVersion("2.260710.1");
        XydApm.getInstance().initContext(Constant.activity, new NetworkInterface() {
            public void makeApiRequest(String url, Map<String, String> params, String method,
                                       NetworkResultListener networkResultListener) {
                // Keeps the network call off the SDK's calling thread.
                BigDataTrack.executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        XinydNetwork.makeRequest(params, method, new XinydInterface.onRequestListener() {
                            @Override
                            public void onResult(int code, String msg, JSONObject object) {
                                // Code 0 counts as success and passes the response JSON on; any
                                // other code is reported to both listeners as "network error",
                                // with -1 as the SDK's error code.
                                if (code == 0) {
                                    listener.onSuccess();
                                    networkResultListener.onSuccess(object.toString());
                                } else {
                                    listener.onFailed("network error");
                                    networkResultListener.onFailed("network error", -1);
                                }
                            }
                        });
                    }
                });
            }

            public void upload(String data, int type) {
                BigDataTrack.uploadApmData(data, type);
            }
        });
    }

    public static void markSceneLoad(String sceneName) {
        markSceneLoad(sceneName, 60);
    }

    public static void markSceneLoad(String sceneName, int checkDuration) {
        // Game info is set again on every scene mark, so it reflects the player and device values
        // current at that moment.
        XydApm.getInstance().setGameInfo(Constant.currentPlayerID, Constant.platformID, Constant.deviceID, BigDataTrack.topic);
        XydApm.getInstance().markSceneLoad(sceneName, checkDuration);
    }

    public static void markSceneFin() {
        XydApm.getInstance().markSceneFin();
    }

    public static void setTargetFrameRate(int targetFrameRate) {
        XydApm.getInstance().setTargetFrameRate(targetFrameRate);
    }

    public static void setAPMPlayerInfo(String playerInfo) {
        XydApm.getInstance().setPlayerInfo(playerInfo);
    }

    public static void setQualityLAndResolution(int quality, int resolution) {
        XydApm.getInstance().setQualityLAndResolution(quality, resolution);
    }

    public static void setPingUrl(String url) {
        XydApm.getInstance().setPingUrl(url);
    }

    public static void onPause() {
        // Skips the SDK until initContext has been called at least once.
        if (hasInit) {
            XydApm.getInstance().onPause();
        }
    }
}
