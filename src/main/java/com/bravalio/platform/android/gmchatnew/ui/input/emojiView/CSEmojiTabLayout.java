/*
 * A horizontal tab strip of emoji groups, with one image button for each group that EmojiConfig
 * reports. Each button loads its group's icon asynchronously from ChatResources.getResURL() plus
 * the icon path, and is highlighted when its position equals curIndex. A tap goes through
 * setCurIndex, which stores the index, rebinds every tab so the highlight moves, and then tells
 * EmojiConfig to change the current group. syncIndex does only the visual part and leaves
 * EmojiConfig alone. The strip's height, colours and tab sizing depend on Constant.gameID, and the
 * item order is reversed when Constant.language is ar_SA.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

public class CSEmojiTabLayout extends RecyclerView {
    private Context mContext;
    private CSEmojiTabAdapter tabAdapter;


    int tabBtnActiveColor;
    /**
     * Position of the highlighted tab; it is read in setEmojiGroup each time a tab is bound.
     */
    int curIndex = 0;

    public CSEmojiTabLayout(Context context) {
        super(context);
        mContext = context;

        // The active colour has to be set before any tab is bound, because setEmojiGroup reads it
        // for the selected tab.
        if (Constant.gameID == 93 || Constant.gameID == 97|| Constant.gameID==169) {
            tabBtnActiveColor = 0xFF454541;
        } else if (Constant.gameID == 140 || Constant.gameID==172|| Constant.gameID==127|| Constant.gameID == 133) {
            // For game 133 this colour goes unused, because its tabs use a drawable. Games not
            // listed keep 0, which is transparent.
            tabBtnActiveColor = Color.BLACK;
            if(Constant.gameID==133){
                tabBtnActiveColor = 0xFFff0000;
            }
        }
        else if(Constant.gameID==174){
            tabBtnActiveColor = 0xFF3B3935;
        }
        else if(Constant.gameID==176){
            tabBtnActiveColor = 0xFFD8E0EB;
        }
        else if(Constant.gameID==141){
            tabBtnActiveColor = Color.rgb(134, 123, 105);
        }

        initView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        //阿拉伯国家地区，设置阿语模式
        if(Constant.language.equals("ar_SA")){
            // With a horizontal manager this lays group 0 at the right end and the later groups
            // leftward.
            linearLayoutManager.setReverseLayout(true);
        }

        setLayoutManager(linearLayoutManager);
        tabAdapter = new CSEmojiTabAdapter();
        setAdapter(tabAdapter);
    }



    private class CSEmojiTabViewHolder extends RecyclerView.ViewHolder {

        CSEmojiTabButton tabButton;

        public CSEmojiTabViewHolder(@NonNull CSEmojiTabButton itemView) {
            super(itemView);
            tabButton = itemView;
        }
    }

    private class CSEmojiTabAdapter extends RecyclerView.Adapter<CSEmojiTabViewHolder> {

        public CSEmojiTabAdapter() {
            super();
        }

        @NonNull
        @Override
        public CSEmojiTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CSEmojiTabButton tabButton = new CSEmojiTabButton(mContext);
            return new CSEmojiTabViewHolder(tabButton);
        }

        @Override
        public void onBindViewHolder(@NonNull CSEmojiTabViewHolder holder, int position) {
            // The position is also stored in the button as its index, so a later tap reports which
            // group it stands for.
            holder.tabButton.setEmojiGroup(EmojiConfig.getEmojiGroupAt(position), position);
        }

        @Override
        public int getItemCount() {
            // The count is read from EmojiConfig each time, so calling updateTabs after the groups
            // change shows the new number of tabs.
            return EmojiConfig.getGroupNum();
        }

        public void updateTabs() {
            // Rebinds every visible tab, which is how the old highlight is cleared and the new one
            // drawn.
            notifyDataSetChanged();
        }
    }

    private class CSEmojiTabButton extends AppCompatImageButton implements View.OnClickListener {
        int mIndex;

        public CSEmojiTabButton(Context context) {
            super(context);
            initView(context);
            this.setOnClickListener(this);
        }

        public void initView(Context context) {
            // Game 133 uses fixed 164 by 90 tabs. Other games use 160-wide tabs that fill the
            // strip's height, with larger padding.
            if (Constant.gameID == 133) {
                setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(164), ChatSystemUtils.ui2px(90)));
                this.setPadding(ChatSystemUtils.ui2px(42), ChatSystemUtils.ui2px(5), ChatSystemUtils.ui2px(42), ChatSystemUtils.ui2px(5));
                this.setScaleType(ScaleType.FIT_XY);
            } else {
                setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(160), LayoutParams.MATCH_PARENT));
                this.setPadding(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(37), ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(37));
                this.setScaleType(ScaleType.FIT_XY);
            }
        }

        public void setEmojiGroup(EmojiGroup emojiGroup, int index) {
            this.mIndex = index;
            String url = emojiGroup.getIcon();
            String prefix = ChatResources.getResURL();
            url = prefix + url;
            if (Constant.gameID == 133) {
                AsyncImageLoader.getInstance().setImageBitmapAsync(this, url);
                // The selected tab gets a local drawable and the others get no background, so
                // tabBtnActiveColor is not used here.
                setBackground(curIndex == index ? ChatSystemUtils.getLocalDrawable("projectg_chat_emoji_tab_select_bg") :null);
            } else {
                AsyncImageLoader.getInstance().setImageBitmapAsync(this, url);
                // For example, with curIndex 2, the tab at position 2 is painted tabBtnActiveColor
                // and the tab at position 0 is transparent.
                setBackgroundColor(curIndex == index ? tabBtnActiveColor : Color.TRANSPARENT);
            }

        }

        @Override
        public void onClick(View v) {
            // The tab reports its own bound index, so a tap on the third group calls
            // setCurIndex(2).
            setCurIndex(mIndex);
        }
    }

    private void initView(){
        RelativeLayout.LayoutParams lp;
        if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID==169) {
            setBackgroundColor(Color.parseColor("#000000"));
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(135));
        } else if(Constant.gameID==174){
            setBackgroundColor(0xFF4A4942);
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(135));
        } else if(Constant.gameID==176){
            setBackgroundColor(0xFFDFDED8);
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(135));
        } else if(Constant.gameID==141){
            setBackgroundColor(Color.rgb(106, 90, 74));
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(135));
        } else if (Constant.gameID == 133) {
            setBackgroundColor(Color.TRANSPARENT );
            // Game 133 has a shorter 90-unit strip with 25-unit side margins; every other branch
            // uses 135 units.
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(90));
            lp.setMargins(ChatSystemUtils.ui2px(25), 0, ChatSystemUtils.ui2px(25), 0);
        } else {
            setBackgroundColor(0xFF1C1C1C);
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ChatSystemUtils.ui2px(135));
        }
        // These rules position the strip only if its parent reads RelativeLayout rules.
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(lp);
    }


    public void setCurIndex(int index) {
        // The highlight is updated first, and the group change in EmojiConfig follows.
        syncIndex(index);
        EmojiConfig.changeCurGroupAt(index);
    }

    /**
     * Moves only the highlight, for callers that have already changed the group in EmojiConfig.
     */
    public void syncIndex(int index) {
        this.curIndex = index;
        tabAdapter.updateTabs();
    }
}
