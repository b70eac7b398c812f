/*
 * Singleton that owns the GM chat dialog and its polling. openChat and closeChat hop to the UI
 * thread, where all dialog state lives. openChat tears down any previous dialog, stores the player
 * data in ChatConst, clears MsgListViewModel, builds and shows the dialog, then starts
 * loadFirstPage and the pullTick loop on mainHandler. pullTick repeats loadFirstPage until a first
 * page succeeds, then switches to ChatMessageUtils.tickPullMessage. chatSession numbers each open
 * so late callbacks cannot flip the current flags, and dismissChat is the one teardown path.
 */
package com.bravalio.platform.android.gmchatnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.gmchatnew.ui.MsgRecyclerView;
import com.bravalio.platform.android.gmchatnew.ui.input.InputLayout;
import com.bravalio.platform.android.gmchatnew.ui.input.emojiView.CSEmojiLayout;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GM chat as a whole: the window the game opens (openChat / closeChat), its mode, the jumps
 * it hands to the game, the keyboard of its input.
 */
public class GMChatSystem {
    /** Method of the game object UnityCallBack.GAME_OBJECT that receives jumps from the chat. */
    public static final String METHOD_JUMP_TO_GAME = "OnGMChatJumpToGame";
    /** While the chat is open, newer messages are pulled this often. */
    public static final long PULL_INTERVAL_MS = 5000;

    /**
     * Created lazily under the class lock in getInstance and never reset.
     */
    private static GMChatSystem instance;

    /** true: a human GM answers; false: the AI assistant answers. Set by the chat start. */
    private volatile boolean common = true;

    /**
     * Handler on the main looper; pullTick is posted and removed only through it, so polling
     * always runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null exactly while a chat is open. pullTick and the dismiss listener compare against it
     * to tell whether they still belong to the current chat.
     */
    private Dialog chatDialog;
    /** Counts the opened chats, so the first-page answer of a closed chat is ignored. */
    private int chatSession = 0;
    /**
     * firstPageLoaded switches pullTick from reloading the first page to pulling newer messages;
     * firstPageLoading blocks a second first-page request while one is in flight.
     */
    private boolean firstPageLoaded;
    private boolean firstPageLoading;
    /**
     * Kept from openChat and passed to every initMsgList call of this chat, including the retries
     * started by pullTick.
     */
    private String templateAnswer;
    private String failedType;

    /**
     * Every PULL_INTERVAL_MS while the chat is open: pulls newer messages, or the first page again
     * when it has not come yet.
     */
    private final Runnable pullTick = new Runnable() {
        @Override
        public void run() {
            // With no open chat, the tick returns without rescheduling itself, which ends the
            // loop.
            if (chatDialog == null) {
                return;
            }
            if (firstPageLoaded) {
                ChatMessageUtils.tickPullMessage();
            } else {
                loadFirstPage();
            }
            // Rescheduled after the work, so ticks are PULL_INTERVAL_MS apart plus the time the
            // tick itself takes, and they never overlap.
            mainHandler.postDelayed(this, PULL_INTERVAL_MS);
        }
    };

    private GMChatSystem() {
    }

    /**
     * synchronized so threads asking at the same time all get the same instance.
     */
    public static synchronized GMChatSystem getInstance() {
        if (instance == null) {
            instance = new GMChatSystem();
        }
        return instance;
    }

    /**
     * True in the ordinary human-GM mode, false in the AI-assistant mode.
     */
    public boolean isCommon() {
        return common;
    }

    /**
     * Sets the mode: true for a human GM, false for the AI assistant.
     */
    public void setCommon(boolean common) {
        this.common = common;
    }

    /**
     * Opens the GM chat over Constant.activity: the message list above the input bar and the emoji
     * panel, in a window of its own (the back key closes it). The first page of messages is
     * pulled (ChatMessageUtils.initMsgList; its reply also brings the emoji groups), and newer
     * messages are pulled every PULL_INTERVAL_MS until the chat closes. A chat that is open
     * already is closed first. Call from any thread.
     *
     * @param serverId       the player's game server, sent with every chat request and put into
     *                       form links
     * @param channel        the player's channel, sent with every chat request and put into form
     *                       links
     * @param avatarName     the player's name, shown in quotes of the player's messages
     * @param aiMode         true when the AI assistant answers, false for a human GM
     * @param templateAnswer a form answer the chat sends once the first page is in (the game's
     *                       report of a failure, for example); null or empty sends nothing
     * @param failedType     the kind of that failure, sent with templateAnswer
     */
    public void openChat(final String serverId, final String channel, final String avatarName, final boolean aiMode,
                         final String templateAnswer, final String failedType) {
        final Activity activity = Constant.activity;
        if (activity == null) {
            XinydUtils.logE("openChat: no activity, initSDK first");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closing first removes any pending pullTick and empties the model, so two
                // openChat calls in a row leave one dialog and one polling loop.
                dismissChat();
                ChatConst.serverId = serverId == null ? "" : serverId;
                ChatConst.channel = channel == null ? "" : channel;
                ChatConst.avatarName = avatarName == null ? "" : avatarName;
                // common must be set before buildChatDialog, because chatTitle reads it while the
                // dialog is built.
                common = !aiMode;
                GMChatSystem.this.templateAnswer = templateAnswer;
                GMChatSystem.this.failedType = failedType;
                // the views of this chat register their observers on a clean model
                MsgListViewModel.clear();
                chatDialog = buildChatDialog(activity);
                chatDialog.show();
                // Incremented only after the old chat is gone. A first-page answer still in flight
                // for the previous session no longer matches and cannot mark this chat's page as
                // loaded; the flags are reset for the same reason.
                chatSession++;
                firstPageLoaded = false;
                firstPageLoading = false;
                loadFirstPage();
                // The first tick comes one interval after the first load; opening at 0 s loads at
                // 0 s and ticks at 5 s, 10 s and so on.
                mainHandler.postDelayed(pullTick, PULL_INTERVAL_MS);
            }
        });
    }

    /**
     * Closes the chat window, stops pulling and empties the message list. Nothing happens when
     * the chat is not open. Call from any thread.
     */
    public void closeChat() {
        Activity activity = Constant.activity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissChat();
            }
        });
    }

    private void dismissChat() {
        // Removing the tick first means no pull is posted against the chat being torn down.
        mainHandler.removeCallbacks(pullTick);
        Dialog dialog = chatDialog;
        chatDialog = null;
        if (dialog != null) {
            // The listener is detached and chatDialog is already null, so dismiss below cannot
            // re-enter dismissChat through onDismiss.
            dialog.setOnDismissListener(null);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The model is emptied only when a dialog existed, so closeChat with no chat open
            // changes nothing.
            MsgListViewModel.clear();
        }
    }

    private void loadFirstPage() {
        // At most one first-page request runs at a time; a tick that arrives while it is pending
        // does nothing.
        if (firstPageLoading) {
            return;
        }
        firstPageLoading = true;
        // The session is captured when the request starts and compared in the callbacks. An answer
        // that arrives after the chat was reopened leaves the new chat's flags alone.
        final int session = chatSession;
        ChatMessageUtils.initMsgList(templateAnswer, failedType, new NetWorkRequestUtils.InitListener() {
            @Override
            public void onSuccess() {
                if (session == chatSession) {
                    firstPageLoading = false;
                    firstPageLoaded = true;
                }
            }

            @Override
            public void onFailed() {
                if (session == chatSession) {
                    // On failure only the loading flag is cleared, so the next pullTick requests
                    // the first page again.
                    firstPageLoading = false;
                }
            }
        });
    }

    private Dialog buildChatDialog(Activity activity) {
        // Full-screen theme without an action bar; the window layout below also forces
        // MATCH_PARENT in both directions.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF1E1E1E);

        LinearLayout titleBar = new LinearLayout(activity);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(0xFF2B2B2B);
        // Sizes go through ChatSystemUtils.ui2px. The close button is a barHeight square, so it
        // fills the bar's height at its right end.
        int padding = ChatSystemUtils.ui2px(24);
        titleBar.setPadding(padding, 0, 0, 0);
        TextView title = new TextView(activity);
        title.setText(chatTitle());
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(40));
        title.setSingleLine();
        // Width 0 with weight 1 lets the title take all the width the close button leaves, and
        // setSingleLine keeps a long title from growing the bar.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        TextView close = new TextView(activity);
        close.setText("\u00D7");
        close.setGravity(Gravity.CENTER);
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(60));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissChat();
            }
        });
        int barHeight = ChatSystemUtils.ui2px(110);
        titleBar.addView(close, new LinearLayout.LayoutParams(barHeight, barHeight));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        MsgRecyclerView list = new MsgRecyclerView(activity);
        // Height 0 with weight 1 gives the list all the height between the title bar and the
        // input, so the input stays at the bottom.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        root.addView(new InputLayout(activity));
        CSEmojiLayout emojiLayout = new CSEmojiLayout(activity);
        emojiLayout.hide();
        // Added after the input, so the panel sits below the input bar when it is shown.
        root.addView(emojiLayout);

        dialog.setContentView(root);
        dialog.setCancelable(true);
        // the back key (or anything else that dismisses the window) closes the chat
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Only the dialog that is still the current chat triggers a teardown, so an older
                // dialog dismissed late cannot close a newer chat.
                if (d == chatDialog) {
                    dismissChat();
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // ADJUST_RESIZE shrinks the window when the keyboard opens, so the weighted list gives
            // up height and the input bar stays visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }

    private String chatTitle() {
        // Game id 138 selects a different title key than other games, and AI mode uses the
        // assistant's name; an empty lookup falls back to "GM".
        String title = common ? ChatSystemUtils.getMessage(Constant.gameID == 138 ? "h_gm_title" : "ft_gm_title")
                : ChatSystemUtils.getMessage("ai_gm_name");
        return TextUtils.isEmpty(title) ? "GM" : title;
    }

    /**
     * Hands a jump to the game: UnitySendMessage to UnityCallBack.GAME_OBJECT, method
     * METHOD_JUMP_TO_GAME, with the JSON text {"action": action, "id": id, "key": key}
     * (for a "goto:" link in a message: action "goto", id -1, key the link's key).
     */
    public static void jumpToGame(String action, int id, String key) {
        JSONObject json = new JSONObject();
        try {
            // Null strings become "", so all three keys are always present in the text the game
            // parses.
            json.put("action", action == null ? "" : action);
            json.put("id", id);
            json.put("key", key == null ? "" : key);
        } catch (JSONException e) {
            // put only throws for non-finite numbers.
        }
        // For example, jumpToGame("goto", -1, "shop") logs and sends a JSON object with action
        // "goto", id -1 and key "shop".
        String message = json.toString();
        XinydUtils.logD("jumpToGame -> " + message);
        try {
            UnityPlayer.UnitySendMessage(UnityCallBack.GAME_OBJECT, METHOD_JUMP_TO_GAME, message);
        } catch (Throwable e) {
            // Without the Unity player (a host that is not a Unity game) the jump is lost.
            XinydUtils.logE("jumpToGame failed: " + e);
        }
    }

    /**
     * Shows the soft keyboard for the view that has the focus in the chat's window (in
     * Constant.activity's window when the chat is not open): the chat's input when the player taps
     * it. Does nothing when no view has the focus.
     */
    public void showKeyboard() {
        final Activity activity = Constant.activity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = chatDialog;
                final View focused = dialog != null ? dialog.getCurrentFocus() : activity.getCurrentFocus();
                if (focused == null) {
                    return;
                }
                // Posted, so the input is already the focused view the keyboard serves.
                focused.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                });
            }
        });
    }
}
