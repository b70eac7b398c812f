/*
 * Renders a quoted message as one styled text row and scrolls the chat list to that message when
 * tapped. setMessage reads the RefMessage from a ChatMessage and, for share types, swaps in the
 * configured share content. It then picks size, text layout, colors and background per
 * Constant.gameID, and builds the text as a sender prefix followed by the content, rendered from
 * HTML with inline emoji images. The inner RefBgDrawable paints from the refer_bg_width and
 * refer_bg_height fields that the chosen branch sets, so those fields must be assigned before the
 * view is drawn. One drawable instance is kept and recolored on each bind, so a rebound view
 * reuses it.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.message.RefMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;
import com.bravalio.platform.android.gmchatnew.utils.ShareMsgConfig;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

/**
 * Registers itself as its own click listener in the constructor, so a tap anywhere on the row
 * reaches onClick.
 */
public class CSMessageRefView extends AppCompatTextView implements View.OnClickListener {

    private RefMessage mRefMessage;
    private long originalChatId;
    private Context mContext;

    private String name;
    private SpannableString text;
    private MessageContentParser parser;
    /**
     * Image loader for the HTML content, created with this view as its target; the constructor
     * fixes its image size once.
     */
    private MessageContentParser.ContentImageGetter mImageGetter;

    private RefBgDrawable bgDrawable;

    private LinearLayout.LayoutParams mLp;

    /**
     * Background size in UI units, set by every branch of setMessage. RefBgDrawable.draw converts
     * these with ui2px, so they define the painted area instead of the drawable's bounds.
     */
    private int refer_bg_width;
    private int refer_bg_height;

    public CSMessageRefView(Context context) {
        super(context);
        mContext = context;
        mImageGetter = new MessageContentParser.ContentImageGetter(this);
        // Inline images in quoted content are requested at 40 UI units, converted to pixels once
        // here.
        mImageGetter.setImageSize(ChatSystemUtils.ui2px(40));
        setOnClickListener(this);
    }

    /**
     * Binds the quoted part of message. With no reference, or with a share reference whose share
     * resource is not found, the view is hidden and returns before any styling. Otherwise the view
     * is made visible and fully restyled for the current game ID.
     */
    public void setMessage(ChatMessage message) {
        mRefMessage = message.getRefMessage();
        originalChatId = message.getMsgId();
        if(mRefMessage == null) {
            setVisibility(GONE);
            return;
        }

        MsgType type = mRefMessage.getRefMsgType();
        String txt = mRefMessage.getContent();
        // For the four share types the stored content is replaced by the content of the
        // ShareMessage found by type and share id. For example, a SHARE_GIFTBAG reference with an
        // unknown id hides the row.
        switch (type) {
            case SHARE_HELP_CENTER:
            case SHARE_GIFTBAG:
            case SHARE_INFO_CENTER:
            case SHARE_ACTIVITY:
                ShareMessage msg = ShareMsgConfig.getShareResByMessage(type, mRefMessage.getRefShareId());
                if(msg == null) {
                    setVisibility(GONE);
                    return;
                }
                txt = msg.getContent();
                break;
            default:
                break;
        }

        setVisibility(VISIBLE);
        // Each branch builds layout params from the background size before anything else, because
        // RefBgDrawable.draw later reads the same two fields to size its painting.
        switch (Constant.gameID) {
            case 93:
            case 97:
                refer_bg_width = 617;
                refer_bg_height = 53;
                // With 617 by 53 UI units the row gets ui2px(617) by ui2px(53) pixels, and the
                // background is painted over exactly that area.
                mLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(refer_bg_width), ChatSystemUtils.ui2px(refer_bg_height));
                setLayoutParams(mLp);
                setSingleLine();
                setEllipsize(TextUtils.TruncateAt.END);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(38));
                setGravity(Gravity.CENTER_VERTICAL);
                setPadding(ChatSystemUtils.ui2px(20),0, ChatSystemUtils.ui2px(20), 0);

                setTextColor(0xFFCFCECF);
                if(bgDrawable == null) bgDrawable = new RefBgDrawable();
                // The first color is a 9-unit stripe at the left and the second color fills the
                // rest, as RefBgDrawable draws it.
                bgDrawable.setColor("#5C5C5C", "#2E2E2E");
                setBackground(bgDrawable);

                // The sender label is the avatar name when the user sent the quoted message,
                // otherwise the fixed label GM.
                name = mRefMessage.isFromUser() ? ChatConst.getAvatarName() : "GM";
                text = new SpannableString(name + "   ");
                // The spans end at name.length()+2. For name GM with the three-space suffix, that
                // is [0,4): the name and two spaces are colored and sized, and the last space
                // stays plain.
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#3AB3DF")), 0, name.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new AbsoluteSizeSpan(ChatSystemUtils.ui2px(34)), 0, name.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The content is parsed for emoji first. Its string form is then rendered as HTML
                // so images load through mImageGetter, and concat joins prefix and content with
                // both keeping their spans.
                parser = new MessageContentParser(txt);
                parser.doEmoji();
                setText(TextUtils.concat(text, new SpannableString(Html.fromHtml(parser.toString(), mImageGetter, null))));
                // Margins are set on the same mLp object passed to setLayoutParams, so the 10-unit
                // top and 15-unit bottom margins apply at the next layout.
                mLp.setMargins(0, ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(15));
                break;
            case 141:
                refer_bg_width = 636;
                refer_bg_height = 95;
                mLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(refer_bg_width), ChatSystemUtils.ui2px(refer_bg_height));
                setLayoutParams(mLp);
                // Two lines are allowed here, so the newline in the prefix puts the sender on the
                // first line and the content on the second, ellipsized at the end.
                setMaxLines(2);
                setEllipsize(TextUtils.TruncateAt.END);

                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
                setGravity(Gravity.CENTER_VERTICAL);
                setPadding(ChatSystemUtils.ui2px(10),0, ChatSystemUtils.ui2px(10), 0);

                setTextColor(0xFF676767);
                if(bgDrawable == null) bgDrawable = new RefBgDrawable();
                // An empty decoration color means no left stripe, so the fill spans the full
                // width.
                bgDrawable.setColor("", "#C2B8A6");
                setBackground(bgDrawable);

                name = mRefMessage.isFromUser() ? ChatConst.getAvatarName() : "GM";
                text = new SpannableString(name + " :\n");
                // name.length()+2 covers the name, the space and the colon, leaving the newline
                // unstyled. For GM that is [0,4) of the text "GM :\n".
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#4E4E4E")), 0, name.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new AbsoluteSizeSpan(ChatSystemUtils.ui2px(34)), 0, name.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                parser = new MessageContentParser(txt);
                parser.doEmoji();
                setText(TextUtils.concat(text, new SpannableString(Html.fromHtml(parser.toString(), mImageGetter, null))));
                mLp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(15));
                break;
            case 138:
                refer_bg_width = 1212;
                refer_bg_height = 80;
                mLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(refer_bg_width), ChatSystemUtils.ui2px(refer_bg_height));
                setLayoutParams(mLp);
                setSingleLine();
                setEllipsize(TextUtils.TruncateAt.END);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
                setGravity(Gravity.CENTER_VERTICAL);
                setPadding(ChatSystemUtils.ui2px(20),0, ChatSystemUtils.ui2px(20), 0);
                // The font is loaded from the activity's assets on every bind, so
                // Constant.activity must be set before this branch runs.
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));

                setTextColor(0xFFCAC8C8);
                if(bgDrawable == null) bgDrawable = new RefBgDrawable();
                bgDrawable.setColor("#EAEAEA", "#F8F8F8");
                setBackground(bgDrawable);

                name = mRefMessage.isFromUser() ? ChatConst.getAvatarName() : "GM";
                text = new SpannableString(name + " : ");
                // Only a color span is set here, so the name keeps the view's 36-unit text size.
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#9f9f9f")), 0, name.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                parser = new MessageContentParser(txt);
                parser.doEmoji();
                setText(TextUtils.concat(text, new SpannableString(Html.fromHtml(parser.toString(), mImageGetter, null))));
                mLp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(15));
                break;
            case 174:
                refer_bg_width = 640;
                refer_bg_height = 107;
                mLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(refer_bg_width), ChatSystemUtils.ui2px(refer_bg_height));
                setLayoutParams(mLp);
                setMaxLines(2);
                setEllipsize(TextUtils.TruncateAt.END);

                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
                setGravity(Gravity.CENTER_VERTICAL);
                setPadding(ChatSystemUtils.ui2px(10),0, ChatSystemUtils.ui2px(10), 0);

                setTextColor(0xFFB3B3B3);
                if(bgDrawable == null) bgDrawable = new RefBgDrawable();
                bgDrawable.setColor("", "#666157");
                setBackground(bgDrawable);

                // There are no spans, so the sender prefix takes the same color and size as the
                // content.
                name = mRefMessage.isFromUser() ? ChatConst.getAvatarName() : "GM";
                text = new SpannableString(name + " : ");
                parser = new MessageContentParser(txt);
                parser.doEmoji();
                setText(TextUtils.concat(text, new SpannableString(Html.fromHtml(parser.toString(), mImageGetter, null))));
                mLp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(15));
                break;
            case 176:
                refer_bg_width = 629;
                refer_bg_height = 60;
                mLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(refer_bg_width), ChatSystemUtils.ui2px(refer_bg_height));
                setLayoutParams(mLp);
                setSingleLine();
                setEllipsize(TextUtils.TruncateAt.END);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
                setGravity(Gravity.CENTER_VERTICAL);
                setPadding(ChatSystemUtils.ui2px(20),0, ChatSystemUtils.ui2px(20), 0);
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/police_head.otf"));

                setTextColor(0xFF7194C2);
                if(bgDrawable == null) bgDrawable = new RefBgDrawable();
                bgDrawable.setColor("", "#C1D4EC");
                // A positive radius switches RefBgDrawable to a single rounded fill in the second
                // color, and the first color is not drawn.
                bgDrawable.setCornerRadius(ChatSystemUtils.ui2px(20));
                setBackground(bgDrawable);

                name = mRefMessage.isFromUser() ? ChatConst.getAvatarName() : "GM";
                text = new SpannableString(name + " : ");
                parser = new MessageContentParser(txt);
                parser.doEmoji();
                setText(TextUtils.concat(text, new SpannableString(Html.fromHtml(parser.toString(), mImageGetter, null))));

                // The up-arrow is placed at the end of the text only when the local resource is
                // found. Its bounds are set first because setCompoundDrawables uses the drawable's
                // existing bounds, here 32 by 34 units.
                Drawable arrowUp = ChatSystemUtils.getLocalDrawable("pw_gm_reference_up_arrow");
                if(arrowUp != null) {
                    arrowUp.setBounds(0, 0, ChatSystemUtils.ui2px(32), ChatSystemUtils.ui2px(34));
                    setCompoundDrawables(null, null, arrowUp, null);
                    setCompoundDrawablePadding(ChatSystemUtils.ui2px(25));
                }

                mLp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(15));
                break;
            case 169:
                refer_bg_width = 617;
                refer_bg_height = 53;
                mLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(refer_bg_width), ChatSystemUtils.ui2px(refer_bg_height));
                setLayoutParams(mLp);
                setSingleLine();
                setEllipsize(TextUtils.TruncateAt.END);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(38));
                setGravity(Gravity.CENTER_VERTICAL);
                setPadding(ChatSystemUtils.ui2px(20),0, ChatSystemUtils.ui2px(20), 0);

                setTextColor(0xFFCFCECF);
                if(bgDrawable == null) bgDrawable = new RefBgDrawable();
                bgDrawable.setColor("#5C5C5C", "#2E2E2E");
                setBackground(bgDrawable);

                name = mRefMessage.isFromUser() ? ChatConst.getAvatarName() : "GM";
                text = new SpannableString(name + "   ");
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#3AB3DF")), 0, name.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new AbsoluteSizeSpan(ChatSystemUtils.ui2px(34)), 0, name.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                parser = new MessageContentParser(txt);
                parser.doEmoji();
                setText(TextUtils.concat(text, new SpannableString(Html.fromHtml(parser.toString(), mImageGetter, null))));
                mLp.setMargins(0, ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(15));
                break;
            case 170:
            case 175:
                refer_bg_width = 720;
                refer_bg_height = 80;
                mLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(refer_bg_width), ChatSystemUtils.ui2px(refer_bg_height));
                setLayoutParams(mLp);
                setSingleLine();
                setEllipsize(TextUtils.TruncateAt.END);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
                setGravity(Gravity.CENTER_VERTICAL);
                setPadding(ChatSystemUtils.ui2px(20),0, ChatSystemUtils.ui2px(20), 0);
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));

                setTextColor(0xFFC4B8C5);
                if(bgDrawable == null) bgDrawable = new RefBgDrawable();
                bgDrawable.setColor("#E9E5EA", "#F8F8F8");
                setBackground(bgDrawable);

                name = mRefMessage.isFromUser() ? ChatConst.getAvatarName() : "GM";
                text = new SpannableString(name + " : ");
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#ada0ae")), 0, name.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                parser = new MessageContentParser(txt);
                parser.doEmoji();
                setText(TextUtils.concat(text, new SpannableString(Html.fromHtml(parser.toString(), mImageGetter, null))));
                mLp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(15));
                break;
            // Fallback for any other game ID: a translucent black stripe and fill given as ARGB
            // strings and a dark blue sender name. This branch sets no margins on mLp.
            default:
                refer_bg_width = 629;
                refer_bg_height = 60;
                mLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(refer_bg_width), ChatSystemUtils.ui2px(refer_bg_height));
                setLayoutParams(mLp);
                setSingleLine();
                setEllipsize(TextUtils.TruncateAt.END);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
                setGravity(Gravity.CENTER_VERTICAL);
                setPadding(ChatSystemUtils.ui2px(20),0, ChatSystemUtils.ui2px(20), 0);

                setTextColor(0xFF3C3C3C);
                if(bgDrawable == null) bgDrawable = new RefBgDrawable();
                bgDrawable.setColor("#33000000", "#1E000000");
                setBackground(bgDrawable);

                name = mRefMessage.isFromUser() ? ChatConst.getAvatarName() : "GM";
                text = new SpannableString(name + " : ");
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#000bb0")), 0, name.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                parser = new MessageContentParser(txt);
                parser.doEmoji();
                setText(TextUtils.concat(text, new SpannableString(Html.fromHtml(parser.toString(), mImageGetter, null))));
        }
    }

    @Override
    public void onClick(View v) {
        // Does nothing until a reference has been bound. Otherwise the list model is asked to
        // scroll to the quoted message's chat id.
        if(mRefMessage == null) return;
        MsgListViewModel.scrollToMsgId(mRefMessage.getRefChatId());
    }

    /**
     * Background painter sized from the enclosing view's refer_bg_width and refer_bg_height, not
     * from getBounds, so it depends on setMessage having set them. Colors are kept as strings and
     * parsed on each draw.
     */
    private class RefBgDrawable extends Drawable {

        private String bgColor;
        private String decColor;

        private Paint mPaint;
        private float cornerRadius = 0;
        /**
         * mAlpha is applied through a saved layer in draw instead of through the paint, so stripe
         * and fill fade together.
         */
        private int mAlpha = 255;

        public RefBgDrawable() {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
        }

        public void setColor(String decColor, String bgColor) {
            this.decColor = decColor;
            this.bgColor = bgColor;
        }
        public void setCornerRadius(float radius) {
            cornerRadius = radius;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            int width = ChatSystemUtils.ui2px(refer_bg_width);
            int height = ChatSystemUtils.ui2px(refer_bg_height);
            // Everything drawn until restore goes into a layer limited to the background size and
            // composited with mAlpha.
            canvas.saveLayerAlpha(0, 0, width, height, mAlpha);
            // Rounded mode draws only bgColor. Square mode draws an optional 9-unit decColor
            // stripe at the left, then fills the rest; with width ui2px(617), the stripe covers 0
            // to ui2px(9) and the fill covers ui2px(9) to ui2px(617).
            if (cornerRadius > 0) {
                mPaint.setColor(Color.parseColor(bgColor));
                canvas.drawRoundRect(0, 0, width, height, cornerRadius, cornerRadius, mPaint);
            } else {
                if (decColor != null && !decColor.isEmpty()) {
                    mPaint.setColor(Color.parseColor(decColor));
                    canvas.drawRect(0, 0, ChatSystemUtils.ui2px(9), height, mPaint);
                }
                mPaint.setColor(Color.parseColor(bgColor));
                int left = decColor != null && !decColor.isEmpty() ? ChatSystemUtils.ui2px(9) : 0;
                canvas.drawRect(left, 0, width, height, mPaint);
            }
            // Pairs with saveLayerAlpha, which is where the layer is drawn onto the canvas with
            // its alpha.
            canvas.restore();
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public void setAlpha(int alpha) {
            mAlpha = alpha;
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the colors and mAlpha can carry transparency.
            return PixelFormat.TRANSLUCENT;
        }

    }

}
