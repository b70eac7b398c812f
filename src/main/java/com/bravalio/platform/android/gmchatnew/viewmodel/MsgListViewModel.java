/*
 * Keeps msgList in a fixed order and turns each change into one adapter event. addAllMsgList and
 * insertHeadMsgList load pages, addMsg appends the player's sends and the AI placeholder,
 * addNewMsgList merges messages from the platform, and updateSendMsg settles a finished send. The
 * helpers find entries by id, client key or placeholder id; findInsertPosition places a platform
 * message, and reposition moves one whose id or time changed. pendingTail batches appends within
 * one addNewMsgList call and must be flushed before any other event, so the adapter's indexes
 * match the list when each event arrives.
 */
package com.bravalio.platform.android.gmchatnew.viewmodel;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.utils.EmojiConfig;
import com.bravalio.platform.android.gmchatnew.utils.livedata.LiveData;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * The chat's shared state: the message list that MessageAdapter shows, and the events between the
 * chat's views. Everything here is static and must be used on the main thread: the list is the
 * adapter's backing list, and every change to it is followed by the event that tells the adapter.
 * <p>
 * List order: platform messages by send time, then id (the order of ChatMessageUtils.MsgComparator
 * for messages that have an id, compared without int overflow); the player's messages that have no platform id yet (-1) and the AI placeholder (-999)
 * stay after them, in the order they were added.
 * <p>
 * List events (indexes are list indexes; the adapter adds one for its header row):
 * insertItemIndex (one message inserted at that index), insertHeadIndex (that many messages put
 * on top), insertTailIndex (that many messages appended), changedItemIndex (the message at that
 * index changed), moveMsg ({from, to}: a message moved, and changed), updateAllMsg (everything
 * may have changed; value = list size). A change to an empty list is told with updateAllMsg,
 * because the header row appears with the first message.
 */
public class MsgListViewModel {

    /** Text to insert at the input's cursor (a tapped emoji). */
    public static final LiveData<String> addInputText = new LiveData<>();
    /** Text that replaces the input's content. */
    public static final LiveData<String> setInputText = new LiveData<>();
    /** A message to show the player as an alert or toast. */
    public static final LiveData<String> alertString = new LiveData<>();
    /** true shows the emoji panel, false hides it. */
    public static final LiveData<Boolean> changeEmojiView = new LiveData<>();
    public static final LiveData<Integer> insertItemIndex = new LiveData<>();
    public static final LiveData<Integer> insertHeadIndex = new LiveData<>();
    public static final LiveData<Integer> updateAllMsg = new LiveData<>();
    public static final LiveData<Integer> insertTailIndex = new LiveData<>();
    public static final LiveData<Integer> changedItemIndex = new LiveData<>();
    /**
     * Both entries are list indexes: from is where the message was, and to is where it is after
     * being taken out and put back.
     */
    public static final LiveData<int[]> moveMsg = new LiveData<>();
    /** The message the player is quoting (replying to); null for none. */
    public static final LiveData<ChatMessage> refMessageLiveData = new LiveData<>();
    /** State of the pull-to-refresh header; 0 is idle (set when older messages have arrived). */
    public static final LiveData<Integer> headerRefreshStatus = new LiveData<>();
    /** List index the message list should scroll to. */
    public static final LiveData<Integer> scrollToIndex = new LiveData<>();

    /**
     * Every method here that changes this list fires exactly one event for the change.
     */
    public static final ArrayList<ChatMessage> msgList = new ArrayList<>();

    /**
     * The msgId of the AI placeholder. Local messages without a platform id have -1, and both
     * kinds sit outside the platform order.
     */
    private static final long PLACEHOLDER_ID = -999L;
    /**
     * Send time first, then id. Two messages with time 100 and ids 7 and 5 order as 5, 7;
     * Long.compare gives the right sign even for values outside int range.
     */
    private static final Comparator<ChatMessage> comparator = new Comparator<ChatMessage>() {
        @Override
        public int compare(ChatMessage msg1, ChatMessage msg2) {
            if (msg1.getSendTime() != msg2.getSendTime()) {
                return Long.compare(msg1.getSendTime(), msg2.getSendTime());
            }
            return Long.compare(msg1.getMsgId(), msg2.getMsgId());
        }
    };

    /**
     * Every LiveData of this class that clear() resets. A new LiveData field must be added here,
     * or it keeps the observers of a closed chat.
     */
    private static final LiveData<?>[] allLiveData = {addInputText, setInputText, alertString, changeEmojiView,
            insertItemIndex, insertHeadIndex, updateAllMsg, insertTailIndex, changedItemIndex, moveMsg,
            refMessageLiveData, headerRefreshStatus, scrollToIndex};

    /** Messages appended at the end whose insertTailIndex event is still to be fired. */
    private static int pendingTail = 0;

    /**
     * Appends a message (the player's own, or the AI placeholder) and fires insertItemIndex. An
     * AI placeholder is left out when there already is one, or when the newest message already is
     * the reply (it came with the send, before the placeholder).
     */
    public static void addMsg(ChatMessage msg) {
        if (msg == null) {
            return;
        }
        // When the list ends with a GM or AI reply, that reply arrived before the placeholder, so
        // adding one would leave a spinner with nothing to replace it.
        if (msg.getMsgType() == MsgType.AI_TEMP_TEXT && (indexOfPlaceholder() >= 0 || isLastMsgFromAI())) {
            XinydUtils.logD("addMsg: AI placeholder not needed");
            return;
        }
        // Read before the add: the first message also brings the header row, so a single insert
        // event would leave the adapter one row short.
        boolean wasEmpty = msgList.isEmpty();
        msgList.add(msg);
        if (wasEmpty) {
            updateAllMsg.setValue(msgList.size());
        } else {
            insertItemIndex.setValue(msgList.size() - 1);
        }
    }

    /**
     * Replaces the whole list with the first page of messages and fires updateAllMsg.
     */
    public static void addAllMsgList(ArrayList<ChatMessage> list) {
        msgList.clear();
        if (list != null) {
            HashSet<Long> ids = new HashSet<>();
            for (ChatMessage msg : list) {
                if (msg == null) {
                    continue;
                }
                // Messages with id -1 are never deduplicated, because every unsent local message
                // has that id; for any other id the first occurrence wins.
                if (msg.getMsgId() != -1 && !ids.add(msg.getMsgId())) {
                    continue;
                }
                msgList.add(msg);
            }
            // Sorted after filtering, so duplicates are dropped in page order, not in time order.
            sortList(msgList);
        }
        updateAllMsg.setValue(msgList.size());
    }

    /**
     * Puts older messages on top of the list, leaving out those already in it, and fires
     * insertHeadIndex with their count.
     */
    public static void insertHeadMsgList(ArrayList<ChatMessage> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        ArrayList<ChatMessage> older = new ArrayList<>();
        HashSet<Long> ids = new HashSet<>();
        // Seeding with the current ids drops messages of the page that are already shown, as well
        // as duplicates within the page.
        for (ChatMessage msg : msgList) {
            ids.add(msg.getMsgId());
        }
        for (ChatMessage msg : list) {
            if (msg == null || (msg.getMsgId() != -1 && !ids.add(msg.getMsgId()))) {
                continue;
            }
            older.add(msg);
        }
        if (older.isEmpty()) {
            return;
        }
        sortList(older);
        boolean wasEmpty = msgList.isEmpty();
        // The page goes to the top as one block and is not merged with the current order; it is
        // treated as older than everything shown.
        msgList.addAll(0, older);
        if (wasEmpty) {
            updateAllMsg.setValue(msgList.size());
        } else {
            insertHeadIndex.setValue(older.size());
        }
    }

    /**
     * Merges messages from the platform into the list.
     * <ul>
     * <li>one whose id is already in the list replaces that entry; when that entry, or the
     * entry with the same client key, is the player's local message, the local message takes its
     * id and send time instead and is marked sent; either way the entry goes to its place in the
     * order (moveMsg, or changedItemIndex when it stays);</li>
     * <li>a new message not from the player takes the place of the AI placeholder, if there is
     * one (moveMsg or changedItemIndex);</li>
     * <li>any other new message is inserted in order (insertTailIndex when appended,
     * insertItemIndex otherwise).</li>
     * </ul>
     */
    public static void addNewMsgList(ArrayList<ChatMessage> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        ArrayList<ChatMessage> incoming = new ArrayList<>();
        for (ChatMessage msg : list) {
            if (msg != null) {
                incoming.add(msg);
            }
        }
        // Sorting first makes new messages reach the end in order, so consecutive appends can be
        // reported together.
        sortList(incoming);
        // With an empty list this is a full load: addAllMsgList deduplicates, sorts and fires
        // updateAllMsg.
        if (msgList.isEmpty()) {
            addAllMsgList(incoming);
            return;
        }
        pendingTail = 0;
        for (ChatMessage msg : incoming) {
            // The platform id is tried first; failing that, the client key finds the player's own
            // unsent message, which has no id yet.
            int index = msg.getMsgId() != -1 ? indexOfId(msg.getMsgId()) : -1;
            if (index < 0) {
                index = indexOfLocalKey(msg.getKey());
            }
            if (index >= 0) {
                // Appends counted so far are announced before an event that names an index, so the
                // adapter's row count is right when it handles it.
                flushTail();
                ChatMessage existing = msgList.get(index);
                // A positive temp id marks a message created on this device.
                if (existing.getTempMsgId() > 0) {
                    // The player's own message, echoed: it keeps its local object (the send code
                    // holds it) and takes the platform's id and time.
                    existing.setMsgId(msg.getMsgId());
                    // A send time of 0 or less from the platform leaves the local time as it is.
                    if (msg.getSendTime() > 0) {
                        existing.setSendTime(msg.getSendTime());
                    }
                    existing.setSendStatus(ChatMessage.STATUS_SENT);
                } else {
                    msgList.set(index, msg);
                }
                // A local message that just got an id leaves the tail and takes its place among
                // platform messages, by its time and id.
                reposition(index);
                continue;
            }
            // The player's own messages never take the placeholder's place; only a GM or AI reply
            // does.
            int placeholder = msg.isFromUser() ? -1 : indexOfPlaceholder();
            if (placeholder >= 0) {
                flushTail();
                // The reply takes the placeholder's slot, and reposition then moves it to where
                // its time and id belong.
                msgList.set(placeholder, msg);
                reposition(placeholder);
                continue;
            }
            int pos = findInsertPosition(msg);
            // An append is only counted: three replies that all land at the end give one
            // insertTailIndex(3) at the next flush.
            if (pos == msgList.size()) {
                msgList.add(msg);
                pendingTail++;
            } else {
                // An insert in the middle shifts later rows, so pending appends are announced
                // first.
                flushTail();
                msgList.add(pos, msg);
                insertItemIndex.setValue(pos);
            }
        }
        // Announces the appends left after the last message.
        flushTail();
    }

    /**
     * Called when the send of a message of the player has ended. When msg is not the list's own
     * object (found by client key, else temp id), its platform id and send time are copied into
     * it. The message is marked sent unless the network code marked it failed, moved to its place
     * in the order, and its row is refreshed (changedItemIndex or moveMsg).
     */
    public static void updateSendMsg(ChatMessage msg) {
        if (msg == null) {
            return;
        }
        // The list entry is tried by indexOf first, then by client key, then by temp id, because
        // the message passed in may be a copy of the list's object.
        int index = msgList.indexOf(msg);
        if (index < 0) {
            index = indexOfLocalKey(msg.getKey());
        }
        if (index < 0 && msg.getTempMsgId() > 0) {
            for (int i = 0; i < msgList.size(); i++) {
                if (msgList.get(i).getTempMsgId() == msg.getTempMsgId()) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            XinydUtils.logD("updateSendMsg: message not in the list, key " + msg.getKey());
            return;
        }
        ChatMessage item = msgList.get(index);
        // Only a copy needs its id, time and failure copied; the list's own object was updated by
        // the send code.
        if (item != msg) {
            if (msg.getMsgId() != -1) {
                item.setMsgId(msg.getMsgId());
            }
            if (msg.getSendTime() > 0) {
                item.setSendTime(msg.getSendTime());
            }
            if (msg.getSendStatus() == ChatMessage.STATUS_FAILED) {
                item.setSendStatus(ChatMessage.STATUS_FAILED);
            }
        }
        if (item.getSendStatus() != ChatMessage.STATUS_FAILED) {
            item.setSendStatus(ChatMessage.STATUS_SENT);
        }
        // A copy of the same platform message may have come in with the reply or a pull before
        // the send ended; keep only this one.
        if (item.getMsgId() != -1) {
            boolean removed = false;
            // Walking backward keeps the indexes not yet visited valid while entries are removed.
            for (int i = msgList.size() - 1; i >= 0; i--) {
                ChatMessage other = msgList.get(i);
                if (other != item && other.getMsgId() == item.getMsgId()) {
                    msgList.remove(i);
                    removed = true;
                }
            }
            if (removed) {
                // Removing copies shifts rows in ways one event cannot express, so the item is
                // reinserted in order and the whole list is refreshed.
                msgList.remove(item);
                msgList.add(findInsertPosition(item), item);
                updateAllMsg.setValue(msgList.size());
                return;
            }
        }
        // No copy was found: the item only moves to its place, or its row is refreshed.
        reposition(index);
    }

    /**
     * Asks the list to scroll to the newest message (scrollToIndex).
     */
    public static void scrollToBottom() {
        if (!msgList.isEmpty()) {
            scrollToIndex.setValue(msgList.size() - 1);
        }
    }

    /**
     * Asks the list to scroll to the message with this platform id (scrollToIndex); nothing when
     * it is not in the list.
     */
    public static void scrollToMsgId(long id) {
        int index = indexOfId(id);
        if (index >= 0) {
            scrollToIndex.setValue(index);
        }
    }

    /**
     * True when the newest message is a reply of the GM or AI (not the player's, not the AI
     * placeholder); false for an empty list.
     */
    public static boolean isLastMsgFromAI() {
        if (msgList.isEmpty()) {
            return false;
        }
        ChatMessage last = msgList.get(msgList.size() - 1);
        // The placeholder is excluded, so a list ending with the placeholder still counts as
        // waiting for a reply.
        return !last.isFromUser() && last.getMsgType() != MsgType.AI_TEMP_TEXT;
    }

    /**
     * Empties the list and drops every observer and value (also those of
     * EmojiConfig.curGroupChanged), for when the chat closes; the views of the next chat register
     * again.
     */
    public static void clear() {
        // pendingTail is reset as well, so a count left over cannot fire in the next chat.
        msgList.clear();
        pendingTail = 0;
        for (LiveData<?> liveData : allLiveData) {
            liveData.clear();
        }
        // Not in allLiveData, so it is cleared here by name.
        EmojiConfig.curGroupChanged.clear();
    }

    private static void flushTail() {
        if (pendingTail > 0) {
            // Reset before firing, so an observer that changes the list again during the event
            // cannot announce the same appends twice.
            int count = pendingTail;
            pendingTail = 0;
            insertTailIndex.setValue(count);
        }
    }

    /**
     * Moves the message at index to its place in the order and fires moveMsg, or changedItemIndex
     * when it stays where it is.
     */
    private static void reposition(int index) {
        ChatMessage item = msgList.get(index);
        // Local messages and the placeholder have no place in the platform order, so they stay
        // where they are.
        if (item.getMsgId() == -1 || item.getMsgId() == PLACEHOLDER_ID) {
            changedItemIndex.setValue(index);
            return;
        }
        // Taken out first, so findInsertPosition does not compare the item with itself. pos is
        // then its final index: an item at 5 that sorts before the one at 3 gives moveMsg {5, 3}.
        msgList.remove(index);
        int pos = findInsertPosition(item);
        msgList.add(pos, item);
        if (pos == index) {
            changedItemIndex.setValue(index);
        } else {
            moveMsg.setValue(new int[]{index, pos});
        }
    }

    /**
     * Where a platform message goes: after the last platform message that does not sort after
     * it, and before the trailing local messages and placeholder.
     */
    private static int findInsertPosition(ChatMessage msg) {
        // Walks back from the end past local messages, the placeholder and messages that sort
        // after msg; an equal message stops the walk, so msg goes after it. For [A t1, B t3, L -1]
        // and msg t2: 3 goes to 2 past L, to 1 past B, then stops at A, giving 1.
        int pos = msgList.size();
        while (pos > 0) {
            ChatMessage prev = msgList.get(pos - 1);
            long prevId = prev.getMsgId();
            if (prevId == -1 || prevId == PLACEHOLDER_ID || comparator.compare(prev, msg) > 0) {
                pos--;
            } else {
                break;
            }
        }
        return pos;
    }

    private static int indexOfId(long id) {
        for (int i = 0; i < msgList.size(); i++) {
            if (msgList.get(i).getMsgId() == id) {
                return i;
            }
        }
        return -1;
    }

    /** Index of the player's local message (one with a temp id) that has this client key. */
    private static int indexOfLocalKey(String key) {
        // A null key matches nothing.
        if (key == null) {
            return -1;
        }
        for (int i = 0; i < msgList.size(); i++) {
            ChatMessage msg = msgList.get(i);
            if (msg.getTempMsgId() > 0 && key.equals(msg.getKey())) {
                return i;
            }
        }
        return -1;
    }

    private static int indexOfPlaceholder() {
        // Searched from the end, where the placeholder is kept.
        for (int i = msgList.size() - 1; i >= 0; i--) {
            ChatMessage msg = msgList.get(i);
            if (msg.getMsgId() == PLACEHOLDER_ID && msg.getMsgType() == MsgType.AI_TEMP_TEXT) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Platform order for a list: a stable sort by MsgComparator, with messages without an id
     * (-1) and the placeholder kept after the others in their order.
     */
    private static void sortList(ArrayList<ChatMessage> list) {
        // Local messages and the placeholder keep their relative order and go after all platform
        // messages.
        ArrayList<ChatMessage> server = new ArrayList<>();
        ArrayList<ChatMessage> local = new ArrayList<>();
        for (ChatMessage msg : list) {
            if (msg.getMsgId() == -1 || msg.getMsgId() == PLACEHOLDER_ID) {
                local.add(msg);
            } else {
                server.add(msg);
            }
        }
        // Collections.sort is stable, so messages that compare equal keep the order they had.
        Collections.sort(server, comparator);
        list.clear();
        list.addAll(server);
        list.addAll(local);
    }
}
