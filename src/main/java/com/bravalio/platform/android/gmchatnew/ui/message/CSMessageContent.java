/*
 * Renders one chat message as a styled, clickable text view, picking font, size, width and colours
 * per `Constant.gameID`. `setMessage` runs the message through the `MessageContentParser` chain
 * and `Html.fromHtml`, then through `parseNestedList` and the link styling. It keeps the result in
 * `spannable`, which the later steps share. That field is reused by the loading-dot animation, by
 * `changeURLColor` for press feedback and by `onUrlClick` for prefix-based link dispatch.
 * `setTranslationMode` must be called before `setMessage`, because `setMessage` reads the flag to
 * decide whether to show the translation or hide the view.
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
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A single instance can be reused for different messages. `setMessage` resets width, direction,
 * colour and animation state each time, so leftovers from a previous message do not carry over.
 */
public class CSMessageContent extends AppCompatTextView {
    /**
     * Kept as a field so `setTranslationMode` and `setMessage` can later change margins and width
     * on the same params object that was installed in `initView`.
     */
    LinearLayout.LayoutParams mLp;

    private String atColor = "#2665b2";
    private ChatMessage message;

    /**
     * Only ever set to true, by `setTranslationMode`; there is no way back, so a view switched
     * into translation mode stays in it.
     */
    private boolean translationMode = false;
    /**
     * Holds the rendered text without loading dots. The dot animation always rebuilds from it, and
     * `changeURLColor` adds colour spans to it in place.
     */
    private Spannable spannable;
    /**
     * Created lazily by `loadingAnimator`. While it is null, `stopAnimation` and `setMessage` have
     * nothing to cancel.
     */
    private Handler handler;

    private int dotCount = 0;
    private final int MAX_DOTS = 3;
    /**
     * Reposts itself every 500 ms until `removeCallbacks` is called with this same runnable. It
     * therefore keeps running until `stopAnimation` is called or a non-`AI_TEMP_TEXT` message is
     * set.
     */
    private Runnable updateTextRunnable = new Runnable() {
        @Override
        public void run() {
            // Cycles 0, 1, 2, 3, 0 because the modulus is `MAX_DOTS + 1 = 4`. The text thus shows
            // zero to three trailing dots.
            dotCount = (dotCount + 1) % (MAX_DOTS + 1);
            // Copies `spannable` each tick instead of appending to the displayed text, so dots
            // never pile up across ticks.
            SpannableStringBuilder builder = new SpannableStringBuilder(spannable);
            for (int i = 0; i < dotCount; i++) {
                builder.append('.');
            }
            setText(builder);
            XinydUtils.logE("=======updateTextRunnable=======");
            handler.postDelayed(this, 500);
        }
    };

    public CSMessageContent(Context context) {
        super(context);
        initView();
    }

    /**
     * Runs from the constructor, before any message is set. It reads `Constant.activity` for font
     * assets, so that activity must already be set when the view is built.
     */
    private void initView() {
        mLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        this.setLayoutParams(mLp);
        this.setTextColor(Color.WHITE);
        this.setPadding(0, 0, 0, 0);

        // Every branch sets the text size in raw pixels via `ui2px`, while font, max width and
        // link colour differ per game id. Games that skip `setMaxWidth` here rely on `setMessage`
        // for their width limit, if any.
        if (Constant.gameID == 133) {
            setLinkTextColor(-203399);
            setMaxWidth(ChatSystemUtils.ui2px(643));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
            setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf"));
            setPadding(0,0,0,0);
            setIncludeFontPadding(false);
        } else if (Constant.gameID == 138) {
            setMaxWidth(XinydUtils.getPXWidth(Constant.activity, 1140));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
            setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
        } else if (Constant.gameID == 144 || Constant.gameID == 168) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(30));
            setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf"));
        } else if (Constant.gameID == 170) {
            setMaxWidth(ChatSystemUtils.ui2px(700));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(40));
            setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
        } else if (Constant.gameID == 175) {
            setMaxWidth(ChatSystemUtils.ui2px(700));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(40));
            setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/PoetsenOne-Regular.ttf"));
        } else if (Constant.gameID == 176) {
            setMaxWidth(ChatSystemUtils.ui2px(630));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
            setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/police_head.otf"));
        } else if (Constant.gameID == 174) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(30));
            setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf"));
        } else if (Constant.gameID == 173) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(30));
            setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf"));
        } else {
            setLinkTextColor(-203399);
            setMaxWidth(ChatSystemUtils.ui2px(643));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        }


        // The touch listener is one shared instance from `getInstance`, not a per-view object.
        this.setOnTouchListener(MessageContentParser.ContentLinkHandler.getInstance());
    }

    /**
     * Besides setting the flag, this adjusts `mLp` margins. Games outside the listed ids also get
     * the shared divider background and a top padding above the translated text.
     */
    public void setTranslationMode() {
        translationMode = true;
        if (Constant.gameID != 93 && Constant.gameID != 97 && Constant.gameID != 141
                && Constant.gameID != 169
                && Constant.gameID != 144
                && Constant.gameID != 168
                && Constant.gameID != 133
                && Constant.gameID != 170
                && Constant.gameID != 173
                && Constant.gameID != 174
                && Constant.gameID != 175
        ) {
            // `lineDrawable` is static, so all translation views share one drawable and its
            // `Paint`.
            setBackground(lineDrawable);
            mLp.setMargins(0,ChatSystemUtils.ui2px(15),0,0);
            setPadding(0, ChatSystemUtils.ui2px(10), 0, 0);
        } else {
            mLp.setMargins(0,0,0,0);
        }
    }

    /**
     * The order of steps matters. Width and direction are set first; in translation mode the
     * method returns early and hides the view unless `getTranslateStatus()` is 3. Only after that
     * is content parsed, coloured and set, and the dot animation is started or cancelled last.
     */
    public void setMessage(ChatMessage message) {
        this.message = message;
        // Later checks override earlier ones. A `JUDGEMENT` message whose `getShowSolved()` is not
        // -1 first gets 988, then 856, and finally 687.
        if (Constant.gameID == 144 || Constant.gameID == 168 || Constant.gameID == 173) {
            setMaxWidth(ChatSystemUtils.ui2px(988));
            if (message.getShowSolved() != -1) {
                setMaxWidth(ChatSystemUtils.ui2px(856));
            }
            if (message.getMsgType() == MsgType.JUDGEMENT) {
                setMaxWidth(ChatSystemUtils.ui2px(687));
            }
        }
        if (Constant.gameID == 174) {
            setMaxWidth(ChatSystemUtils.ui2px(730));
        }
        // The direction is decided from the original message text even when the translation is
        // what gets shown.
        if (ChatSystemUtils.containsArabic(message.getMessage())) {
            this.setTextDirection(View.TEXT_DIRECTION_RTL);
        } else {
            this.setTextDirection(View.TEXT_DIRECTION_LTR);
        }
        String msgContent = message.getMessage();
        MsgType msgType = message.getMsgType();
        if(msgType == MsgType.JUDGEMENT){
            mLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            mLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Needed because `mLp.width` was changed on an already-installed params object, and the
        // view must be measured again.
        requestLayout();
        if (translationMode) {
            // The early return leaves the previous text and any running dot animation untouched,
            // but hidden.
            if (this.message.getTranslateStatus() != 3) {
                this.setVisibility(GONE);
                return;
            }
            this.setVisibility(View.VISIBLE);
            msgContent = message.getTranslation();
        }

        MessageContentParser parser = new MessageContentParser(msgContent);
        // The steps run in this order on the raw text. `replaceSpecialSymbols` is added only for
        // messages not from the user, and `doColor` is always applied last, just before
        // `toString`.
        parser.banRawHtml() // 禁止渲染源HTML
                .doNewLine()
                .doEmoji()
                .doUrl()
                .doImage().doGiftbagId().doBold().doTaskList();

        if (this.message.isFromUser()) {
            if(Constant.gameID == 138){
                setTextColor(-460292);
            }else if(Constant.gameID == 170 || Constant.gameID == 175){
                setTextColor(Color.WHITE);
            } else {
                setTextColor(ChatConst.userBubble.getTextColor());
            }
        } else {
            // Applied to the same parser, so it affects the string passed to `Html.fromHtml`
            // below.
            parser.replaceSpecialSymbols();
            if (Constant.gameID == 138) {
                if (translationMode) {
                    setTextColor(-6718002);
                } else {
                    setTextColor(-9869957);
                }
            } else if (Constant.gameID == 170) {
                if (translationMode) {
                    setTextColor(-3244625);
                } else {
                    setTextColor(-8755845);
                }
            } else if (Constant.gameID == 175) {
                if (translationMode) {
                    setTextColor(-1665949);
                } else {
                    setTextColor(-8755845);
                }
            } else {
                setTextColor(ChatConst.gmbubble.getTextColor());
            }
        }

        parser.doColor();
        // The cast assumes `fromHtml` returns a `Spannable`, since later steps add spans to this
        // object in place. The image getter and tag handler are the cached fields declared near
        // the end of the class.
        spannable = (Spannable) Html.fromHtml(parser.toString(), mImageGetter, mTagHandler);
        // May replace the `spannable` field with a rewritten copy. That is why the following lines
        // read the field again rather than a local.
        parseNestedList(spannable);
        MessageContentParser.handleLinkStyle(spannable, atColor, this.message.isFromUser());
        this.setText(spannable);
        this.setMovementMethod(LinkMovementMethod.getInstance());

        // Any other type cancels a running dot loop, so a recycled view that showed a temporary AI
        // message stops animating.
        if(msgType == MsgType.AI_TEMP_TEXT){
            loadingAnimator();
        } else {
            if (handler != null) {
                handler.removeCallbacks(updateTextRunnable);
            }
        }
    }

    public void stopAnimation() {
        if (handler != null) {
            handler.removeCallbacks(updateTextRunnable);
        }
    }

    private void loadingAnimator(){
        // stop a loop started by an earlier handler before starting a new one
        if (handler != null) {
            handler.removeCallbacks(updateTextRunnable);
        }
        // The handler is bound to the main looper, so `setText` in the runnable always runs on the
        // UI thread, whichever thread called `setMessage`.
        handler = new Handler(Looper.getMainLooper());
        handler.post(updateTextRunnable);
    }

    /**
     * One static instance shared by every `CSMessageContent`. Alpha or colour filter set on it
     * affects all views that use it.
     */
    private static LineDrawable lineDrawable = new LineDrawable();

    /**
     * Draws a two-pixel divider at the top of its canvas. Its length comes from
     * `getPXWidth(activity, 1140)`, not from the drawable's bounds.
     */
    private static class LineDrawable extends Drawable {
        Paint mPaint = new Paint();

        @Override
        public void draw(Canvas canvas) {
            if (Constant.gameID == 176) {
                mPaint.setColor(0xffddecff);
            } else {
                mPaint.setColor(Color.BLACK);
            }
            mPaint.setStrokeWidth(1);
            // The first line is drawn at y=0 and the second at y=1, each 1 px wide, so together
            // they form a two-tone rule except for game 176, where both colours match.
            canvas.drawLine(0, 0, XinydUtils.getPXWidth(Constant.activity, 1140), 0, mPaint);

            if (Constant.gameID == 176) {
                mPaint.setColor(0xffddecff);
            } else {
                mPaint.setColor(0xff3e4040);
            }
            canvas.drawLine(0, 1, XinydUtils.getPXWidth(Constant.activity, 1140), 1, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    // list level → leading margin
    private int indentForLevel(int level) {
        // Levels 1 to 3 map to 5, 15 and 25 ui units. Other levels use 5 × level, with level 0
        // treated as 1; for example, level 4 gives 20 and level 0 gives 5.
        switch (level) {
            case 1: return ChatSystemUtils.ui2px(5);
            case 2: return ChatSystemUtils.ui2px(15);
            case 3: return ChatSystemUtils.ui2px(25);
            default: return ChatSystemUtils.ui2px(5) * Math.max(1, level);
        }
    }

    // 处理 [LIn]...[/LIn] 嵌套列表
    public void parseNestedList(Spannable spannable) {
        // Works in place when the input is already a `SpannableStringBuilder`; otherwise it edits
        // a copy. The regex captures single-digit levels only, and the close tag's digit does not
        // have to match the open tag's.
        SpannableStringBuilder builder;
        if (spannable instanceof SpannableStringBuilder) {
            builder = (SpannableStringBuilder) spannable;
        } else {
            builder = new SpannableStringBuilder(spannable);
        }

        String regex = "(\\[LI(\\d)\\])(.*?)(\\[/LI\\d\\])";
        Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(builder);

        class Item {
            int openStart, openEnd, closeStart, closeEnd, contentLen, level;
        }
        ArrayList<Item> items = new ArrayList<>();
        // All matches are collected first because editing the builder while the matcher scans it
        // would invalidate the matcher's positions.
        while (matcher.find()) {
            Item it = new Item();
            it.openStart = matcher.start(1);
            it.openEnd   = matcher.end(1);
            it.closeStart= matcher.start(4);
            it.closeEnd  = matcher.end(4);
            it.contentLen= matcher.group(3).length();
            it.level     = Integer.parseInt(matcher.group(2));
            items.add(it);
        }

        // process from the last match to prevent index offset
        for (int i = items.size() - 1; i >= 0; --i) {
            Item it = items.get(i);
            int margin = indentForLevel(it.level);

            // replace open tag → bullet
            builder.replace(it.openStart, it.openEnd, "\u2022 ");
            // delete close tag, shifted by the length change of the open tag
            int closeLenDiff = 2 - (it.openEnd - it.openStart);
            // Worked example for `[LI2]abc[/LI2]` at offset 0. Here `openStart=0`, `openEnd=5`,
            // `closeStart=8`, `closeEnd=14` and `contentLen=3`. Replacing the 5-character tag with
            // the 2-character bullet gives `closeLenDiff=-3`, so the delete removes 5..11, exactly
            // where `[/LI2]` now sits.
            builder.delete(it.closeStart + closeLenDiff, it.closeEnd + closeLenDiff);

            int start = it.openStart;
            // The span covers the bullet plus the content. In the example above it is 0..5, over
            // "• abc". The first-line margin is `margin` and the following lines are indented a
            // further 20 ui units.
            int end   = start + 2 + it.contentLen;
            builder.setSpan(
                    new LeadingMarginSpan.Standard(margin, margin + ChatSystemUtils.ui2px(20)),
                    start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        // When a copy was made, the edits exist only in the copy. It must be stored back, or the
        // list formatting would be lost.
        if (builder != spannable) {
            this.spannable = builder;
        }
    }

    /**
     * Dispatches on the URL prefix. `form:` fills placeholders and opens the in-app page; `goto:`
     * passes the rest to `jumpToGame`; `image:` and `video:`, both six characters long, are
     * stripped before opening; anything else is opened unchanged.
     */
    public void onUrlClick(String url, String des) {
        XinydUtils.logE("url -> " + url + ", des: " + des);

        try {
            if (url.startsWith("form:")) {
                String formUrl = url.substring(5);
                XinydUtils.logE("{game_id} -> " + Constant.gameID);
                XinydUtils.logE("{lang} -> " + Constant.language);
                XinydUtils.logE("{uid} -> " + encrypt(Constant.currentUser.getUserID(), 12351351));
                XinydUtils.logE("{orig_uid} -> " + Constant.currentUser.getUserID());
                XinydUtils.logE("{player_id} -> " + encrypt(Constant.currentPlayerID, 3575942651L));
                XinydUtils.logE("{channel} -> " + ChatConst.channel);
                XinydUtils.logE("{server_id} -> " + ChatConst.serverId);
                // Each `{name}` placeholder is replaced wherever it appears, and absent ones are
                // simply skipped. `{price_info}` is URL-encoded as UTF-8, while the other values
                // are inserted as they are.
                formUrl = formUrl.replace("{game_id}", String.valueOf(Constant.gameID))
                        .replace("{lang}", Constant.language)
                        .replace("{time}", String.valueOf(System.currentTimeMillis() / 1000))
                        .replace("{uid}", encrypt(Constant.currentUser.getUserID(), 12351351))
                        .replace("{orig_uid}", Constant.currentUser.getUserID())
                        .replace("{player_id}", encrypt(Constant.currentPlayerID, 3575942651L))
                        .replace("{channel}", ChatConst.channel)
                        .replace("{server_id}", ChatConst.serverId)
                        .replace("{source}", "gm")
                        .replace("{workorder_sign}",
                                XinydUtils.md5(Constant.currentUser.getUserID() + "_workorder"))
                        .replace("{price_info}", URLEncoder.encode(ChatConst.getPriceInfo().toString(), "UTF-8"));

                XinydUtils.logD("formUrl: " + formUrl);
                // Closing the opened page triggers `pullMockMessage`, so the chat refreshes after
                // the user leaves it.
                Xinyd.openMafiaForumActivity("", formUrl, new XinydInterface.onCloseMafiaForumActivityListener() {
                    @Override
                    public void onClosed() {
                        // 关闭后拉取消息，刷新UI
                        ChatMessageUtils.pullMockMessage();
                    }

                    @Override
                    public void onJumpTo(String path) {

                    }
                });
            } else if (url.startsWith("goto:")) {
                String knowledgeKey = url.substring(5);
                GMChatSystem.jumpToGame("goto", -1, knowledgeKey);
            } else if (url.startsWith("image:") || url.startsWith("video:")) {
                Xinyd.openBrowser(url.substring(6));
            } else {
                Xinyd.openBrowser(url);
            }
        } catch (Exception ex) {
            // Any exception during dispatch is logged and the click does nothing further. Examples
            // include a non-numeric user ID in `encrypt` or a null placeholder value in `replace`.
            SDKLog.writeExceptionLog(ex);
        }
    }

    /**
     * Set true on release. It lets the delayed restore scheduled on press detect that release
     * already restored the colour.
     */
    private boolean isRef = false;
    /**
     * On press, the range is painted with `CLICK_COLOR`. On release, it is repainted with the `@`
     * colour, a game-specific colour, or `LINK_COLOR`. The span is always added to the same
     * `spannable` object and then set again.
     */
    public void changeURLColor(boolean isPressed, String url, final int index, final int end) {
        if (isPressed) {
            isRef = false;
            spannable.setSpan(new ForegroundColorSpan(MessageContentParser.CLICK_COLOR), index, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (url.startsWith("@")) {
                // `new Handler()` binds to the calling thread's looper, so this assumes it is
                // called from a thread with a looper, such as the UI thread from touch handling.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // `spannable` is read when the runnable runs, so if `setMessage` replaced
                        // it within the 500 ms, the bounds are checked against the new text before
                        // a span is added.
                        if (!isRef && index >= 0 && end > 0 && end <= spannable.length()) {
                            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(atColor)),
                                    index, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            setText(spannable);
                        }
                    }
                }, 500);
            }
        } else {
            isRef = true;
            if (url.startsWith("@")) {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(atColor)), index, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                if(Constant.gameID == 176 && this.message.isFromUser()){
                    spannable.setSpan(new ForegroundColorSpan(0xff264064), index, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else{
                    spannable.setSpan(new ForegroundColorSpan(MessageContentParser.LINK_COLOR), index, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        this.setText(spannable);
    }


    // 缓存
    private MessageContentParser.ContentImageGetter mImageGetter = new MessageContentParser.ContentImageGetter(this);
    /**
     * Both are initialised with the field declarations, before the constructor body runs, so they
     * exist by the time `setMessage` passes them to `Html.fromHtml`.
     */
    private MessageContentParser.ContentTagHandler mTagHandler = new MessageContentParser.ContentTagHandler(Constant.activity);


    /**
     * Parses `uid` as a decimal long and XORs it with `key`; for example, uid "10" with key 3
     * gives "9". A non-numeric `uid` throws `NumberFormatException`.
     */
    private static String encrypt(String uid, long key) {
        return String.valueOf(Long.valueOf(uid) ^ key);
    }

}
