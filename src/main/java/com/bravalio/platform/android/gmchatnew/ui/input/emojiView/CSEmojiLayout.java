/*
 * A bottom-anchored vertical panel that stacks an emoji slide area and a tab strip, and whose
 * background, height and child order vary by Constant.gameID. The constructor runs initView,
 * initChildView and initEvent in that order, so the layout params exist before show or
 * setInVisible edit them. It shows or hides itself when MsgListViewModel.changeEmojiView reports
 * true or false. show reuses the shared lp, resets the tab strip to group 0 and restores
 * DEFAULT_HEIGHT; setInVisible keeps the panel's space at the keyboard height.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

public class CSEmojiLayout extends LinearLayout {
    private CSEmojiSlide emojiSlide;
    private CSEmojiTabLayout tabBar;
    private Context mContext;
    /**
     * Filled by casting the constructor's context, so that context must be an Activity or
     * construction throws ClassCastException.
     */
    private Activity mActivity;

    /**
     * Kept so that show and setInVisible can change the height in place and apply it again.
     */
    LinearLayout.LayoutParams lp;
    /**
     * Static, so a height set in initView for one game is the value that show, and any later
     * instance, reads.
     */
    public static int DEFAULT_HEIGHT = 750;

    public CSEmojiLayout(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity) mContext;
        initView();
        initChildView();
        initEvent();
    }

    private void initView() {
        // Games with no branch here keep the default background and a height of 750 units before
        // conversion.
        if (Constant.gameID == 140 || Constant.gameID==172) {
            this.setBackgroundColor(Color.parseColor("#282828"));
        } else if (Constant.gameID == 174) {
            this.setBackgroundColor(0xFF383632);
            DEFAULT_HEIGHT = 570;
        } else if (Constant.gameID == 133) {
            DEFAULT_HEIGHT = 442;
        }else if(Constant.gameID==93 || Constant.gameID==97 || Constant.gameID==169){
            this.setBackgroundColor(Color.parseColor("#454541"));
        } else if(Constant.gameID==176){
            this.setBackgroundColor(0xFFD8E0EB);
        } else if(Constant.gameID==141){
            this.setBackgroundColor(Color.rgb(135, 122, 103));
        } else if (Constant.gameID == 127) {
            this.setBackgroundColor(Color.parseColor("#282828"));
        }
        // The height is passed through ChatSystemUtils.ui2px before being used as pixels.
        lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(DEFAULT_HEIGHT));
        lp.gravity = Gravity.BOTTOM;
        this.setLayoutParams(lp);
        setOrientation(VERTICAL);
    }

    private void initChildView() {
        emojiSlide = new CSEmojiSlide(mContext);
        tabBar = new CSEmojiTabLayout(mContext);
        // For these games the tab strip goes above the slide area; for all others it goes below.
        if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID==133 || Constant.gameID == 169) {
            this.addView(tabBar);
            this.addView(emojiSlide);
        } else {
            this.addView(emojiSlide);
            this.addView(tabBar);
        }
    }

    private void initEvent() {
        MsgListViewModel.changeEmojiView.observe(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                // true shows the panel and false hides it.
                if (visible) {
                    CSEmojiLayout.this.show();
                } else {
                    CSEmojiLayout.this.hide();
                }
            }
        });
    }

    public void show() {
        // Goes through setCurIndex, so the tab highlight returns to the first group and
        // EmojiConfig is also told to switch to group 0.
        tabBar.setCurIndex(0);
        setVisibility(VISIBLE);
        lp.height = ChatSystemUtils.ui2px(DEFAULT_HEIGHT);
        setLayoutParams(lp);
        requestLayout();
    }

    public void hide() {
        // GONE drops the panel's space from the layout, unlike setInVisible.
        setVisibility(GONE);
    }

    public void setInVisible(int keyboardHeight) {
        // For game 138 this does nothing, so the panel keeps its current visibility and height.
        if (Constant.gameID!=138) {
            // INVISIBLE hides the panel but keeps its space, sized to the keyboard, so content
            // above it does not move.
            setVisibility(INVISIBLE);
            lp.height = keyboardHeight;
            setLayoutParams(lp);
            requestLayout();
        }
    }
}
