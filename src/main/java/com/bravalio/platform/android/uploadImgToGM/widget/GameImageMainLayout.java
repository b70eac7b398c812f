/*
 * A black full-screen RelativeLayout that is clickable, so it consumes touches instead of letting
 * them pass to the views beneath.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;

/**
 * Root of the chat image window: a black full-screen layout holding the nav bar, the picture and
 * the bottom bar. It takes the touches so none reach the game below.
 */
public class GameImageMainLayout extends RelativeLayout {

    public GameImageMainLayout(Activity activity) {
        super(activity);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
    }
}
