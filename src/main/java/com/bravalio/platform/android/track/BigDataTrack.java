package com.bravalio.platform.android.track;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Numbered tracking events for the platform's data pipeline. Every event carries the common ids
 * (event_id, game_id, device_id, uid, player_id, req_id, platform, platform_id, app_version, time)
 * and is posted as JSON to the endpoint that the package info's pubsub_info names:
 *
 *   pubsub_info: {"url": "<https endpoint>", "topic": "<topic name>"}
 *   POST url   : {"topic": "<topic>", "events": [{...}, ...]}   (a 2xx answer counts as delivered)
 *
 * Until init has given an endpoint, events are kept in memory (at most MAX_PENDING, the oldest
 * are dropped first) and sent once it has. Events that could not be delivered are kept the same
 * way and sent with the next event, when the network comes back, or at the next init.
 * All posting runs on executorService, which the APM also uses for its requests.
 */
public class BigDataTrack {
    /** Login funnel event logged once the player has logged in. */
    private static final int EVENT_AFTER_LOGIN = 10004;
    private static final int MAX_PENDING = 500;
    private static final int MAX_BATCH = 100;
    /** After a failed post, new events wait this long before the next try (network return and init do not). */
    private static final long RETRY_DELAY_MS = 30 * 1000L;

    public static ExecutorService executorService = createExecutor();
    public static String topic = "";

    private static volatile String endpoint = "";
    private static volatile String reqId = "";
    private static final LinkedList<JSONObject> pendingEvents = new LinkedList<>();
    private static volatile long lastFailedTime = 0;
    private static volatile boolean isNetworkCallbackRegistered = false;

    /** A new request id for this start of the SDK; every event of the start carries it as req_id. */
    public static void initReqId(Context context) {
        reqId = UUID.randomUUID().toString().replace("-", "");
        XinydUtils.logD("BigDataTrack req_id: " + reqId);
    }

    /** Sends the kept events whenever a network becomes available. Registers once. */
    public static void registerNetworkCallback(Context context) {
        if (context == null || isNetworkCallbackRegistered) {
            return;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return;
            }
            manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    XinydUtils.logD("BigDataTrack: network available");
                    flush(true);
                }
            });
            isNetworkCallbackRegistered = true;
        } catch (Exception e) {
            XinydUtils.logE("BigDataTrack registerNetworkCallback: " + e.getMessage());
        }
    }

    /** pubsub_info from the package info: "url" (the endpoint) and "topic". */
    public static void init(JSONObject pubsubInfo) {
        if (pubsubInfo == null) {
            XinydUtils.logE("BigDataTrack: no pubsub_info, events stay in memory");
            return;
        }
        topic = pubsubInfo.optString("topic", "");
        endpoint = pubsubInfo.optString("url", "");
        XinydUtils.logD("BigDataTrack init, url: " + endpoint + ", topic: " + topic);
        flush(true);
    }

    public static void logGameLoginEvent(String msg, int eventId, String appVersion) {
        try {
            JSONObject event = createEvent(eventId);
            if (!TextUtils.isEmpty(appVersion)) {
                event.put("app_version", appVersion);
            }
            event.put("msg", msg == null ? "" : msg);
            track(event);
        } catch (Exception e) {
            XinydUtils.logE("logGameLoginEvent: " + e.getMessage());
        }
    }

    /** Logs that the player has logged in (event 10004); events from now on carry the user id. */
    public static void trackOnAfterLogin() {
        try {
            JSONObject event = createEvent(EVENT_AFTER_LOGIN);
            event.put("msg", "after login");
            track(event);
        } catch (Exception e) {
            XinydUtils.logE("trackOnAfterLogin: " + e.getMessage());
        }
    }

    /** A measurement from the APM: sent with kind "apm", the APM's type as event_id and its data. */
    public static void uploadApmData(String data, int type) {
        try {
            JSONObject event = createEvent(type);
            event.put("kind", "apm");
            event.put("data", data == null ? "" : data);
            track(event);
        } catch (Exception e) {
            XinydUtils.logE("uploadApmData: " + e.getMessage());
        }
    }

    public static void logOrderTracking(int code) {
        logOrderTracking(code, "");
    }

    public static void logOrderTracking(int code, String orderSn) {
        try {
            JSONObject event = createEvent(code);
            event.put("order_sn", orderSn == null ? "" : orderSn);
            track(event);
        } catch (Exception e) {
            XinydUtils.logE("logOrderTracking: " + e.getMessage());
        }
    }

    private static JSONObject createEvent(int eventId) throws Exception {
        JSONObject event = new JSONObject();
        event.put("event_id", eventId);
        event.put("kind", "event");
        event.put("game_id", Constant.gameID);
        event.put("device_id", nonNull(Constant.deviceID));
        event.put("uid", Constant.currentUser != null ? nonNull(Constant.currentUser.getUserID()) : "");
        event.put("player_id", nonNull(Constant.currentPlayerID));
        event.put("req_id", reqId);
        event.put("platform", "android");
        event.put("platform_id", nonNull(Constant.platformID));
        event.put("app_version", nonNull(Constant.appVersion));
        event.put("time", System.currentTimeMillis());
        return event;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static void track(JSONObject event) {
        XinydUtils.logD("BigDataTrack event: " + event);
        synchronized (pendingEvents) {
            pendingEvents.addLast(event);
            while (pendingEvents.size() > MAX_PENDING) {
                pendingEvents.removeFirst();
            }
        }
        flush(false);
    }

    /** Starts sending the kept events if there is an endpoint (and, unless forced, no recent failure). */
    private static void flush(boolean force) {
        if (TextUtils.isEmpty(endpoint)) {
            return;
        }
        if (!force && System.currentTimeMillis() - lastFailedTime < RETRY_DELAY_MS) {
            return;
        }
        try {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    sendPending();
                }
            });
        } catch (Exception e) {
            XinydUtils.logE("BigDataTrack flush: " + e.getMessage());
        }
    }

    private static void sendPending() {
        while (true) {
            List<JSONObject> batch = new ArrayList<>();
            synchronized (pendingEvents) {
                while (!pendingEvents.isEmpty() && batch.size() < MAX_BATCH) {
                    batch.add(pendingEvents.removeFirst());
                }
            }
            if (batch.isEmpty()) {
                return;
            }
            if (!post(endpoint, batch)) {
                lastFailedTime = System.currentTimeMillis();
                synchronized (pendingEvents) {
                    for (int i = batch.size() - 1; i >= 0; i--) {
                        pendingEvents.addFirst(batch.get(i));
                    }
                    while (pendingEvents.size() > MAX_PENDING) {
                        pendingEvents.removeFirst();
                    }
                }
                return;
            }
            // Delivered: the endpoint answers again, so new events need not wait out the delay.
            lastFailedTime = 0;
        }
    }

    private static boolean post(String url, List<JSONObject> events) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("topic", topic);
            JSONArray array = new JSONArray();
            for (JSONObject event : events) {
                array.put(event);
            }
            body.put("events", array);
            byte[] payload = body.toString().getBytes(StandardCharsets.UTF_8);

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("xyd-device-id", nonNull(Constant.deviceID));
            try (BufferedOutputStream out = new BufferedOutputStream(connection.getOutputStream())) {
                out.write(payload);
            }
            int code = connection.getResponseCode();
            InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                byte[] buffer = new byte[1024];
                while (in.read(buffer) != -1) {
                    // drain so the connection can be reused
                }
                in.close();
            }
            XinydUtils.logD("BigDataTrack posted " + events.size() + " event(s): HTTP " + code);
            return code / 100 == 2;
        } catch (Exception e) {
            XinydUtils.logE("BigDataTrack post failed: " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static ExecutorService createExecutor() {
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                runnable -> {
                    Thread thread = new Thread(runnable, "xyd-bigdata-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                });
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
