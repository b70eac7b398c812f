/*
 * Builds and drives the chat's input bar. The constructor lays out the emoji button, the text box
 * and the image and send buttons, and colours them from the game's bar colour. It then wires the
 * click and touch handlers and starts in the empty-box state, with the image button shown. The
 * emoji panel is opened and closed only by posting to MsgListViewModel.changeEmojiView. emojiShown
 * mirrors that value through an observer, so the toggle acts on the value last delivered. Sending
 * runs three checks in a fixed order and posts an empty input text only when all of them pass.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The chat's input bar: emoji toggle, InputEditText, and either the image button (empty box) or
 * the send button (some text), switched by changeToolStatus. Send goes through
 * ChatMessageUtils.sendTextMessage unless the box is blank, the send cooldown runs or the AI is
 * still replying (each told with a toast); the image button picks a picture and sends it.
 * MsgListViewModel.alertString (the box's five-line cap, a failed upload) is shown as a toast.
 */
public class InputLayout extends LinearLayout {
    private InputEditText mEditText;
    private TextView mEmojiButton;
    private TextView mImageButton;
    private TextView mSendButton;
    /**
     * The observer in initEvent copies this from changeEmojiView; the buttons and the touch
     * handler only read it.
     */
    private boolean emojiShown = false;

    public InputLayout(Context context) {
        super(context);
        initView(context);
        initEvent();
        // Starts with an empty box, so only the image button is visible until text arrives.
        changeToolStatus(0);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int barColor = barColor();
        setBackgroundColor(barColor);
        // A bar whose luminance is under 0.5 counts as dark and gets the light icon colour.
        // Example: the default bar has all channels at 35, giving a luminance of about 0.14, so it
        // is dark.
        boolean darkBar = luminance(barColor) < 0.5;
        int iconColor = darkBar ? 0xFFE6E6E6 : 0xFF3A3A3A;
        int horizontalPadding = ChatSystemUtils.ui2px(20);
        setPadding(horizontalPadding, ChatSystemUtils.ui2px(10), horizontalPadding, ChatSystemUtils.ui2px(10));

        int buttonSize = ChatSystemUtils.ui2px(86);
        mEmojiButton = createIconButton(context, "\u263A", iconColor, darkBar);
        LinearLayout.LayoutParams emojiLp = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        // Bottom gravity keeps the buttons level with the last line as the box grows taller.
        emojiLp.gravity = Gravity.BOTTOM;
        emojiLp.bottomMargin = ChatSystemUtils.ui2px(10);
        emojiLp.rightMargin = ChatSystemUtils.ui2px(10);
        addView(mEmojiButton, emojiLp);

        // InputEditText brings its own per-game layout params (width, weight, margins)
        mEditText = new InputEditText(context);
        mEditText.bindInputLayout(this);
        addView(mEditText);

        mImageButton = createIconButton(context, "+", iconColor, darkBar);
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        imageLp.gravity = Gravity.BOTTOM;
        imageLp.bottomMargin = ChatSystemUtils.ui2px(10);
        imageLp.leftMargin = ChatSystemUtils.ui2px(10);
        addView(mImageButton, imageLp);

        mSendButton = new TextView(context);
        String sendText = ChatSystemUtils.getMessage("send_message");
        // Falls back to the literal "Send" when no text exists for the send_message key.
        mSendButton.setText(TextUtils.isEmpty(sendText) ? "Send" : sendText);
        mSendButton.setGravity(Gravity.CENTER);
        mSendButton.setSingleLine();
        mSendButton.setTextColor(Color.WHITE);
        mSendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        mSendButton.setPadding(ChatSystemUtils.ui2px(28), 0, ChatSystemUtils.ui2px(28), 0);
        mSendButton.setMinWidth(ChatSystemUtils.ui2px(140));
        mSendButton.setBackground(pressable(0xFF2E7D32, 0xFF1B5E20, ChatSystemUtils.ui2px(14), false));
        // The width follows the label but never drops below the minimum set above; the height
        // matches the square icon buttons.
        LinearLayout.LayoutParams sendLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonSize);
        sendLp.gravity = Gravity.BOTTOM;
        sendLp.bottomMargin = ChatSystemUtils.ui2px(10);
        sendLp.leftMargin = ChatSystemUtils.ui2px(10);
        addView(mSendButton, sendLp);
    }

    private void initEvent() {
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        mImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji panel is closed before the picture chooser starts.
                hideEmoji();
                ChatMessageUtils.chooseImageAndSend();
            }
        });
        mEmojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the panel is open, it is closed and the box is focused for typing.
                // Otherwise the keyboard is hidden and the box unfocused before the panel is
                // posted as visible.
                if (emojiShown) {
                    hideEmoji();
                    mEditText.requestFocus();
                } else {
                    hideKeyboard();
                    MsgListViewModel.changeEmojiView.setValue(true);
                }
            }
        });
        // typing again closes the emoji panel; the focus listener of the box shows the keyboard
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reacts only when the finger lifts, and returns false so the box still receives
                // the touch for focus and cursor placement.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    hideEmoji();
                }
                return false;
            }
        });
        MsgListViewModel.changeEmojiView.observe(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                // A null value counts as hidden.
                emojiShown = visible != null && visible;
            }
        });
        // the alerts of the input box (five-line cap) and of sending (upload failure) as a toast
        MsgListViewModel.alertString.observe(new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                // Null or empty alerts are ignored.
                if (!TextUtils.isEmpty(msg)) {
                    XinydToastUtil.showMessage(toastContext(), msg);
                }
            }
        });
    }

    /**
     * Shows the send button when the box holds text (textLength &gt; 0), the image button when it
     * is empty.
     */
    public void changeToolStatus(int textLength) {
        // Example: a length of 3 shows send and hides image, while 0 or any negative value shows
        // image.
        if (textLength > 0) {
            mImageButton.setVisibility(GONE);
            mSendButton.setVisibility(VISIBLE);
        } else {
            mSendButton.setVisibility(GONE);
            mImageButton.setVisibility(VISIBLE);
        }
    }

    private void send() {
        // A null Editable is read as an empty string, which the blank check below then rejects.
        String text = mEditText.getText() == null ? "" : mEditText.getText().toString();
        // The checks run in this order: blank text, then the send cooldown, then an unfinished AI
        // reply. Only the first check that fails shows its toast, and text that fails a check
        // stays in the box.
        if (text.trim().isEmpty()) {
            toast("send_empty_limit");
            return;
        }
        if (ChatMessageUtils.isMsgCd()) {
            toast("send_time_limit");
            return;
        }
        if (ChatMessageUtils.isAIReplying()) {
            toast("send_ai_limit");
            return;
        }
        XinydUtils.logD("InputLayout send: " + text);
        // The text is sent untrimmed, and the box is emptied only after this hand-off.
        ChatMessageUtils.sendTextMessage(text);
        MsgListViewModel.setInputText.setValue("");
    }

    private void toast(String key) {
        // A key with no message text shows no toast, so the check still blocks the send but
        // silently.
        String msg = ChatSystemUtils.getMessage(key);
        if (!TextUtils.isEmpty(msg)) {
            XinydToastUtil.showMessage(toastContext(), msg);
        }
    }

    private Context toastContext() {
        // Prefers the shared Constant.activity and falls back to this view's own context when it
        // is null.
        return Constant.activity != null ? Constant.activity : getContext();
    }

    private void hideEmoji() {
        // Posts false only while the panel is believed open, so repeated calls do not post again.
        if (emojiShown) {
            MsgListViewModel.changeEmojiView.setValue(false);
        }
    }

    private void hideKeyboard() {
        // The keyboard is hidden through the box's window token. A missing InputMethodManager only
        // skips that step, and focus is cleared either way.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        mEditText.clearFocus();
    }

    private TextView createIconButton(Context context, String label, int textColor, boolean darkBar) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(50));
        button.setIncludeFontPadding(false);
        // The fills depend on whether the bar is dark, and the pressed fill differs from the
        // normal one so that a tap shows.
        int normal = darkBar ? 0x33FFFFFF : 0x1A000000;
        int pressed = darkBar ? 0x66FFFFFF : 0x40000000;
        button.setBackground(pressable(normal, pressed, 0, true));
        return button;
    }

    private static StateListDrawable pressable(int normalColor, int pressedColor, int radius, boolean oval) {
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // every state, so the pressed entry must come first.
        states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor, radius, oval));
        states.addState(new int[]{}, shape(normalColor, radius, oval));
        return states;
    }

    private static GradientDrawable shape(int color, int radius, boolean oval) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(oval ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        d.setColor(color);
        // The corner radius applies only to rectangles; ovals ignore the radius argument.
        if (!oval) d.setCornerRadius(radius);
        return d;
    }

    /** The bar takes the colour of the game's emoji panel, so both read as one block. */
    private static int barColor() {
        // Any game id that is not listed gets the default colour.
        switch (Constant.gameID) {
            case 140:
            case 172:
            case 127:
                return Color.parseColor("#282828");
            case 174:
                return 0xFF383632;
            case 93:
            case 97:
            case 169:
                return Color.parseColor("#454541");
            case 176:
                return 0xFFD8E0EB;
            case 141:
                return Color.rgb(135, 122, 103);
            case 138:
            case 170:
            case 175:
                return 0xFFEDE7EE;
            default:
                return 0xFF232323;
        }
    }

    private static double luminance(int color) {
        // A weighted sum of the channels divided by 255, giving a value from 0 to 1. Example:
        // 0xFFD8E0EB gives (0.299·216 + 0.587·224 + 0.114·235) / 255 ≈ 0.87, so that bar is light
        // and gets the dark icon colour.
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255.0;
    }
}
