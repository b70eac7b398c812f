/*
 * Tests the chat message list against the test server. openList queues a first PULL page, puts a
 * MsgRecyclerView over the activity and waits for ChatMessageUtils.initMsgList to report success;
 * rows are then read back from the bound view holders. The chat's state lives in MsgListViewModel
 * statics (msgList, refMessageLiveData), which are cleared before each test so messages cannot
 * carry over between tests. reply, msg, find and the path constants are also used by
 * GMChatWindowTest.
 */
package com.bravalio.platform.android.gmchatnew;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.SdkTestCase;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.forum.GameForumActivityNew;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.MsgRecyclerView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageContent;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageRefView;
import com.bravalio.platform.android.gmchatnew.ui.message.MessageAdapter;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message list, sending and pulling through the platform stand-in. */
public class GMChatMessagesTest extends SdkTestCase {
    static final String PULL = NetWorkRequestUtils.PULL_MESSAGE_PATH;
    static final String SEND = "apis/sdk/send_pub_msg";

    private MsgRecyclerView list;

    /**
     * Wraps data in the success envelope with error_code 0. Failure replies are written out by
     * hand where a test needs one.
     */
    static String reply(String data) {
        return "{\"error_code\":0,\"error_msg\":\"\",\"data\":" + data + "}";
    }

    /**
     * JSONObject.quote escapes the text, so quotes or commas in a message cannot break the JSON.
     */
    static String msg(long id, long time, String text, boolean fromUser) {
        return "{\"msg_id\":" + id + ",\"send_time\":" + time + ",\"message\":" + JSONObject.quote(text)
                + ",\"from_user\":" + fromUser + "}";
    }

    @Before
    public void resetChat() {
        MsgListViewModel.clear();
    }

    /** The list over the activity, filled by initMsgList from the stand-in's first page. */
    private void openList(String firstPage) {
        // Queued before the list exists, so the first pull initMsgList sends receives this page.
        server.reply(PULL, reply("{\"messages\":[" + firstPage + "]}"));
        list = new MsgRecyclerView(activity);
        activity.setContentView(list);
        boolean[] done = new boolean[1];
        ChatMessageUtils.initMsgList(null, null, new NetWorkRequestUtils.InitListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailed() {
            }
        });
        waitFor(() -> done[0]);
    }

    /** Visible message texts of the list's rows, top to bottom. */
    private List<String> rowTexts() {
        List<String> texts = new ArrayList<>();
        // Adapter position 0 is skipped, because messages start at position 1. Only rows with a
        // bound holder are read, so rows not yet laid out are left out.
        for (int pos = 1; pos < list.getAdapter().getItemCount(); pos++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
            if (holder != null) {
                for (TextView v : find(holder.itemView, CSMessageContent.class)) {
                    texts.add(v.getText().toString());
                }
            }
        }
        return texts;
    }

    /** The visible views of this type under view, in tree order. */
    static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Only VISIBLE views are collected, so hidden quote or status views inside a row do not
        // count.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    @Test
    public void firstPullShowsTheMessagesInTheList() throws Exception {
        openList(msg(1, 1000, "Hello, how can we help?", false) + "," + msg(2, 1001, "My gems are gone", true));

        JSONObject body = new JSONObject(request(PULL).body);
        // The first pull is marked with is_init "1" and asks in the "next" direction.
        assertEquals("1", body.getString("is_init"));
        assertEquals("next", body.getString("direction"));
        waitFor(() -> rowTexts().size() == 2);
        assertEquals(List.of("Hello, how can we help?", "My gems are gone"), rowTexts());
    }

    @Test
    public void sendTextMessageSendsTextAndQuoteAndMergesTheReply() throws Exception {
        openList(msg(1, 1000, "Which server?", false));
        // Setting the quoted message before sending makes the send carry it as ref_message; the
        // SDK clears it afterwards, as checked below.
        MsgListViewModel.refMessageLiveData.setValue(MsgListViewModel.msgList.get(0));
        server.reply(SEND, reply("{\"msg\":{\"msg_id\":2,\"send_time\":1002},\"messages\":["
                + msg(3, 1003, "Thanks, checking now", false) + "]}"));

        ChatMessageUtils.sendTextMessage("Server 9");

        // msg is a JSON string inside the JSON body, so it is parsed twice.
        JSONObject sent = new JSONObject(new JSONObject(request(SEND).body).getString("msg"));
        assertEquals("Server 9", sent.getString("message"));
        assertEquals("Which server?", sent.getJSONObject("ref_message").getString("content"));
        // The quote's chat_id is the quoted message's msg_id, 1.
        assertEquals(1, sent.getJSONObject("ref_message").getLong("chat_id"));
        assertNull(MsgListViewModel.refMessageLiveData.getValue());
        waitFor(() -> rowTexts().size() == 3);
        // The own message goes right after the one it quotes, and the reply's messages are merged
        // after it. The own message's row is therefore at adapter position 2, and that row shows
        // the quote.
        assertEquals(List.of("Which server?", "Server 9", "Thanks, checking now"), rowTexts());
        // msgList index 1 is the own message, updated in place from the reply's msg block with
        // msg_id 2 and the sent status.
        ChatMessage own = MsgListViewModel.msgList.get(1);
        assertEquals(2, own.getMsgId());
        assertEquals(ChatMessage.STATUS_SENT, own.getSendStatus());
        List<CSMessageRefView> quotes = find(list.findViewHolderForAdapterPosition(2).itemView, CSMessageRefView.class);
        assertEquals(1, quotes.size());
        assertTrue(quotes.get(0).getText().toString().contains("Which server?"));
    }

    @Test
    public void aFailedSendIsMarkedAndItsRowResendsItWithTheSameKey() throws Exception {
        openList(msg(1, 1000, "Hi", false));
        // A non-zero error_code marks the message as failed.
        server.reply(SEND, "{\"error_code\":500,\"error_msg\":\"busy\"}");
        ChatMessageUtils.sendTextMessage("Still there?");
        ChatMessage own = MsgListViewModel.msgList.get(1);
        // Waits for the failed status and for the row to be laid out, since the failure mark is
        // looked up in that row.
        waitFor(() -> own.getSendStatus() == ChatMessage.STATUS_FAILED && list.findViewHolderForAdapterPosition(2) != null);
        List<TextView> marks = find(list.findViewHolderForAdapterPosition(2).itemView, TextView.class);
        // The failure mark is the only TextView whose text is "!"; clicking it resends the
        // message.
        marks.removeIf(v -> !"!".contentEquals(v.getText()));
        assertEquals(1, marks.size());

        server.reply(SEND, reply("{\"msg\":{\"msg_id\":7,\"send_time\":1007}}"));
        marks.get(0).performClick();

        waitFor(() -> own.getSendStatus() == ChatMessage.STATUS_SENT);
        // The same ChatMessage object takes the new id 7 from the successful resend.
        assertEquals(7, own.getMsgId());
        var sends = server.requests(SEND);
        assertEquals(2, sends.size());
        // The resend reuses the message's key, so both requests carry the same key.
        assertEquals(new JSONObject(new JSONObject(sends.get(0).body).getString("msg")).getString("key"),
                new JSONObject(new JSONObject(sends.get(1).body).getString("msg")).getString("key"));
    }

    @Test
    public void pullHistoryMessagePutsOlderMessagesOnTop() throws Exception {
        openList(msg(10, 2000, "Newest", false));
        server.reply(PULL, reply("{\"messages\":[" + msg(8, 1000, "Oldest", false) + ","
                + msg(9, 1500, "Older", true) + "]}"));

        ChatMessageUtils.pullHistoryMessage();

        // The history pull is sent asynchronously, so the test waits on the request count.
        waitFor(() -> server.requests(PULL).size() == 2);
        JSONObject body = new JSONObject(request(PULL).body);
        assertEquals("prev", body.getString("direction"));
        // A history pull asks in the "prev" direction from the oldest held message, id 10.
        assertEquals("10", body.getString("msg_id"));
        waitFor(() -> rowTexts().size() == 3);
        // Older messages land above the existing one, in time order.
        assertEquals(List.of("Oldest", "Older", "Newest"), rowTexts());
    }

    @Test
    public void rowsAreRefreshedPastTheHeaderAndAnEmptyEntry() throws Exception {
        // The second message carries the key k-2, so updateItemWithKey can find it.
        openList(msg(1, 1000, "Hello", false) + ",{\"msg_id\":2,\"send_time\":1001,\"message\":\"Gems\",\"key\":\"k-2\"}");
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        List<Integer> changed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed.add(positionStart);
            }
        });
        // A null entry at the front shifts the messages: "Hello" moves to list index 1 and k-2 to
        // index 2.
        MsgListViewModel.msgList.add(0, null);

        adapter.updateItem(2, 0, 3);
        adapter.updateItemWithKey("k-2", 0, 3);
        // Both calls notify position 3 for list index 2, so adapter position is list index plus
        // one. The null entry does not disturb the key lookup.
        assertEquals(List.of(3, 3), changed);
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(2));
        // Binding adapter position 2 shows list index 1, "Hello", by the same offset of one.
        adapter.bindViewHolder(row, 2);
        assertEquals(List.of("Hello"), find(row.itemView, CSMessageContent.class).stream().map(v -> v.getText().toString()).toList());
    }

    @Test
    public void formLinkOpensTheForumPageWithTheFilledTemplateAndPullsWhenItCloses() throws Exception {
        // The user, server and channel set here fill the {orig_uid}, {server_id} and {channel}
        // placeholders of the form link.
        Constant.currentUser = new XinydUser("1000", new XinydUserSession());
        Constant.currentPlayerID = "2000";
        ChatConst.serverId = "s9";
        ChatConst.channel = "ch1";
        // The message uses link markup whose target starts with "form:"; the content view turns it
        // into a single URLSpan.
        openList(msg(5, 1000, "Please [fill in the form](form:https://forum.test/f?g={game_id}&u={orig_uid}"
                + "&s={server_id}&c={channel}&l={lang})", false));
        waitFor(() -> rowTexts().size() == 1);
        CSMessageContent content = find(list.findViewHolderForAdapterPosition(1).itemView, CSMessageContent.class).get(0);
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.getText().length(), URLSpan.class);
        assertEquals(1, links.length);

        content.onUrlClick(links[0].getURL(), "fill in the form");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameForumActivityNew.class.getName(), started.getComponent().getClassName());
        // {game_id} becomes 100, {orig_uid} the current user's 1000, {server_id} s9, {channel} ch1
        // and {lang} en_EN. The player id 2000 does not appear in the url.
        assertEquals("https://forum.test/f?g=100&u=1000&s=s9&c=ch1&l=en_EN", started.getStringExtra("url"));

        server.reply(NetWorkRequestUtils.PULL_MOCK_MESSAGE_PATH, reply("{\"messages\":[" + msg(6, 1100, "Form received", false) + "]}"));
        // Returning the forum's request code with result 0 and no data makes the SDK pull from
        // PULL_MOCK_MESSAGE_PATH. It pulls from the form message's id, 5, and the pulled message
        // becomes the second row.
        Xinyd.onActivityResult(Xinyd.REQUEST_CODE_FORUM, 0, null);
        assertEquals("5", new JSONObject(request(NetWorkRequestUtils.PULL_MOCK_MESSAGE_PATH).body).getString("msg_id"));
        waitFor(() -> rowTexts().size() == 2);
        assertEquals("Form received", rowTexts().get(1));
    }

}
