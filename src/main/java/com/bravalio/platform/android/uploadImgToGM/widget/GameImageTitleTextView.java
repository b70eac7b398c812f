/*
 * Styles the nav bar title: white, one line, with text size scaled by XinydUtils.getPXHeight,
 * centred in its RelativeLayout parent.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Title of the chat image window, centred in the nav bar on one line.
 */
public class GameImageTitleTextView extends TextView {

    private static final int TEXT_SIZE = 46;

    public GameImageTitleTextView(Activity activity) {
        super(activity);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(activity, TEXT_SIZE));
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        // Caps the width at three fifths of the screen, e.g. 1080 * 3 / 5 = 648 px; longer titles
        // end in an ellipsis.
        setMaxWidth(XinydUtils.getScreenWidth(activity) * 3 / 5);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centred on both axes, so the title stays mid-bar whatever size the other views of the
        // bar have.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(lp);
    }
}
