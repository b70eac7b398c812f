/*
 * Feeds the chat messages to a RecyclerView, with a refresh header at adapter position 0 and
 * message i of MsgListViewModel.msgList at position i + 1. The adapter keeps no copy: it reads the
 * model's list directly and turns the model's observable change events into RecyclerView
 * notifications, adding the one-row header offset. The header view comes from setHeaderView, and
 * message rows are NormalMessageView instances created per message type. Each bind passes the
 * previous message's send time along with the message.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.MsgRecyclerView;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type reserved for the header at position 0.
     */
    private static final int TYPE_REFRESH_HEADER = 100;
    private Context mContext;
    /**
     * Same list object as MsgListViewModel.msgList, so model changes appear here at once and must
     * be followed by the matching notification.
     */
    private ArrayList<ChatMessage> mMsgList;

    private RefreshHeaderView refreshHeaderView;

    public MessageAdapter(Context context) {
        mContext = context;
        initListener();
        mMsgList = MsgListViewModel.msgList;
    }

    public void setHeaderView(RefreshHeaderView headerView) {
        this.refreshHeaderView = headerView;
    }

    private void initListener() {
        MsgListViewModel.insertItemIndex.observe(
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer index) {
                        // Converts a model index to an adapter position: index 0 becomes position
                        // 1, just below the header.
                        int pos = index + 1;
                        notifyItemInserted(pos);
                    }
                });
        MsgListViewModel.insertHeadIndex.observe(
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer count) {
                        // Messages added at the head start at position 1, after the header.
                        notifyItemRangeInserted(1, count);
                    }
                });
        MsgListViewModel.updateAllMsg.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                notifyDataSetChanged();
            }
        });
        MsgListViewModel.insertTailIndex.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer count) {
                // The new messages are the last count entries. With 10 messages after adding 3,
                // they are list indices 7 to 9, so adapter positions start at 10 - 3 + 1 = 8.
                int positionStart = mMsgList.size() - count + 1;
                XinydUtils.logD("notifyItemRangeInserted posistionStart: " + positionStart + ", itemCount:" + count);
                notifyItemRangeInserted(positionStart, count);
            }
        });
        MsgListViewModel.changedItemIndex.observe(
                new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer index) {
                        int pos = index + 1;
                        notifyItemChanged(pos);
                    }
                });
        MsgListViewModel.moveMsg.observe(new Observer<int[]>() {
            @Override
            public void onChanged(int[] position) {
                int fromPos = position[0] + 1;
                int toPos = position[1] + 1;
                XinydUtils.logD("notifyItemMoved, fromPosition: " + fromPos + ", toPosition: " + toPos);
                // The moved row is also marked changed so that it rebinds with the send time of
                // its new predecessor.
                notifyItemMoved(fromPos, toPos);
                notifyItemChanged(toPos);
            }
        });
    }

    /**
     * Scans list indices from - 1 through to, skipping out-of-range and null entries. The first
     * entry that is the same object as msg (identity, not equals) is refreshed at index + 1. For
     * example, from 5 and to 8 checks indices 4 to 8.
     */
    public void updateItem(ChatMessage msg, int from, int to) {
        for(int i = from - 1; i<= to; i++) {
            if(i < 0 || i >= mMsgList.size()) continue;
            if(mMsgList.get(i) == null) continue;
            if(mMsgList.get(i) == msg) {
                notifyItemChanged(i + 1);
                return;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == TYPE_REFRESH_HEADER) {
            // The header holder wraps refreshHeaderView, so setHeaderView must have been called
            // before position 0 is created.
            return new MsgRecyclerView.HeaderViewHolder(refreshHeaderView);
        }
        // viewType is the message type's int value, or -1 for a null entry.
        NormalMessageView view = new NormalMessageView(mContext, viewType);
        return new MsgRecyclerView.NormalMessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(position == 0) {// 刷新header
            return;
        }
        ChatMessage curMsg = mMsgList.get(position - 1);
        // The first message has no predecessor, so it gets a previous send time of 0, as does one
        // after an empty entry.
        long preSendTime = position - 1 == 0 || mMsgList.get(position - 2) == null ? 0 : mMsgList.get(position - 2).getSendTime();
        if (holder instanceof MsgRecyclerView.NormalMessageHolder) {
            ((MsgRecyclerView.NormalMessageHolder) holder).setMessage(curMsg, preSendTime);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Stops any animation in a message row before its holder is reused.
        super.onViewRecycled(holder);
        if (holder instanceof MsgRecyclerView.NormalMessageHolder) {
            ((MsgRecyclerView.NormalMessageHolder) holder).stopAnimation();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no header either; otherwise the header adds one to the count.
        if(mMsgList.size() == 0) return 0;
        else return mMsgList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {// 刷新header
            return TYPE_REFRESH_HEADER;
        }
        ChatMessage msg = mMsgList.get(position - 1);
        // A null entry gets type -1 instead of reaching getMsgType.
        if(msg == null) return -1;
        return msg.getMsgType().getIntValue();
    }

    /**
     * Unlike updateItem(msg, from, to), this range is used as list indices as given, with no -1
     * shift. The first message with a matching id is refreshed at index + 1.
     */
    public void updateItem(int msgid, int firstVisPos, int lastVisPos) {
        for(int i = firstVisPos; i <= lastVisPos; i++) {
            if(i < 0 || i >= mMsgList.size()) continue;
            ChatMessage msg = mMsgList.get(i);
            if(msg == null) continue;
            if(msg.getMsgId() == msgid) {
                notifyItemChanged(i + 1);
                return;
            }
        }
    }

    /**
     * Same scan as the id variant, matching a message whose key is non-null and equal to key.
     */
    public void updateItemWithKey(String key, int firstVisPos, int lastVisPos) {
        for(int i = firstVisPos; i <= lastVisPos; i++) {
            if(i < 0 || i >= mMsgList.size()) continue;
            ChatMessage msg = mMsgList.get(i);
            if(msg == null) continue;
            if(msg.getKey() != null && msg.getKey().equals(key)) {
                notifyItemChanged(i + 1);
                return;
            }
        }
    }

}
