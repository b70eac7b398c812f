/*
 * Checks the pay paths of XinydUtils with a logged-in user: which store each pay type reaches, the
 * web gold pay page and its result, the external pay browser, and special and refill orders. The
 * store classes record their calls in static request lists, which login() empties before each
 * test. Server replies are set per path, and request bodies are read with fields().
 */
package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.SdkTestCase;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.pay.GooglePayRequestUtils;
import com.bravalio.platform.android.webPay.WebPayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.CopyOnWriteArrayList;

import xyd.platform.android.epic.XinydEpic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class XinydUtilsPayTest extends SdkTestCase {
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * One object serves both listener kinds. A special order found logs "<giftbag> <order>
     * <count>", a refill query logs the data JSON, and a failure logs "failed <msg>".
     */
    private class Heard implements XinydInterface.onCheckSpecialOrderListener, XinydInterface.onQueryRefillGiftbagsListener {
        public void onSuccessed(String giftbagId, String orderSn, int orderNum) { heard.add(giftbagId + " " + orderSn + " " + orderNum); }
        public void onSuccess(String dataJson) { heard.add(dataJson); }
        public void onFailed(String msg) { heard.add("failed " + msg); }
    }

    /** A payment plug-in library, as the package info names one. */
    public static class HuaweiPay implements XinydLibSupporter.PaymentPlugin {
        static final List<String> paid = new CopyOnWriteArrayList<>();
        public void init(JSONObject packageInfo) {}
        public void onAfterLogin() {}
        public void pay(String payType, String serverId, String giftbagId, String channelID, String extra) { paid.add(payType + " " + giftbagId); }
    }

    @Before
    public void login() {
        Constant.currentUser = new XinydUser("u1", new XinydUserSession());
        XinydGooglePay.requests.clear();
        XinydEpic.requests.clear();
        GooglePayRequestUtils.requests.clear();
    }

    @Test
    public void payGoesToTheStoreOfItsPayType() throws Exception {
        XinydLibSupporter.handlePackageInfoEvents(new JSONObject("{\"lib_supporter\":[{\"pay_type\":\"huawei\",\"class_name\":\"" + HuaweiPay.class.getName() + "\"}]}"));
        for (String type : new String[]{"Google", "epic", "huawei", "wechat", "onestore"}) {
            XinydUtils.pay(true, type, "s1", "g-" + type, "Gems", "0.99", "USD", "0.99", false, 0, "", "ch", "x");
        }
        assertEquals("[googleStorePayMode(true, s1, g-Google)]", XinydGooglePay.requests.toString());
        assertEquals("[epicPay(g-epic)][huawei g-huawei][googleStorePayMode(g-wechat, true)]",
                XinydEpic.requests.toString() + HuaweiPay.paid + GooglePayRequestUtils.requests);
    }

    @Test
    public void goldPayOpensThePayPageForResult1019AndThePageReturnsItsResult() throws Exception {
        Constant.currentPlayerID = "p1";
        server.reply("apis/sdk_new/pay/get_direct_pay_url", ok("{\"url\":\"https://pay.platform.test/page\"}"));
        XinydUtils.pay(false, "google", "s1", "g1", "Gems", "", "", "", true, 100, "gold", "ch", "x");
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("1019 " + WebPayActivity.class.getName(), started.requestCode + " " + started.intent.getComponent().getClassName());
        assertEquals("u1 p1 g1 x", fields("apis/sdk_new/pay/get_direct_pay_url", "uid", "player_id", "giftbag_id", "extra"));
        assertEquals("[]", XinydGooglePay.requests.toString());

        // Built from the started intent, the page loads the reply's URL into a WebView that is the
        // first child of the content view. Its "android" JavaScript interface closes the page with
        // "paid". The main looper is idled so that work queued there runs before the result is
        // read as RESULT_OK with a result extra of "paid".
        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, started.intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://pay.platform.test/page", shadowOf(web).getLastLoadedUrl());
        ((WebPayActivity.PayPageInterface) shadowOf(web).getJavascriptInterface("android")).closePayPage("paid");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK + " paid", shadowOf(page).getResultCode() + " " + shadowOf(page).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void externalPayOpensTheBrowser() throws Exception {
        server.reply("apis/sdk_new/pay/get_external_pay_url", ok("{\"url\":\"https://pay.platform.test/ext\"}"));
        XinydUtils.getExternalPayUrl("g1", "p1", "s1", "x");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://pay.platform.test/ext", browser.getAction() + " " + browser.getDataString());
        assertEquals("s1", fields("apis/sdk_new/pay/get_external_pay_url", "server_id"));
        assertFalse(XinydUtils.loadingDialog.isShowing());
    }

    @Test
    public void aSpecialOrderFoundGoesToTheGameAndIsOffered() throws Exception {
        server.reply("apis/sdk/check_special_order", "{\"error_code\":0,\"error_msg\":\"\",\"order_sn\":\"SN9\",\"order_nums\":2}");
        XinydUtils.checkSpecialOrder("google", "g1", "s1", "ch", "x", new Heard());
        waitFor(() -> heard.size() == 1);
        assertEquals("[g1 SN9 2][]", heard.toString() + XinydGooglePay.requests);
        XinydUtils.offerSpecialOrder("g1", "SN9");
        assertEquals("u1 g1 SN9", fields("apis/sdk/offer_special_order", "uid", "giftbag_id", "order_sn"));
    }

    @Test
    public void withoutASpecialOrderEachFormPaysOrFails() {
        XinydUtils.checkSpecialOrder("epic", "g1", "s1", "ch", "x", new Heard());
        XinydUtils.checkSpecialOrder("s1", "g2", "Gems", "0.99", "USD", "0.99", false, 0, "", "ch", "x", new Heard());
        XinydUtils.checkSpecialOrder("google", "g3", "s1", "ch", "x", false, new Heard());
        waitFor(() -> heard.size() == 1 && !XinydEpic.requests.isEmpty() && !XinydGooglePay.requests.isEmpty());
        assertEquals("[epicPay(g1)][googleStorePayMode(false, s1, g2)][failed no_special_order]",
                XinydEpic.requests.toString() + XinydGooglePay.requests + heard);
    }

    @Test
    public void refillGiftbagsAreListedAndARefillOrderGoesToGooglePay() {
        server.reply("apis/sdk/query_refill_giftbags", ok("{\"giftbags\":[\"g7\"]}"));
        XinydUtils.queryRefillGiftbags("p1", new Heard());
        waitFor(() -> heard.size() == 1);
        assertEquals("{\"giftbags\":[\"g7\"]}", heard.get(0));

        server.reply("apis/sdk/create_refill_order", ok("{\"third_product_id\":\"sku7\",\"order_sn\":\"SN7\"}"));
        XinydInterface.onMonitorRefillOrderListener monitor = new XinydInterface.onMonitorRefillOrderListener() {};
        XinydUtils.createRefillOrder("s1", "p1", "g7", monitor);
        waitFor(() -> !XinydGooglePay.requests.isEmpty());
        assertEquals("[pay(sku7, SN7, g7, false, true, true)] p1", XinydGooglePay.requests + " " + Constant.refillOrderPlayerId);
        assertSame(monitor, Constant.mOnMonitorRefillOrderListener);
    }

    /**
     * Wraps data in a success envelope with error_code 0. ok("{}") gives
     * {"error_code":0,"error_msg":"","data":{}}. XinydUtilsAccountTest uses it too.
     */
    static String ok(String data) {
        return "{\"error_code\":0,\"error_msg\":\"\",\"data\":" + data + "}";
    }

    String fields(String path, String... names) throws Exception {
        JSONObject body = new JSONObject(request(path).body);
        StringJoiner joined = new StringJoiner(" ");
        for (String name : names) {
            joined.add(body.optString(name, "<none>"));
        }
        return joined.toString();
    }
}
