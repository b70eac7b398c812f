package com.bravalio.platform.android.firebase;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.SdkTestCase;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import platformstub.PlatformStubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AnalyticTest extends SdkTestCase {

    @Test
    public void gameEventsReachFirebaseAndTheAppInstanceIdReachesTheServer() throws Exception {
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        server.reply("apis/sdk/init", "{\"error_code\":0,\"error_msg\":\"\",\"device_id\":\"dev-7\",\"package_info\":{},"
                + "\"events_not_track\":{\"appsflyer\":[],\"facebook\":[],\"firebase\":[\"skip_me\"],\"adjust\":[]}}");
        boolean[] done = {false};
        XinydConfig.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
            @Override
            public void onSuccessed() {
                done[0] = true;
            }

            @Override
            public void onFailed() {
            }
        });
        waitFor(() -> done[0]);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        String instanceId = analytics.getAppInstanceId().getResult();
        waitFor(() -> deviceInfoWith("app_instance_id") != null);
        JSONObject info = deviceInfoWith("app_instance_id");
        assertEquals(instanceId, info.getString("app_instance_id"));
        assertEquals("0", info.getString("is_notification_enabled"));

        Constant.currentUser = new XinydUser("u3", new XinydUserSession());
        int before = analytics.getLoggedEvents().size();
        Analytic.setUserId("u3");
        Analytic.setUserProperty("vip_level", "3");
        Analytic.logEvent("skip_me", new Bundle());
        Bundle shop = new Bundle();
        shop.putString("item", "sword");
        Analytic.logEvent("shop_open", shop);
        Analytic.logLeveLEvent(7);

        assertEquals("u3", analytics.getUserId());
        assertEquals("3", analytics.getUserProperties().get("vip_level"));
        List<Pair<String, Bundle>> events = analytics.getLoggedEvents().subList(before, analytics.getLoggedEvents().size());
        assertEquals(2, events.size());
        assertEquals("shop_open", events.get(0).first);
        assertEquals("sword", events.get(0).second.getString("item"));
        assertEquals("u3", events.get(0).second.getString("uid"));
        assertEquals("dev-7", events.get(0).second.getString("device_id"));
        assertEquals(FirebaseAnalytics.Event.LEVEL_UP, events.get(1).first);
        assertEquals(7L, events.get(1).second.getLong(FirebaseAnalytics.Param.LEVEL));
    }

    @Test
    public void consentFollowsThePlayersChoiceOnlyOnceItWasGranted() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        Analytic.setPrivacyStatus(true, true, false);
        Map<ConsentType, ConsentStatus> consent = analytics.getConsent();
        assertEquals(ConsentStatus.GRANTED, consent.get(ConsentType.ANALYTICS_STORAGE));
        assertEquals(ConsentStatus.GRANTED, consent.get(ConsentType.AD_STORAGE));
        assertEquals(ConsentStatus.GRANTED, consent.get(ConsentType.AD_USER_DATA));
        assertEquals(ConsentStatus.DENIED, consent.get(ConsentType.AD_PERSONALIZATION));

        Analytic.setPrivacyStatus(true, false, true);
        consent = analytics.getConsent();
        assertEquals(ConsentStatus.DENIED, consent.get(ConsentType.ANALYTICS_STORAGE));
        assertEquals(ConsentStatus.DENIED, consent.get(ConsentType.AD_USER_DATA));
        assertEquals(ConsentStatus.GRANTED, consent.get(ConsentType.AD_PERSONALIZATION));

        // Before the player has ever granted consent, both are granted whatever is passed.
        Analytic.setPrivacyStatus(false, false, false);
        assertEquals(ConsentStatus.GRANTED, analytics.getConsent().get(ConsentType.AD_STORAGE));
        assertEquals(ConsentStatus.GRANTED, analytics.getConsent().get(ConsentType.AD_PERSONALIZATION));
    }

    private JSONObject deviceInfoWith(String key) {
        for (PlatformStubServer.Request r : server.requests("apis/sdk/update_device_info")) {
            try {
                JSONObject body = new JSONObject(r.body);
                if (body.has(key)) {
                    return body;
                }
            } catch (Exception ignored) {
                // not JSON
            }
        }
        return null;
    }
}
