/*
 * Places the picture between two sibling views by their ids: BELOW the nav bar's VIEW_ID and ABOVE
 * GameImageBottomLayout.VIEW_ID. MATCH_PARENT therefore fills only the space between them.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The picture of the chat image window, centred in the space between the nav bar and the bottom
 * bar; shrunk to fit when needed, never enlarged.
 */
public class GameImageShowImageView extends ImageView {

    public GameImageShowImageView(Activity activity) {
        super(activity);
        // CENTER_INSIDE keeps the picture's aspect ratio.
        setScaleType(ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, GameImageNavBar.VIEW_ID);
        lp.addRule(RelativeLayout.ABOVE, GameImageBottomLayout.VIEW_ID);
        setLayoutParams(lp);
    }
}
