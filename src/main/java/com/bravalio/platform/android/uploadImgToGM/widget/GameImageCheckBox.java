/*
 * A white-text checkbox with custom checked and unchecked images. Its position in the parent
 * RelativeLayout depends on Constant.gameID: to the right of GameImageBackButton for games 136 and
 * 142, and at the parent's left otherwise.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The "original image" box of the chat image window, at the left of the bottom bar (right of the
 * back button for games 136 and 142, whose back button sits in that bar).
 */
public class GameImageCheckBox extends CheckBox {

    private static final int TEXT_SIZE = 40;
    private static final int MARGIN = 30;

    public GameImageCheckBox(Activity activity) {
        super(activity);
        setTextColor(Color.WHITE);
        // The size is already converted to pixels, so it is set in COMPLEX_UNIT_PX to avoid a
        // second scaling.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(activity, TEXT_SIZE));
        Drawable on = XinydPictureUtils.getDrawableFromResource(activity, "game_image_check_on");
        Drawable off = XinydPictureUtils.getDrawableFromResource(activity, "game_image_check_off");
        // Both images must load. If either is missing, the platform's default checkbox image
        // stays.
        if (on != null && off != null) {
            StateListDrawable box = new StateListDrawable();
            box.addState(new int[]{android.R.attr.state_checked}, on);
            // The empty state set matches every state, so it must be added after the checked
            // state, or the checked image would never show.
            box.addState(new int[]{}, off);
            setButtonDrawable(box);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (Constant.gameID == 136 || Constant.gameID == 142) {
            // RIGHT_OF only works when the back button with VIEW_ID is in the same RelativeLayout;
            // otherwise the rule has nothing to refer to.
            lp.addRule(RelativeLayout.RIGHT_OF, GameImageBackButton.VIEW_ID);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.leftMargin = XinydUtils.getPXHeight(activity, MARGIN);
        setLayoutParams(lp);
    }
}
