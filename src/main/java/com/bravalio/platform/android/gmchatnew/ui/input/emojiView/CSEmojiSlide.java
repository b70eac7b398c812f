/*
 * Shows the current emoji group as a scrollable grid and turns a tap on an emoji into text for the
 * input box. The constructor registers a weakly held observer on EmojiConfig.curGroupChanged and
 * shows the current group at once. After that, every change of group replaces mEmojiList,
 * refreshes the adapter and scrolls back to the top. onSizeChanged recomputes the column count
 * from the view's width. Each holder keeps the emoji it last bound, so a click always sends the
 * code of what the cell shows now.
 */
package com.bravalio.platform.android.gmchatnew.ui.input.emojiView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * The emoji grid of the emoji panel: the emoji of EmojiConfig's current group (it follows
 * EmojiConfig.curGroupChanged). A tapped emoji's code goes to the input box through
 * MsgListViewModel.addInputText.
 */
public class CSEmojiSlide extends RecyclerView {
    /**
     * Design size of one cell: the row height of every cell and the width used to work out the
     * column count.
     */
    private static final int CELL_SIZE = 130;
    private static final int ICON_PADDING = 25;

    private final GridLayoutManager mLayoutManager;
    private final EmojiAdapter mAdapter;
    /**
     * Starts empty so the adapter can report a count before any group is shown; showGroup swaps
     * the whole list rather than editing it.
     */
    private List<EmojiGroup.Emoji> mEmojiList = Collections.emptyList();

    public CSEmojiSlide(Context context) {
        super(context);
        // fills what the tab bar leaves of the panel
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1.0f;
        setLayoutParams(lp);
        int padding = ChatSystemUtils.ui2px(15);
        setPadding(padding, padding, padding, padding);
        setClipToPadding(false);

        // Eight columns is only the starting span; onSizeChanged replaces it once the real width
        // is known.
        mLayoutManager = new GridLayoutManager(context, 8);
        setLayoutManager(mLayoutManager);
        mAdapter = new EmojiAdapter();
        setAdapter(mAdapter);

        // EmojiConfig outlives the chat and cannot drop an observer, so it holds this view weakly
        EmojiConfig.curGroupChanged.observe(new GroupObserver(this));
        // curGroupChanged fires only on EmojiConfig.changeCurGroupAt, so the group that is already
        // current has to be shown here.
        showGroup(EmojiConfig.getCurGroupIndex());
    }

    private static class GroupObserver implements Observer<Integer> {
        private final WeakReference<CSEmojiSlide> slideRef;

        GroupObserver(CSEmojiSlide slide) {
            slideRef = new WeakReference<>(slide);
        }

        @Override
        public void onChanged(Integer index) {
            CSEmojiSlide slide = slideRef.get();
            if (slide != null) {
                // A null index falls back to the first group.
                slide.showGroup(index == null ? 0 : index);
            }
        }
    }

    /**
     * An index with no group (for example after the groups were emptied) leaves an empty grid
     * instead of failing.
     */
    private void showGroup(int index) {
        EmojiGroup group = EmojiConfig.getEmojiGroupAt(index);
        mEmojiList = group == null ? Collections.<EmojiGroup.Emoji>emptyList() : group.getEmojiList();
        mAdapter.notifyDataSetChanged();
        scrollToPosition(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int cell = Math.max(1, ChatSystemUtils.ui2px(CELL_SIZE));
        // Columns are the inner width divided by the cell size, at least one. For example, if
        // ui2px left sizes unchanged, a width of 1080 minus 15 padding on each side gives 1050,
        // and 1050 / 130 = 8 columns.
        int columns = Math.max(1, (w - getPaddingLeft() - getPaddingRight()) / cell);
        // The span is set only when it differs, so an unchanged width does not trigger another
        // layout pass.
        if (columns != mLayoutManager.getSpanCount()) {
            mLayoutManager.setSpanCount(columns);
        }
    }

    private class EmojiHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView icon;
        private EmojiGroup.Emoji emoji;

        EmojiHolder(ImageView itemView) {
            super(itemView);
            icon = itemView;
            icon.setOnClickListener(this);
        }

        void bind(EmojiGroup.Emoji emoji) {
            this.emoji = emoji;
            icon.setContentDescription(emoji.getCode());
            String image = emoji.getImage();
            String url = image == null || image.isEmpty() ? null
                    : (image.matches("(?i)^[a-z][a-z0-9+.-]*://.*") ? image : ChatResources.getResURL() + image);
            AsyncImageLoader.getInstance().setImageBitmapAsync(icon, url);
        }

        @Override
        public void onClick(View v) {
            if (emoji != null) {
                MsgListViewModel.addInputText.setValue(emoji.getCode());
            }
        }
    }

    private class EmojiAdapter extends RecyclerView.Adapter<EmojiHolder> {
        @NonNull
        @Override
        public EmojiHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView icon = new ImageView(parent.getContext());
            int cell = ChatSystemUtils.ui2px(CELL_SIZE);
            // The width fills its grid span and the height is one cell, so rows keep a fixed
            // height whatever the column count.
            icon.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
            int p = ChatSystemUtils.ui2px(ICON_PADDING);
            icon.setPadding(p, p, p, p);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new EmojiHolder(icon);
        }

        @Override
        public void onBindViewHolder(@NonNull EmojiHolder holder, int position) {
            holder.bind(mEmojiList.get(position));
        }

        @Override
        public int getItemCount() {
            return mEmojiList.size();
        }
    }
}
