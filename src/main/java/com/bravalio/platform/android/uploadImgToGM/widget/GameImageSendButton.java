/*
 * Builds the send button. It picks one of two drawable sets by game id and wraps them as pressed
 * and normal backgrounds. Text size, width, height and right margin all go through
 * XinydUtils.getPXHeight, so they scale by the same factor. The button sits at the right edge of
 * its RelativeLayout parent, centred vertically.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Send button of the chat image window, at the right of the bottom bar. Games 127, 140 and 172 set
 * no text on it, so for them the art carries the label.
 */
public class GameImageSendButton extends Button {

    private static final int WIDTH = 220;
    private static final int HEIGHT = 96;
    private static final int TEXT_SIZE = 40;
    private static final int MARGIN = 30;

    public GameImageSendButton(Activity activity) {
        super(activity);
        boolean labelInArt = Constant.gameID == 127 || Constant.gameID == 140 || Constant.gameID == 172;
        String prefix = labelInArt ? "game_image_send_label" : "game_image_send";
        // Resource names are the prefix plus a suffix, e.g. game_image_send_normal and
        // game_image_send_pressed.
        Drawable normal = XinydPictureUtils.getDrawableFromResource(activity, prefix + "_normal");
        Drawable pressed = XinydPictureUtils.getDrawableFromResource(activity, prefix + "_pressed");
        // If either drawable is missing, the button keeps its default background.
        if (normal != null && pressed != null) {
            StateListDrawable background = new StateListDrawable();
            // The pressed state is added first because a StateListDrawable uses the first entry
            // that matches, and the empty state set matches every state.
            background.addState(new int[]{android.R.attr.state_pressed}, pressed);
            background.addState(new int[]{}, normal);
            setBackground(background);
        }
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(activity, TEXT_SIZE));
        setAllCaps(false);
        setGravity(Gravity.CENTER);
        // No padding, so the text centres in the full scaled height.
        setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                XinydUtils.getPXHeight(activity, WIDTH),
                XinydUtils.getPXHeight(activity, HEIGHT));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = XinydUtils.getPXHeight(activity, MARGIN);
        setLayoutParams(lp);
    }
}
