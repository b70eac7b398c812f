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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AfterLoginTest extends SdkTestCase {

    @Test
    public void afterLoginSettlesStoredOrdersFeedbackAndBackendEvents() throws Exception {
        SQLiteDatabase db = XinydDBHelper.getInstance(activity).getWritableDatabase();
        for (String sn : new String[]{"T-paid", "T-old"}) {
            db.execSQL("INSERT INTO third_party_order (order_sn) VALUES (?)", new Object[]{sn});
        }
        db.execSQL("INSERT INTO google_order (order_sn, sku, order_status, extra) VALUES (?, ?, ?, ?)",
                new Object[]{"G-new", "gem_pack", 1, "{\"item_type\":\"subs\"}"});
        db.execSQL("INSERT INTO google_order (order_sn, sku, order_status, extra) VALUES (?, ?, ?, ?)",
                new Object[]{"G-done", "gem_pack", 3, ""});
        db.execSQL("INSERT INTO notification_feedback (type, body) VALUES (?, ?)",
                new Object[]{"open", "{\"payload\":{\"device_id\":\"\",\"game_id\":\"-1\",\"msg_id\":\"m1\"}}"});
        long now = System.currentTimeMillis() / 1000;
        server.reply("apis/sdk/check_order_status", "{\"error_code\":0,\"error_msg\":\"\",\"order_check_res\":["
                + "{\"order_sn\":\"T-paid\",\"get_payment\":1,\"pay_amount\":\"9.99\"},"
                + "{\"order_sn\":\"T-old\",\"get_payment\":0,\"create_time\":\"" + (now - 90000) + "\"},"
                + "{\"order_sn\":\"G-new\",\"get_payment\":0,\"create_time\":\"" + now + "\"},"
                + "{\"order_sn\":\"G-done\",\"create_time\":\"" + (now - 3600) + "\"}]}");
        server.reply("apis/sdk/get_backend_event", "{\"error_code\":0,\"error_msg\":\"\",\"event_list\":["
                + "{\"event_name\":\"tutorial_done\",\"event_value\":\"{\\\"value\\\":\\\"2.5\\\",\\\"step\\\":\\\"3\\\"}\"}]}");
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        int eventsBefore = analytics.getLoggedEvents().size();
        int payBefore = XinydGooglePay.requests.size();

        login("u1");
        XinydConfig.afterLogin("{}");

        JSONObject check = new JSONObject(request("apis/sdk/check_order_status").body);
        JSONArray sent = new JSONArray(check.getString("order_list"));
        assertEquals(4, sent.length());
        JSONObject batch = new JSONObject(request("apis/sdk/batch_request").body);
        JSONObject item = new JSONArray(batch.getString("batch")).getJSONObject(0);
        assertEquals("open", item.getString("type"));
        JSONObject payload = new JSONObject(item.getString("body")).getJSONObject("payload");
        assertEquals("dev-1", payload.getString("device_id"));
        assertEquals("100", payload.getString("game_id"));
        assertEquals("u1", new JSONObject(request("apis/sdk/get_backend_event").body).getString("uid"));

        // Paid and day-old unpaid orders go; the recent unpaid ones stay. Feedback sent is deleted.
        waitFor(() -> orders(db, "third_party_order").isEmpty() && rows(db, "notification_feedback") == 0
                && names(analytics, eventsBefore).contains("tutorial_done"));
        assertEquals(List.of("G-done", "G-new"), orders(db, "google_order"));
        List<Pair<String, Bundle>> events = analytics.getLoggedEvents().subList(eventsBefore, analytics.getLoggedEvents().size());
        assertEquals(List.of("purchase", "purchase_90days", "purchase_small", "purchase_plus", "tutorial_done"), names(analytics, eventsBefore));
        assertEquals(9.99, events.get(0).second.getDouble("value"), 0);
        assertEquals("T-paid", events.get(0).second.getString("order_sn"));
        assertEquals("u1", events.get(0).second.getString("uid"));
        assertEquals(2.5, events.get(4).second.getDouble("value"), 0);
        assertEquals("3", events.get(4).second.getString("step"));
        // Only the Google order still to be completed (status 0..2) goes to billing, as a subscription.
        assertEquals(List.of("pay(gem_pack, G-new, true, false)"), XinydGooglePay.requests.subList(payBefore, XinydGooglePay.requests.size()));
    }

    @Test
    public void nothingStoredSendsNoCheckAndAFailedBatchKeepsTheFeedback() throws Exception {
        SQLiteDatabase db = XinydDBHelper.getInstance(activity).getWritableDatabase();
        db.execSQL("INSERT INTO notification_feedback (type, body) VALUES (?, ?)", new Object[]{"open", "not json"});
        server.reply("apis/sdk/batch_request", "{\"error_code\":1,\"error_msg\":\"busy\"}");
        login("u2");
        XinydConfig.afterLogin("{}");

        JSONObject batch = new JSONObject(request("apis/sdk/batch_request").body);
        assertEquals("not json", new JSONArray(batch.getString("batch")).getJSONObject(0).getString("body"));
        request("apis/sdk/get_backend_event");
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, rows(db, "notification_feedback"));
        assertTrue(server.requests("apis/sdk/check_order_status").isEmpty());
    }

    /** The game's steps before afterLogin: the package info, then a login (which sets currentUser). */
    private void login(String uid) {
        server.reply("apis/sdk/init", "{\"error_code\":0,\"error_msg\":\"\",\"device_id\":\"dev-1\",\"package_info\":{}}");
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
        Constant.currentUser = new XinydUser(uid, new XinydUserSession());
    }

    private static List<String> names(FirebaseAnalytics analytics, int from) {
        List<String> names = new ArrayList<>();
        List<Pair<String, Bundle>> all = analytics.getLoggedEvents();
        for (Pair<String, Bundle> e : all.subList(from, all.size())) {
            names.add(e.first);
        }
        return names;
    }

    private static List<String> orders(SQLiteDatabase db, String table) {
        List<String> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT order_sn FROM " + table + " ORDER BY order_sn", null)) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }

    private static int rows(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
