/*
 * Builds the base URL that relative emoji and tab icon paths are appended to, falling back to the
 * platform URL.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;

/**
 * Where the chat's remote resources (emoji and emoji tab icons) live: relative paths from the
 * platform are appended to getResURL().
 */
public class ChatResources {

    /** Base URL of the chat resources, set by the chat start from the platform's data. */
    public static String resURL = "";

    /**
     * resURL, or the platform URL (Constant.platformURL) when it is not set; ends with "/" unless
     * both are empty.
     */
    public static String getResURL() {
        // Example: resURL empty and platformURL "base/res" gives "base/res/"; a URL already ending
        // in "/" is returned unchanged.
        String url = TextUtils.isEmpty(resURL) ? Constant.platformURL : resURL;
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
