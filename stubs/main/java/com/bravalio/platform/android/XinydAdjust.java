// Stand-in for the SDK's Adjust attribution module (com.adjust.sdk), which is not served here.
// It has no Adjust id and sends nothing; every call is recorded in calls.
package com.bravalio.platform.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XinydAdjust {

    /** Each call as "method(arg, ...)", oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** Without Adjust there is no id: "". */
    public static String getAdjustId() {
        calls.add("getAdjustId()");
        return "";
    }

    public static void setPrivacyStatus(boolean previouslyGranted, boolean analyticsAllowed, boolean adsAllowed) {
        calls.add("setPrivacyStatus(" + previouslyGranted + ", " + analyticsAllowed + ", " + adsAllowed + ")");
    }

    public static void initSessionParameter() {
        calls.add("initSessionParameter()");
    }

    public static void updateAttribution() {
        calls.add("updateAttribution()");
    }
}
