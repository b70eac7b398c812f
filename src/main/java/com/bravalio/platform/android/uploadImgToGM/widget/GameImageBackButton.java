/*
 * An image button with a fixed id, sized and placed for a RelativeLayout parent: square, at the
 * parent's left and vertically centred.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Back button of the chat image window, at the left of the bar it is put in (the nav bar, or the
 * bottom bar for games 136 and 142).
 */
public class GameImageBackButton extends ImageButton {

    /**
     * The id is generated once per process when the class loads. GameImageCheckBox uses it to
     * place itself to the right of this button.
     */
    public static final int VIEW_ID = View.generateViewId();
    private static final int SIZE = 96;
    private static final int MARGIN = 30;

    public GameImageBackButton(Activity activity) {
        super(activity);
        setId(VIEW_ID);
        setImageDrawable(XinydPictureUtils.getDrawableFromResource(activity, "game_image_back"));
        setScaleType(ScaleType.FIT_CENTER);
        // The padding, size and margin all go through XinydUtils.getPXHeight, like the other sizes
        // in these widgets.
        int padding = XinydUtils.getPXHeight(activity, 12);
        setPadding(padding, padding, padding, padding);
        int size = XinydUtils.getPXHeight(activity, SIZE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.leftMargin = XinydUtils.getPXHeight(activity, MARGIN);
        setLayoutParams(lp);
    }
}
