/*
 * Builds and fills one message row in code. The constructor creates every child once; setMessage
 * then only changes texts, visibility, sizes and the bubble background, so a recycled row can take
 * any message of the same view type. The row's children are ordered GM avatar, sending spinner,
 * failed mark, bubble, player avatar. Gravity END pushes the player's row to the right, so the
 * marks sit left of the player's bubble. The failed mark reads the message last passed to
 * setMessage, so it acts on whatever the row currently shows.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the message list: the send time when it is far enough from the previous message,
 * then the avatar and the bubble (GM on the left, the player on the right). The bubble holds the
 * quoted message (CSMessageRefView), the text (CSMessageContent) or the picture of an IMG message,
 * and the translation line. The player's own messages show a spinner while sending and a red
 * mark, which resends, when the send failed.
 */
public class NormalMessageView extends LinearLayout {
    /** A gap of this many seconds to the previous message shows the time above the row. */
    private static final long TIME_LABEL_GAP = 5 * 60;

    /**
     * Fixed at construction; it only decides whether the bubble stretches across the row, so
     * setMessage never changes that.
     */
    private final int viewType;

    private TextView timeLabel;
    private LinearLayout row;
    private TextView gmAvatar;
    private TextView userAvatar;
    private ProgressBar sendingView;
    private TextView failedView;
    private LinearLayout bubble;
    private CSMessageRefView refView;
    private CSMessageContent contentView;
    private ImageView imageView;
    private CSMessageContent translationView;

    /**
     * The message last passed to setMessage; the failed mark's click reads it.
     */
    private ChatMessage message;

    public NormalMessageView(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPadding(ChatSystemUtils.ui2px(24), ChatSystemUtils.ui2px(12), ChatSystemUtils.ui2px(24), ChatSystemUtils.ui2px(12));

        timeLabel = new TextView(context);
        timeLabel.setTextColor(0xFF9A9A9A);
        timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(26));
        LinearLayout.LayoutParams timeLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeLp.gravity = Gravity.CENTER_HORIZONTAL;
        timeLp.bottomMargin = ChatSystemUtils.ui2px(12);
        // Added first, so the time sits above the avatar and bubble row.
        addView(timeLabel, timeLp);

        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int avatarSize = ChatSystemUtils.ui2px(90);
        gmAvatar = createAvatar(context, 0xFF3A6FB0);
        LinearLayout.LayoutParams gmLp = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        gmLp.rightMargin = ChatSystemUtils.ui2px(16);
        row.addView(gmAvatar, gmLp);

        int markSize = ChatSystemUtils.ui2px(44);
        sendingView = new ProgressBar(context);
        sendingView.setIndeterminate(true);
        LinearLayout.LayoutParams sendingLp = new LinearLayout.LayoutParams(markSize, markSize);
        sendingLp.gravity = Gravity.CENTER_VERTICAL;
        sendingLp.rightMargin = ChatSystemUtils.ui2px(12);
        row.addView(sendingView, sendingLp);

        failedView = new TextView(context);
        failedView.setText("!");
        failedView.setGravity(Gravity.CENTER);
        failedView.setTextColor(Color.WHITE);
        failedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(30));
        GradientDrawable failedBg = new GradientDrawable();
        failedBg.setShape(GradientDrawable.OVAL);
        failedBg.setColor(0xFFE53935);
        failedView.setBackground(failedBg);
        failedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is checked again at tap time, so a message that has stopped failing
                // is not resent.
                if (message != null && message.getSendStatus() == ChatMessage.STATUS_FAILED) {
                    ChatMessageUtils.resendMessage(message);
                }
            }
        });
        LinearLayout.LayoutParams failedLp = new LinearLayout.LayoutParams(markSize, markSize);
        failedLp.gravity = Gravity.CENTER_VERTICAL;
        failedLp.rightMargin = ChatSystemUtils.ui2px(12);
        row.addView(failedView, failedLp);

        bubble = new LinearLayout(context);
        bubble.setOrientation(VERTICAL);
        bubble.setPadding(ChatSystemUtils.ui2px(24), ChatSystemUtils.ui2px(18), ChatSystemUtils.ui2px(24), ChatSystemUtils.ui2px(18));
        LinearLayout.LayoutParams bubbleLp;
        if (viewType == MsgType.JUDGEMENT.getIntValue()) {
            // a rating message spans the row
            bubbleLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            bubbleLp.weight = 1.0f;
        } else {
            bubbleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        row.addView(bubble, bubbleLp);

        refView = new CSMessageRefView(context);
        bubble.addView(refView);
        contentView = new CSMessageContent(context);
        bubble.addView(contentView);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Placeholder size only; showImage sets the real size before the image is shown.
        bubble.addView(imageView, new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(300), ChatSystemUtils.ui2px(300)));
        translationView = new CSMessageContent(context);
        translationView.setTranslationMode();
        bubble.addView(translationView);

        userAvatar = createAvatar(context, 0xFF3E8E5A);
        LinearLayout.LayoutParams userLp = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        userLp.leftMargin = ChatSystemUtils.ui2px(16);
        row.addView(userAvatar, userLp);
    }

    private TextView createAvatar(Context context, int color) {
        TextView avatar = new TextView(context);
        avatar.setGravity(Gravity.CENTER);
        avatar.setTextColor(Color.WHITE);
        avatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
        avatar.setSingleLine();
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(color);
        avatar.setBackground(bg);
        return avatar;
    }

    /**
     * Shows msg; preSendTime is the previous message's send time (0 for the first message).
     */
    public void setMessage(ChatMessage msg, long preSendTime) {
        // Stored before the null check, so a null message also clears the target of the resend
        // tap.
        this.message = msg;
        if (msg == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        boolean fromUser = msg.isFromUser();

        // time label
        long sendTime = msg.getSendTime();
        // Times are in seconds. The label shows for the first message (preSendTime 0) or after a
        // gap of at least 300 s. For example, previous 1000 and this 1300 shows it, while 1299
        // hides it. A message without a time (0) never shows it.
        if (sendTime > 0 && (preSendTime <= 0 || sendTime - preSendTime >= TIME_LABEL_GAP)) {
            timeLabel.setText(formatTime(sendTime));
            timeLabel.setVisibility(VISIBLE);
        } else {
            timeLabel.setVisibility(GONE);
        }

        // side
        row.setGravity(fromUser ? Gravity.END : Gravity.START);
        gmAvatar.setVisibility(fromUser ? GONE : VISIBLE);
        userAvatar.setVisibility(fromUser ? VISIBLE : GONE);
        if (fromUser) {
            userAvatar.setText(initial(ChatConst.getAvatarName(), "?"));
        } else {
            // The avatar letter comes from "GM" in common mode, otherwise from the localized
            // "ai_gm_name" string.
            String gmName = GMChatSystem.getInstance().isCommon() ? "GM" : ChatSystemUtils.getMessage("ai_gm_name");
            // An empty name or "GM" gives the text "GM"; any other name gives its first character
            // in upper case, for example "support" gives "S".
            gmAvatar.setText(TextUtils.isEmpty(gmName) || "GM".equals(gmName) ? "GM" : initial(gmName, "GM"));
        }
        // GM messages count as STATUS_NONE, so they never show the spinner or the failed mark.
        int status = fromUser ? msg.getSendStatus() : ChatMessage.STATUS_NONE;
        sendingView.setVisibility(status == ChatMessage.STATUS_SENDING ? VISIBLE : GONE);
        failedView.setVisibility(status == ChatMessage.STATUS_FAILED ? VISIBLE : GONE);

        // bubble content
        refView.setMessage(msg);
        ImageMessage image = msg.getImageMessage();
        if (msg.getMsgType() == MsgType.IMG && image != null && !TextUtils.isEmpty(image.getImgUrl())) {
            // The content animation is stopped before the view is hidden, so an image row does not
            // keep animating text left over from a recycled row.
            contentView.stopAnimation();
            contentView.setVisibility(GONE);
            showImage(image);
        } else {
            imageView.setVisibility(GONE);
            // The previous picture is cleared, so a recycled row never shows another message's
            // image.
            imageView.setImageDrawable(null);
            contentView.setVisibility(VISIBLE);
            contentView.setMessage(msg);
        }
        translationView.setMessage(msg);

        // bubble colour: dark under light text, light under dark text
        int textColor = contentView.getCurrentTextColor();
        // Example: white text gives luminance 1.0 and a dark fill; 0xFF222222 gives 34/255 ≈ 0.13
        // and a light fill.
        boolean lightText = luminance(textColor) > 0.5;
        int fill;
        if (lightText) {
            fill = fromUser ? 0xFF2E4A66 : 0xFF33353A;
        } else {
            fill = fromUser ? 0xFFD6E8FF : 0xFFF2F2F2;
        }
        // A new drawable for every bind, so rows never share and recolour one background.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(fill);
        bg.setCornerRadius(ChatSystemUtils.ui2px(20));
        bubble.setBackground(bg);
    }

    /**
     * Stops the "..." animation of an AI placeholder row.
     */
    public void stopAnimation() {
        contentView.stopAnimation();
        translationView.stopAnimation();
    }

    private void showImage(ImageMessage image) {
        // The image is fitted into a max × max box, with emotions using the smaller box. With a
        // max of 400, an 800×400 image scales by min(0.5, 1) = 0.5 to 400×200. A 100×50 image
        // scales by min(4, 8) = 4, also to 400×200, so small images are enlarged. An unknown size
        // gives the full square.
        int max = ChatSystemUtils.ui2px(image.isEmotion() ? 200 : 400);
        int w = image.getWidth();
        int h = image.getHeight();
        int viewW = max;
        int viewH = max;
        if (w > 0 && h > 0) {
            float scale = Math.min((float) max / w, (float) max / h);
            // At least one pixel, so an extremely thin image still gets a non-zero size.
            viewW = Math.max(1, Math.round(w * scale));
            viewH = Math.max(1, Math.round(h * scale));
        }
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = viewW;
        lp.height = viewH;
        imageView.setLayoutParams(lp);
        imageView.setVisibility(VISIBLE);
        AsyncImageLoader.getInstance().setImageBitmapAsync(imageView, image.getImgUrl());
    }

    private static String formatTime(long seconds) {
        long millis = seconds * 1000;
        // Today's messages show only the clock time; older ones also show the date.
        String pattern = DateUtils.isToday(millis) ? "HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    private static String initial(String name, String fallback) {
        if (TextUtils.isEmpty(name)) return fallback;
        String trimmed = name.trim();
        if (trimmed.isEmpty()) return fallback;
        // The first code point is cut, not the first char, so a character made of a surrogate pair
        // stays whole.
        int end = trimmed.offsetByCodePoints(0, 1);
        return trimmed.substring(0, end).toUpperCase(Locale.getDefault());
    }

    private static double luminance(int color) {
        // Weighted brightness from 0 (black) to 1 (white), using the 0.299/0.587/0.114 luma
        // weights.
        return (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255.0;
    }
}
