// Stand-in for the SDK's store-payment request module (Google Play Billing), which is not served
// here. It answers unpaid: every request is recorded in requests and nothing is bought.
package com.bravalio.platform.android.pay;

import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GooglePayRequestUtils {

    /** Each call as "method(arg, ...)", oldest first. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public static void googleStorePayMode(String giftbagId, boolean isShow) {
        requests.add("googleStorePayMode(" + giftbagId + ", " + isShow + ")");
        XinydUtils.logE("store payment stand-in: giftbag " + giftbagId + " not bought");
    }
}
