/*
 * Runs the SDK's init against the test server and checks both directions of the Firebase link. The
 * Firebase app instance id and the notification flag go out to update_device_info. Analytic calls
 * reach FirebaseAnalytics, with the init reply's firebase block list applied and uid and device_id
 * added to each event. Consent is checked last because the expected values depend on the calls
 * made before each check.
 */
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

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AnalyticTest extends SdkTestCase {

    @Test
    public void gameEventsAndConsentReachFirebaseAndTheAppInstanceIdReachesTheServer() throws Exception {
        // Notifications are turned off before init, so the device info posted later reports
        // is_notification_enabled as "0".
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // The firebase list in events_not_track names skip_me, which is why that event never
        // reaches Firebase below. The device_id dev-7 is what later appears inside event bundles.
        server.reply("apis/sdk/init", "{\"error_code\":0,\"device_id\":\"dev-7\",\"package_info\":{},"
                + "\"events_not_track\":{\"appsflyer\":[],\"facebook\":[],\"firebase\":[\"skip_me\"],\"adjust\":[]}}");
        boolean[] done = {false};
        XinydConfig.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
            public void onSuccessed() { done[0] = true; }
            public void onFailed() { }
        });
        // The app instance id arrives asynchronously, so the wait needs both the package-info
        // callback and an update_device_info request that already carries the id. Earlier
        // update_device_info requests without it are passed over.
        waitFor(() -> done[0] && server.requests("apis/sdk/update_device_info").stream().anyMatch(r -> r.body.contains("app_instance_id")));
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        JSONObject info = new JSONObject(server.requests("apis/sdk/update_device_info").stream()
                .filter(r -> r.body.contains("app_instance_id")).findFirst().get().body);
        assertEquals(analytics.getAppInstanceId().getResult(), info.getString("app_instance_id"));
        assertEquals("0", info.getString("is_notification_enabled"));

        // currentUser supplies the uid "u3" that the SDK adds to the shop_open bundle.
        Constant.currentUser = new XinydUser("u3", new XinydUserSession());
        // Counting first means only events logged by the calls below are inspected, not any logged
        // during init.
        int before = analytics.getLoggedEvents().size();
        Analytic.setUserId("u3");
        Analytic.setUserProperty("vip_level", "3");
        Analytic.logEvent("skip_me", new Bundle());
        Bundle shop = new Bundle();
        shop.putString("item", "sword");
        Analytic.logEvent("shop_open", shop);
        // The level is expected as a level_up event holding 7 as a long under
        // FirebaseAnalytics.Param.LEVEL.
        Analytic.logLeveLEvent(7);

        assertEquals("u3 3", analytics.getUserId() + " " + analytics.getUserProperties().get("vip_level"));
        // skip_me is blocked by the init reply, so exactly two events remain, in call order:
        // shop_open, then level_up.
        List<Pair<String, Bundle>> events = analytics.getLoggedEvents().subList(before, analytics.getLoggedEvents().size());
        assertEquals(2, events.size());
        Bundle e = events.get(0).second;
        assertEquals("shop_open sword u3 dev-7", events.get(0).first + " " + e.getString("item") + " " + e.getString("uid") + " " + e.getString("device_id"));
        assertEquals("level_up 7", events.get(1).first + " " + events.get(1).second.getLong(FirebaseAnalytics.Param.LEVEL));

        // Consent (ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION) follows the player's
        // choice once it was granted before; until then all is granted.
        Analytic.setPrivacyStatus(true, true, false);
        assertEquals("[GRANTED, GRANTED, GRANTED, DENIED]", analytics.getConsent().values().toString());
        // With (true, true, false) only the fourth type was denied. With (true, false, true) the
        // first three are denied and the fourth granted, so under a true first argument the second
        // argument drives the first three types and the third argument the fourth.
        Analytic.setPrivacyStatus(true, false, true);
        assertEquals("[DENIED, DENIED, DENIED, GRANTED]", analytics.getConsent().values().toString());
        // A false first argument grants all four, whatever the other two are.
        Analytic.setPrivacyStatus(false, false, false);
        assertEquals("[GRANTED, GRANTED, GRANTED, GRANTED]", analytics.getConsent().values().toString());
    }
}
