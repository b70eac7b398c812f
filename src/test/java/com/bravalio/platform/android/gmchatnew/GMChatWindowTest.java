/*
 * Opens the chat through GMChatSystem as a game would and drives the dialog it shows. The tests
 * cover the first page of messages, the periodic pull and its stop on close, typing and sending,
 * the emoji panel built from the reply's emoji_groups, and the five-line input limit. Views are
 * searched in the dialog's decor view with GMChatMessagesTest.find, so only visible ones count,
 * and buttons are found by their label text.
 */
package com.bravalio.platform.android.gmchatnew;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.SdkTestCase;
import com.bravalio.platform.android.gmchatnew.ui.MsgRecyclerView;
import com.bravalio.platform.android.gmchatnew.ui.input.InputEditText;
import com.bravalio.platform.android.gmchatnew.ui.input.emojiView.CSEmojiSlide;
import com.bravalio.platform.android.gmchatnew.ui.input.emojiView.CSEmojiTabLayout;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageContent;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.bravalio.platform.android.gmchatnew.GMChatMessagesTest.PULL;
import static com.bravalio.platform.android.gmchatnew.GMChatMessagesTest.SEND;
import static com.bravalio.platform.android.gmchatnew.GMChatMessagesTest.msg;
import static com.bravalio.platform.android.gmchatnew.GMChatMessagesTest.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The game opens the chat window; typing, sending and the emoji panel. */
public class GMChatWindowTest extends SdkTestCase {
    private Dialog chat;

    /** The game opens the chat; the stand-in's first page has two messages and one emoji group. */
    private void openChat() {
        // The first page also carries one emoji group with two emojis; an emoji's code is what
        // tapping it inserts into the input.
        server.reply(PULL, reply("{\"messages\":[" + msg(1, 1000, "Welcome to support", false) + ","
                + msg(2, 1001, "Hello", true) + "],\"emoji_groups\":[{\"icon\":\"tab.png\",\"emojis\":["
                + "{\"code\":\"[smile]\",\"image\":\"smile.png\"},{\"code\":\"[cry]\",\"image\":\"cry.png\"}]}]}"));
        // The first argument is what the pull sends as server_id.
        GMChatSystem.getInstance().openChat("s1", "ch1", "Tom", false, null, null);
        // The dialog appears asynchronously, so the test waits until the latest dialog is showing
        // before keeping it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        chat = ShadowDialog.getLatestDialog();
    }

    private <T extends View> List<T> find(Class<T> type) {
        return GMChatMessagesTest.find(chat.getWindow().getDecorView(), type);
    }

    private TextView button(String label) {
        for (TextView v : find(TextView.class)) {
            // A match needs both the label and a click listener, so plain text with the same
            // characters is skipped.
            if (label.contentEquals(v.getText()) && v.hasOnClickListeners()) {
                return v;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void theGameOpensTheChatWhichShowsTheFirstPageAndPullsUntilClosed() throws Exception {
        openChat();

        waitFor(() -> find(CSMessageContent.class).size() == 2);
        List<String> texts = new ArrayList<>();
        for (CSMessageContent c : find(CSMessageContent.class)) {
            texts.add(c.getText().toString());
        }
        assertEquals(List.of("Welcome to support", "Hello"), texts);
        assertEquals(1, find(MsgRecyclerView.class).size());
        assertEquals("s1", new JSONObject(request(PULL).body).getString("server_id"));

        // Advancing the main looper by one PULL_INTERVAL_MS fires the periodic pull. It asks in
        // the "next" direction from the newest held id, 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GMChatSystem.PULL_INTERVAL_MS));
        waitFor(() -> server.requests(PULL).size() == 2);
        JSONObject tick = new JSONObject(request(PULL).body);
        assertEquals("next", tick.getString("direction"));
        assertEquals("2", tick.getString("msg_id"));

        // After the close, three more intervals plus a real-time sleep must add no pull, so
        // closing stops the timer.
        button("\u00D7").performClick();
        assertFalse(chat.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * GMChatSystem.PULL_INTERVAL_MS));
        // Requests go out off the main thread, so a real wait gives any pull that was scheduled
        // time to arrive.
        Thread.sleep(300);
        assertEquals(2, server.requests(PULL).size());
    }

    @Test
    public void textTypedAndSentReachesSendPubMsg() throws Exception {
        openChat();
        // a send of an earlier test may still hold the three-second cooldown
        waitFor(() -> {
            // Each check advances the main looper by 500 ms, so the cooldown can run out while the
            // test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !ChatMessageUtils.isMsgCd();
        });
        InputEditText input = find(InputEditText.class).get(0);
        input.getText().append("Where is my order?");

        button("Send").performClick();

        JSONObject sent = new JSONObject(new JSONObject(request(SEND).body).getString("msg"));
        assertEquals("Where is my order?", sent.getString("message"));
        // A successful send clears the input box.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void aTappedEmojiLandsInTheInputBox() {
        openChat();
        waitFor(() -> find(CSMessageContent.class).size() == 2);
        InputEditText input = find(InputEditText.class).get(0);
        input.getText().append("Hi ");

        // This button opens the emoji panel.
        button("\u263A").performClick();

        // The panel fills asynchronously. Its two children are the one group's two emojis, and the
        // tab layout shows one tab for that group.
        waitFor(() -> !find(CSEmojiSlide.class).isEmpty() && find(CSEmojiSlide.class).get(0).getChildCount() == 2);
        assertEquals(1, find(CSEmojiTabLayout.class).get(0).getAdapter().getItemCount());
        RecyclerView slide = find(CSEmojiSlide.class).get(0);
        // The second child is [cry], appended after "Hi ".
        slide.getChildAt(1).performClick();
        assertEquals("Hi [cry]", input.getText().toString());
    }

    @Test
    public void aSixthLineIsRefusedWithTheLengthAlert() {
        openChat();
        InputEditText input = find(InputEditText.class).get(0);
        input.getText().append("1\n2\n3\n4\n5");
        // Five lines are accepted; the wait lets layout count them.
        waitFor(() -> input.getLineCount() == 5);

        // The sixth line is refused whole: the text stays at five lines and a toast shows the
        // send_length_limit message.
        input.getText().append("\n6");

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("1\n2\n3\n4\n5", input.getText().toString());
        assertEquals(ChatSystemUtils.getMessage("send_length_limit"), ShadowToast.getTextOfLatestToast());
    }
}
