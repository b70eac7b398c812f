package com.bravalio.platform.android.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Pair;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.SdkTestCase;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.XinydDBHelper;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class AfterLoginTest extends SdkTestCase {

    @Test
    public void afterLoginSettlesStoredOrdersFeedbackAndBackendEvents() throws Exception {
        SQLiteDatabase db = XinydDBHelper.getInstance(activity).getWritableDatabase();
        // These rows hold only an order number; afterLogin checks them all in the one
        // check_order_status call.
        db.execSQL("INSERT INTO third_party_order (order_sn) VALUES (?), (?)", new Object[]{"T-paid", "T-old"});
        // G-new is a status-1 subscription order; G-done has status 3, outside the 0..2 range that
        // goes to billing.
        db.execSQL("INSERT INTO google_order (order_sn, sku, order_status, extra) VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
                new Object[]{"G-new", "gems", 1, "{\"item_type\":\"subs\"}", "G-done", "gems", 3, ""});
        // The stored payload has an empty device id and game id -1, while the batched copy is
        // expected to carry dev-1 and 100.
        db.execSQL("INSERT INTO notification_feedback (type, body) VALUES (?, ?)",
                new Object[]{"open", "{\"payload\":{\"device_id\":\"\",\"game_id\":\"-1\"}}"});
        // The create_time values are Unix seconds, so now is in seconds too.
        long now = System.currentTimeMillis() / 1000;
        // T-old is 90000 s (25 h) old, past a day's 86400 s, so it is dropped although unpaid;
        // G-new was created now.
        server.reply("apis/sdk/check_order_status", "{\"error_code\":0,\"order_check_res\":["
                + "{\"order_sn\":\"T-paid\",\"get_payment\":1,\"pay_amount\":\"9.99\"},"
                + "{\"order_sn\":\"T-old\",\"get_payment\":0,\"create_time\":\"" + (now - 90000) + "\"},"
                + "{\"order_sn\":\"G-new\",\"get_payment\":0,\"create_time\":\"" + now + "\"},"
                + "{\"order_sn\":\"G-done\",\"create_time\":\"" + (now - 3600) + "\"}]}");
        // event_value is a JSON string inside the JSON reply, hence the double escaping.
        server.reply("apis/sdk/get_backend_event", "{\"error_code\":0,\"event_list\":[{\"event_name\":\"tutorial_done\","
                + "\"event_value\":\"{\\\"value\\\":\\\"2.5\\\",\\\"step\\\":\\\"3\\\"}\"}]}");
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        // Analytics events and billing requests build up across tests, so their counts are taken
        // as baselines.
        int eventsBefore = analytics.getLoggedEvents().size();
        int payBefore = XinydGooglePay.requests.size();

        login("u1", "{}");
        XinydConfig.afterLogin("{}");

        // Two third-party orders plus two Google orders: all four are checked, and they are sent
        // as a JSON string in order_list.
        assertEquals(4, new JSONArray(new JSONObject(request("apis/sdk/check_order_status").body).getString("order_list")).length());
        JSONObject item = new JSONArray(new JSONObject(request("apis/sdk/batch_request").body).getString("batch")).getJSONObject(0);
        JSONObject payload = new JSONObject(item.getString("body")).getJSONObject("payload");
        // dev-1 comes from the init reply in login and 100 from the game id given to initSDK.
        assertEquals("open dev-1 100", item.getString("type") + " " + payload.getString("device_id") + " " + payload.getString("game_id"));
        assertEquals("u1", new JSONObject(request("apis/sdk/get_backend_event").body).getString("uid"));

        // Paid and day-old unpaid orders go, recent unpaid ones stay; sent feedback is deleted.
        waitFor(() -> column(db, "SELECT order_sn FROM third_party_order").isEmpty()
                && column(db, "SELECT id FROM notification_feedback").isEmpty() && analytics.getLoggedEvents().size() == eventsBefore + 5);
        assertEquals(List.of("G-done", "G-new"), column(db, "SELECT order_sn FROM google_order ORDER BY order_sn"));
        List<Pair<String, Bundle>> events = analytics.getLoggedEvents().subList(eventsBefore, eventsBefore + 5);
        assertEquals(List.of("purchase", "purchase_90days", "purchase_small", "purchase_plus", "tutorial_done"), events.stream().map(e -> e.first).toList());
        Bundle purchase = events.get(0).second;
        // value is a double parsed from the pay_amount "9.99", and uid is the logged-in user.
        assertEquals("9.99 T-paid u1", purchase.getDouble("value") + " " + purchase.getString("order_sn") + " " + purchase.getString("uid"));
        // The backend event's value becomes a double, while step stays a string.
        assertEquals("2.5 3", events.get(4).second.getDouble("value") + " " + events.get(4).second.getString("step"));
        // Only the Google order still to be completed (status 0..2) goes to billing, as a subscription.
        assertEquals(List.of("pay(gems, G-new, true, false)"), XinydGooglePay.requests.subList(payBefore, XinydGooglePay.requests.size()));
    }

    @Test
    public void paidOrdersAreSettledWhenFacebookMustNotTrackPurchases() throws Exception {
        SQLiteDatabase db = XinydDBHelper.getInstance(activity).getWritableDatabase();
        db.execSQL("INSERT INTO third_party_order (order_sn) VALUES (?), (?)", new Object[]{"T-1", "T-2"});
        server.reply("apis/sdk/check_order_status", "{\"error_code\":0,\"order_check_res\":["
                + "{\"order_sn\":\"T-1\",\"get_payment\":1,\"pay_amount\":\"0.99\"},"
                + "{\"order_sn\":\"T-2\",\"get_payment\":1,\"pay_amount\":\"0.99\"}]}");

        // The no-track lists name only the platforms they hold.
        login("u1", "{\"facebook\":[\"fb_purchase\"]}");
        XinydConfig.afterLogin("{}");

        // fb_purchase came from the facebook list in the init reply.
        assertTrue(Constant.fbEventsNoTrackList.contains("fb_purchase"));
        // Paid orders are still removed from the table while purchases are on Facebook's no-track
        // list.
        waitFor(() -> column(db, "SELECT order_sn FROM third_party_order").isEmpty());
    }

    /** The game's steps before afterLogin: the package info, then a login (which sets currentUser). */
    private void login(String uid, String eventsNotTrack) {
        // dev-1 becomes the device id and events_not_track fills the no-track lists.
        server.reply("apis/sdk/init", "{\"error_code\":0,\"device_id\":\"dev-1\",\"package_info\":{},\"events_not_track\":" + eventsNotTrack + "}");
        boolean[] done = {false};
        XinydConfig.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
            public void onSuccessed() { done[0] = true; }
            public void onFailed() { }
        });
        // The user is set only after package info has succeeded, the same order the game's steps
        // follow.
        waitFor(() -> done[0]);
        Constant.currentUser = new XinydUser(uid, new XinydUserSession());
    }

    private static List<String> column(SQLiteDatabase db, String sql) {
        List<String> list = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                // Reads the first column of each row as a string.
                list.add(c.getString(0));
            }
        }
        return list;
    }
}
