/*
 * Resolves drawables by name at run time through Resources.getIdentifier in the caller's package,
 * so callers can pick art with composed strings.
 */
package com.bravalio.platform.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Picture helpers that look up the SDK's art by resource name.
 */
public class XinydPictureUtils {

    /**
     * Returns the drawable named {@code name} (res/drawable, without extension) from the package of
     * {@code context}, or null when the context or name is missing or no such drawable exists.
     */
    public static Drawable getDrawableFromResource(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            // getIdentifier answers 0 when no resource matches.
            if (id == 0) {
                XinydUtils.logD("drawable not found: " + name);
                return null;
            }
            // Passing the context's theme lets theme attributes inside the drawable resolve; any
            // load error is logged and becomes null.
            return context.getResources().getDrawable(id, context.getTheme());
        } catch (Exception e) {
            XinydUtils.logD("drawable " + name + " failed to load: " + e.getMessage());
            return null;
        }
    }
}
