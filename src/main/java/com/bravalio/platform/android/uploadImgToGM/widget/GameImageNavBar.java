/*
 * Lays out the top bar of the chat image window. The constructor fixes the bar's id and colour,
 * then calls initView. initView sets the bar to full width at the parent's top, with a height
 * scaled by XinydUtils.getPXHeight and marginTop as the gap above it. Sibling views use VIEW_ID to
 * place themselves below the bar.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Bar at the top of the chat image window (back button and title). It sits {@link #marginTop}
 * pixels below the top, so a display cutout can be kept clear.
 */
public class GameImageNavBar extends RelativeLayout {

    /**
     * Generated once per process, so sibling views can name it in layout rules before any bar is
     * built.
     */
    public static final int VIEW_ID = View.generateViewId();
    private static final int BAR_HEIGHT = 132;
    private static final int BAR_COLOR = 0xFF1E2A38;

    /** Gap above the bar in pixels; call {@link #initView()} after changing it. */
    public int marginTop = 0;
    private final Activity mActivity;

    public GameImageNavBar(Activity activity) {
        super(activity);
        mActivity = activity;
        setId(VIEW_ID);
        setBackgroundColor(BAR_COLOR);
        initView();
    }

    /** (Re)places the bar: full width at the top of its parent, {@link #marginTop} below it. */
    public void initView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                XinydUtils.getPXHeight(mActivity, BAR_HEIGHT));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.topMargin = marginTop;
        setLayoutParams(lp);
    }
}
