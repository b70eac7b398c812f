// Stand-in for the SDK's push registration module (Firebase Cloud Messaging), which is not served
// here. It registers nothing; every call is recorded in calls.
package com.bravalio.platform.android.notification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XinydNotification {

    /** Each call as "method(arg, ...)", oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void registerNotification() {
        calls.add("registerNotification()");
    }
}
