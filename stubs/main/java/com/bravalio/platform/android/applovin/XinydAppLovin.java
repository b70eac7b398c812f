// Stand-in for the SDK's AppLovin MAX ads module (com.applovin.sdk), which is not served here.
// It shows no ads; every call is recorded in calls.
package com.bravalio.platform.android.applovin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XinydAppLovin {

    /** Each call as "method(arg, ...)", oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void initAppLovin(boolean developerMode, boolean haloweencn) {
        calls.add("initAppLovin(" + developerMode + ", " + haloweencn + ")");
    }
}
