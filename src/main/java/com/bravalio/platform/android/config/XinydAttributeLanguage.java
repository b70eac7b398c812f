/*
 * Reads and writes the attribute language in a small file named ATTRIBUTE_LANGUAGE_FILE_NAME. It
 * uses XinydDeviceID's file helpers and external directory. Writes go to the app files dir and the
 * external device dir, so both copies match.
 */
package com.bravalio.platform.android.config;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;

/**
 * The attribute language (the language the server attributes to this device) kept in a small file
 * beside the device id: in the app's files dir and in <external>/downloads/<packageName>/device.
 */
public class XinydAttributeLanguage {
    public static final String ATTRIBUTE_LANGUAGE_FILE_NAME = "xyd_attribute_lang";

    /**
     * Reads the attribute language stored in dirPath. Gives "" when the file is missing.
     */
    public static String getAttributeLanguageFromFile(String dirPath) {
        // A null or empty dir gives "" without touching the file system.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        return XinydDeviceID.readSmallFile(new File(dirPath, ATTRIBUTE_LANGUAGE_FILE_NAME));
    }

    /**
     * Sets Constant.attributeLang and writes it to both places (an empty value is written too, so
     * that the files exist after the first start).
     */
    public static void setAttributeLanguage(String language) {
        // null is stored as "" so the field and both files always hold a string.
        if (language == null) {
            language = "";
        }
        Constant.attributeLang = language;
        // Without an activity the internal copy is skipped, but the external copy is still
        // written.
        if (Constant.activity != null) {
            XinydDeviceID.writeSmallFile(new File(Constant.activity.getFilesDir(), ATTRIBUTE_LANGUAGE_FILE_NAME), language);
        }
        // null when there is no external storage; then only the internal copy is updated.
        String externalDir = XinydDeviceID.getExternalDeviceDir();
        if (externalDir != null) {
            XinydDeviceID.writeSmallFile(new File(externalDir, ATTRIBUTE_LANGUAGE_FILE_NAME), language);
        }
        XinydUtils.logD("setAttributeLanguage: " + language);
    }
}
