/*
 * A full-width bar with a fixed id and colour, pinned to the bottom of its RelativeLayout parent,
 * into which the window's bottom controls are placed.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Bar at the bottom of the chat image window ("original image" box and send button; for games
 * 136 and 142 also the back button).
 */
public class GameImageBottomLayout extends RelativeLayout {

    public static final int VIEW_ID = View.generateViewId();
    private static final int BAR_HEIGHT = 150;
    private static final int BAR_COLOR = 0xFF1E2A38;

    public GameImageBottomLayout(Activity activity) {
        super(activity);
        setId(VIEW_ID);
        setBackgroundColor(BAR_COLOR);
        // The width fills the parent. The height is BAR_HEIGHT converted by
        // XinydUtils.getPXHeight.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                XinydUtils.getPXHeight(activity, BAR_HEIGHT));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(lp);
    }
}
