// Stand-in for the SDK's reCAPTCHA module (com.google.android.recaptcha), which is not served
// here. It makes no client; every call is recorded in calls.
package com.bravalio.platform.android.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecaptchaUtils {

    /** Each call as "method(arg, ...)", oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void init(String siteKey, boolean enableInitRecaptcha, String expectedAction) {
        calls.add("init(" + siteKey + ", " + enableInitRecaptcha + ", " + expectedAction + ")");
    }
}
