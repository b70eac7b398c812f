/*
 * Builds the per-request key from rtime and the origin key stored by setOriginKey. The key is
 * volatile so a request thread sees the value set from the init reply. Example: rtime "123" with
 * key k gives md5("123k").
 */
package com.bravalio.platform.android.config;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The request key: every request carries rtime and rkey = md5(rtime + origin key), where the
 * origin key is the "origkey" of the apis/sdk/init reply. Before that reply the key is empty, so
 * rkey is md5(rtime).
 */
public class XinydEncrypt {
    private static volatile String originKey = "";

    public static void setOriginKey(String key) {
        originKey = key == null ? "" : key;
    }

    public static String getHttpRKey(String rtime) {
        return XinydUtils.md5((rtime == null ? "" : rtime) + originKey);
    }
}
