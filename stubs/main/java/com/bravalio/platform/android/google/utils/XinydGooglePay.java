// Stand-in for the SDK's Google Play Billing module (com.android.billingclient), which is not
// served here. It answers unpaid: every request is recorded in requests and nothing is bought.
// The currency query fails unless a test has set its answer with setCurrencyCodeForTest.
package com.bravalio.platform.android.google.utils;

import android.app.Activity;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XinydGooglePay {

    /** Each call as "method(arg, ...)", oldest first. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private static volatile String currencyCode;

    /** For tests: the currency code the next queries answer; null makes them fail again. */
    public static void setCurrencyCodeForTest(String code) {
        currencyCode = code;
    }

    public static void queryGooglePriceCurrencyCode(String sku, XinydInterface.onQueryGooglePriceCurrencyCodeListener listener) {
        requests.add("queryGooglePriceCurrencyCode(" + sku + ")");
        String code = currencyCode;
        if (code == null) {
            XinydUtils.logE("Google Play Billing stand-in: no price for " + sku);
            listener.onFailed();
        } else {
            listener.onSuccessed(code);
        }
    }

    public static void pay(Activity activity, String sku, String orderSn, boolean isSubs, boolean showLoading) {
        requests.add("pay(" + sku + ", " + orderSn + ", " + isSubs + ", " + showLoading + ")");
        XinydUtils.logE("Google Play Billing stand-in: order " + orderSn + " not paid");
    }

    public static void pay(Activity activity, String productId, String orderSn, String giftbagId, boolean isSubs, boolean isRefill, boolean showLoading) {
        requests.add("pay(" + productId + ", " + orderSn + ", " + giftbagId + ", " + isSubs + ", " + isRefill + ", " + showLoading + ")");
        XinydUtils.logE("Google Play Billing stand-in: order " + orderSn + " not paid");
    }

    public static void googleStorePayMode(boolean isShow, String serverId, String giftbagId) {
        requests.add("googleStorePayMode(" + isShow + ", " + serverId + ", " + giftbagId + ")");
        XinydUtils.logE("Google Play Billing stand-in: giftbag " + giftbagId + " not bought");
    }
}
