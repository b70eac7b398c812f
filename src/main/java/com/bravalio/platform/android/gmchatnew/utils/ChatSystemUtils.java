/*
 * Static helpers used by the chat's views. They convert design sizes to pixels, look up drawables
 * by name in a configurable package, fetch localized chat strings with an English fallback, and
 * check text for Arabic letters. All of them read global state from Constant.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

/**
 * Helpers of the GM chat's views: design sizes, local drawables, chat strings, script checks.
 */
public class ChatSystemUtils {

    /**
     * A size from the chat's design (short side 1080) in pixels of this screen, as
     * XinydUtils.ui2px scales it for Constant.activity.
     */
    public static int ui2px(int designPx) {
        return XinydUtils.ui2px(designPx);
    }

    /**
     * The drawable with this name in Constant.resPackageName (the app's package when that is not
     * set), or null when there is none.
     */
    public static Drawable getLocalDrawable(String name) {
        Activity activity = Constant.activity;
        if (activity == null || TextUtils.isEmpty(name)) {
            return null;
        }
        String pkg = TextUtils.isEmpty(Constant.resPackageName) ? activity.getPackageName() : Constant.resPackageName;
        Resources res = activity.getResources();
        // getIdentifier returns 0 when the package has no drawable with that name.
        int id = res.getIdentifier(name, "drawable", pkg);
        if (id == 0) {
            XinydUtils.logD("getLocalDrawable: no drawable " + name);
            return null;
        }
        try {
            // The activity theme is passed so that themed drawables resolve their attributes.
            return res.getDrawable(id, activity.getTheme());
        } catch (Resources.NotFoundException e) {
            XinydUtils.logE("getLocalDrawable: " + name + " " + e.getMessage());
            return null;
        }
    }

    /**
     * The chat string for this key in Constant.language; the "en_EN" one when that language has
     * no table or no (or an empty) string for the key; null when neither has it.
     */
    public static String getMessage(String key) {
        String msg = null;
        // A null language skips the language table and goes straight to "en_EN".
        HashMap<String, String> table = Constant.language == null ? null : ChatTranslation.messages.get(Constant.language);
        if (table != null) {
            msg = table.get(key);
        }
        // An empty string counts as missing, so it also falls back to English.
        if (TextUtils.isEmpty(msg)) {
            HashMap<String, String> en = ChatTranslation.messages.get("en_EN");
            if (en != null) {
                msg = en.get(key);
            }
        }
        return msg;
    }

    /**
     * True when the text holds a letter of the Arabic script (Arabic, Arabic Supplement,
     * Arabic Extended-A and the presentation forms); false for null.
     */
    public static boolean containsArabic(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each UTF-16 char is tested against the ranges; all of them lie in the Basic
            // Multilingual Plane, so surrogate pairs never match. The first match returns true;
            // text without one is scanned to the end.
            if ((c >= '\u0600' && c <= '\u06FF')
                    || (c >= '\u0750' && c <= '\u077F')
                    || (c >= '\u08A0' && c <= '\u08FF')
                    || (c >= '\uFB50' && c <= '\uFDFF')
                    || (c >= '\uFE70' && c <= '\uFEFF')) {
                return true;
            }
        }
        return false;
    }
}
