// Stand-in for the SDK's Epic Games Store payment module (Epic Online Services), which is not
// served here. It answers unpaid: every request is recorded in requests and nothing is bought.
package xyd.platform.android.epic;

import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XinydEpic {

    /** Each call as "method(arg, ...)", oldest first. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private static XinydEpic instance;

    public static synchronized XinydEpic getInstance() {
        if (instance == null) {
            instance = new XinydEpic();
        }
        return instance;
    }

    public void epicPay(String giftbagId) {
        requests.add("epicPay(" + giftbagId + ")");
        XinydUtils.logE("Epic store stand-in: giftbag " + giftbagId + " not bought");
    }
}
