/*
 * Builds the chat's message list view and links it to MsgListViewModel. The adapter keeps row 0
 * for the refresh header, so every message index from the view model is shifted by one to get its
 * adapter position. Scroll callbacks start a refresh when the user drags or scrolls upward at the
 * top. scrollToIndex moves the list to a message. insertHeadIndex rebinds all rows after older
 * messages are prepended and keeps the visible message at the same screen offset.
 */
package com.bravalio.platform.android.gmchatnew.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.MessageAdapter;
import com.bravalio.platform.android.gmchatnew.ui.message.NormalMessageView;
import com.bravalio.platform.android.gmchatnew.ui.message.RefreshHeaderView;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The chat's message list: a vertical RecyclerView over MessageAdapter, with RefreshHeaderView in
 * row 0 and a NormalMessageView per message. Dragging the list down at its top loads older
 * messages through the header; MsgListViewModel.scrollToIndex scrolls it.
 */
public class MsgRecyclerView extends RecyclerView {
    private final LinearLayoutManager mLayoutManager;
    private final MessageAdapter mAdapter;
    private final RefreshHeaderView mHeaderView;

    public MsgRecyclerView(Context context) {
        super(context);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // a short conversation sits at the bottom, next to the input
        mLayoutManager.setStackFromEnd(true);
        setLayoutManager(mLayoutManager);
        // a changed row is rebound in place; a change animation would build a second holder
        if (getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        }
        setOverScrollMode(OVER_SCROLL_NEVER);

        mHeaderView = new RefreshHeaderView(context);
        mAdapter = new MessageAdapter(context);
        mAdapter.setHeaderView(mHeaderView);
        setAdapter(mAdapter);

        initListener();
    }

    private void initListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // dragged down while already at the top (also when the list is too short to scroll)
                if (newState == SCROLL_STATE_DRAGGING && !canScrollVertically(-1)) {
                    mHeaderView.startRefresh();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Covers flings and programmatic scrolls that bring the header row into view while
                // moving up. It fires on every such scroll step, not once per gesture.
                if (dy < 0 && mLayoutManager.findFirstVisibleItemPosition() == 0) {
                    mHeaderView.startRefresh();
                }
            }
        });

        MsgListViewModel.scrollToIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // A null or negative value means there is no target, so it is ignored.
                if (index == null || index < 0) {
                    return;
                }
                // list index → adapter position past the header
                int position = index + 1;
                // The last message, or any index past it, uses scrollToPosition, which only brings
                // the row into view, so with stackFromEnd it ends up at the bottom. An earlier
                // message is aligned to the top with offset 0. Example: with 10 messages, index 9
                // goes to position 10 through scrollToPosition, and index 3 goes to position 4 at
                // the top.
                if (index >= MsgListViewModel.msgList.size() - 1) {
                    scrollToPosition(position);
                } else {
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        // Registered after the adapter's own observer, so it runs after notifyItemRangeInserted(1, n).
        // Rebinding everything gives the row that was first its new predecessor's send time, and
        // the rows the player was reading stay put.
        MsgListViewModel.insertHeadIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                // A null or non-positive count means nothing was prepended.
                if (count == null || count <= 0) {
                    return;
                }
                int anchorPosition = -1;
                int anchorTop = 0;
                // Before the data change, this remembers the first attached child that is a
                // message row (layout position 1 or more, which skips the header) and its top
                // edge.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    int pos = getChildLayoutPosition(child);
                    if (pos >= 1) {
                        anchorPosition = pos;
                        anchorTop = child.getTop();
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
                if (anchorPosition >= 1) {
                    // The new rows push the remembered message down by count positions, so it is
                    // put back at its old top. Example: anchor 3 at top 120 with 20 rows inserted
                    // scrolls to position 23 at offset 120. If only the header was attached, no
                    // position is restored.
                    mLayoutManager.scrollToPositionWithOffset(anchorPosition + count, anchorTop);
                }
                XinydUtils.logD("MsgRecyclerView: " + count + " older messages, anchor " + anchorPosition);
            }
        });
    }

    /** Holder of the refresh header row. */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(RefreshHeaderView itemView) {
            super(itemView);
        }
    }

    /** Holder of a message row. */
    public static class NormalMessageHolder extends RecyclerView.ViewHolder {
        private final NormalMessageView messageView;

        public NormalMessageHolder(NormalMessageView itemView) {
            super(itemView);
            messageView = itemView;
        }

        /**
         * Shows msg; preSendTime is the previous message's send time (0 for the first).
         */
        public void setMessage(ChatMessage msg, long preSendTime) {
            // Delegates straight to NormalMessageView; the holder keeps no state of its own.
            messageView.setMessage(msg, preSendTime);
        }

        public void stopAnimation() {
            messageView.stopAnimation();
        }
    }
}
