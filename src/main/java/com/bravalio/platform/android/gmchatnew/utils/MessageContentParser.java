/*
 * Rewrites a chat message's raw text into an HTML string through chained steps that all read and
 * replace one content field, and supplies the helpers that render that HTML in a TextView. Call
 * order matters: banRawHtml must run first or the tags written by later steps would be escaped
 * too, doNewLine must run before doTaskList because that step splits on <br>, and doUrl copies
 * earlier tags unchanged while leaving image markup for doImage. ContentImageGetter and
 * ContentTagHandler plug into Html.fromHtml to fill pictures in later and to turn giftbag tags
 * into copyable spans; handleLinkStyle then colours the resulting URLSpans. ContentLinkHandler is
 * one touch listener shared by all message views: it tracks a single pressed link, colours it
 * while pressed and dispatches the click when the finger lifts.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageContent;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the raw text of a chat message into the HTML that CSMessageContent and CSMessageRefView
 * hand to Html.fromHtml. Each do* step rewrites one kind of markup and returns the parser, so the
 * steps chain; toString() gives the result.
 *
 * Markup understood in the raw text:
 * - line breaks (\n, \r\n) → &lt;br&gt;
 * - emoji codes of the emoji config, such as [smile] → &lt;img&gt; of the emoji picture
 * - links: [text](target) and bare http(s):// or www. addresses; a target may also be form:,
 *   goto:, image:, video: or @name (a mention)
 * - images: ![alt](url) → the picture, tappable (image:url)
 * - giftbag ids: [giftbag]ID[/giftbag] → bold id that copies itself when tapped
 * - bold: **text**
 * - task lists: lines "- item", "* item", "+ item", indented two spaces per level, with an optional
 *   "[ ]" / "[x]" box → [LIn]item[/LIn], which CSMessageContent turns into bullets
 * - colour: [color=#RRGGBB]text[/color]
 */
public class MessageContentParser {

    /** Colour of a link while it is pressed. */
    public static int CLICK_COLOR = 0xFFFF8A00;
    /** Colour of a link at rest. */
    public static int LINK_COLOR = 0xFF3C9BFF;

    /** Colour of a giftbag id. */
    private static final int GIFTBAG_COLOR = 0xFFE0A526;

    /**
     * Tag name written by doGiftbagId and matched, ignoring case, by ContentTagHandler; the two
     * must agree or giftbag ids lose their styling and copy action.
     */
    private static final String TAG_GIFTBAG = "giftbag";

    /**
     * The text as rewritten so far; every do* step reads it and replaces it, so the result depends
     * on the order of calls.
     */
    private String content;

    public MessageContentParser(String raw) {
        // A null message is treated as empty, so every step and toString work on a non-null
        // string.
        this.content = raw == null ? "" : raw;
    }

    /**
     * Escapes the characters that would make the raw text render as HTML, so only the markup the
     * later steps write is rendered.
     */
    public MessageContentParser banRawHtml() {
        // Inside escape the ampersand is replaced first; replacing it later would turn the &lt;
        // and &gt; just written into &amp;lt; and &amp;gt;.
        content = escape(content);
        return this;
    }

    public MessageContentParser doNewLine() {
        // \r\n and a lone \r become \n first, so a Windows line end gives one <br> and not two:
        // "a\r\nb" becomes "a<br>b".
        content = content.replace("\r\n", "\n").replace("\r", "\n").replace("\n", "<br>");
        return this;
    }

    /**
     * Replaces each emoji code of the emoji config with the emoji picture. Codes that the config
     * does not know stay as they are.
     */
    public MessageContentParser doEmoji() {
        // The pattern is rebuilt from EmojiConfig on every call, so emoji groups set after the
        // parser was created are still used.
        Pattern pattern = emojiPattern();
        if (pattern == null || content.isEmpty()) {
            return this;
        }
        // only the text between tags is looked at, so a code never matches inside a tag
        Matcher tags = TAG_PATTERN.matcher(content);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        // The stretch before each tag is searched for codes, the tag is copied as it is, and last
        // moves past it: in "[smile]<br>[smile]" both codes are replaced and the <br> is kept.
        while (tags.find()) {
            sb.append(replaceEmoji(pattern, content.substring(last, tags.start())));
            sb.append(tags.group());
            last = tags.end();
        }
        // The text after the final tag, or the whole content when there is no tag.
        sb.append(replaceEmoji(pattern, content.substring(last)));
        content = sb.toString();
        return this;
    }

    /**
     * A run from < to the next > with no other angle bracket inside; once banRawHtml has run, raw
     * brackets are entities, so this finds only tags written by the steps.
     */
    private static final Pattern TAG_PATTERN = Pattern.compile("<[^<>]*>");

    /** Marks the src of an emoji picture, so ContentImageGetter sizes it like the text. */
    private static final String EMOJI_SRC_PREFIX = "emoji:";

    /**
     * Each match is looked up as written and then unescaped, because the pattern also holds the
     * escaped form of codes that contain <, > or &. An unknown code, or one without a picture, is
     * put back as found. quoteReplacement keeps any $ or \ in the src literal.
     */
    private static String replaceEmoji(Pattern pattern, String text) {
        if (text.isEmpty()) return text;
        Matcher m = pattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String code = m.group();
            EmojiGroup.Emoji emoji = EmojiConfig.findEmoji(code);
            if (emoji == null) {
                emoji = EmojiConfig.findEmoji(unescape(code));
            }
            String replacement = code;
            if (emoji != null && !TextUtils.isEmpty(emoji.getImage())) {
                replacement = "<img src=\"" + attr(EMOJI_SRC_PREFIX + emoji.getImage()) + "\">";
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * One pattern for every emoji code of the config (raw and HTML-escaped), longest first so a
     * code that contains another wins; null when there are none.
     */
    private static Pattern emojiPattern() {
        // Each non-empty code is added once, together with its escaped form; when escaping changes
        // nothing, contains() drops the duplicate.
        ArrayList<String> codes = new ArrayList<>();
        for (int i = 0; i < EmojiConfig.getGroupNum(); i++) {
            EmojiGroup group = EmojiConfig.getEmojiGroupAt(i);
            if (group == null) continue;
            for (EmojiGroup.Emoji emoji : group.getEmojiList()) {
                String code = emoji.getCode();
                if (TextUtils.isEmpty(code)) continue;
                if (!codes.contains(code)) codes.add(code);
                String escaped = escape(code);
                if (!codes.contains(escaped)) codes.add(escaped);
            }
        }
        if (codes.isEmpty()) return null;
        // Regex alternation takes the first alternative that matches at a position, so with ":)"
        // and ":))" both configured, ":))" must come first or ":)" would win and leave a stray
        // ")".
        Collections.sort(codes, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
        StringBuilder sb = new StringBuilder();
        for (String code : codes) {
            if (sb.length() > 0) sb.append('|');
            // Pattern.quote makes brackets and other regex characters in a code match literally.
            sb.append(Pattern.quote(code));
        }
        return Pattern.compile(sb.toString());
    }

    /**
     * Quotes are left as they are; attr escapes " separately for attribute values.
     */
    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Reverses escape, undoing &amp; last, so "&amp;lt;" becomes "&lt;" and not "<".
     */
    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    // a tag written by an earlier step (group 1, kept as it is), [text](target) (group 2 is "!"
    // for an image) or a bare address (group 5)
    private static final Pattern LINK_PATTERN = Pattern.compile(
            "(<[^<>]*>)|(!?)\\[([^\\]\\[]*)\\]\\(([^()\\s]+)\\)|((?:https?://|www\\.)[^\\s<>\"]+)",
            Pattern.CASE_INSENSITIVE);

    public MessageContentParser doUrl() {
        // Tags come first in the alternation, so an address inside an attribute written earlier,
        // such as an img src, is copied untouched and not linked again.
        Matcher m = LINK_PATTERN.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String replacement;
            if (m.group(1) != null) {
                replacement = m.group(1);
            } else if (m.group(5) != null) {
                String url = m.group(5);
                // punctuation that ends a sentence is not part of the address
                String tail = "";
                while (url.length() > 0 && ".,;:!?)".indexOf(url.charAt(url.length() - 1)) >= 0) {
                    // keep the ";" of an escaped entity such as &amp;
                    if (url.endsWith(";") && url.matches("(?s).*&[a-zA-Z#0-9]+;$")) break;
                    tail = url.charAt(url.length() - 1) + tail;
                    url = url.substring(0, url.length() - 1);
                }
                String target = url.toLowerCase().startsWith("www.") ? "http://" + url : url;
                replacement = link(target, url) + tail;
            } else if ("!".equals(m.group(2))) {
                // an image: left for doImage
                replacement = m.group(0);
            } else {
                // Also covers mentions and custom schemes: [Bob](@Bob) gives href "@Bob", which
                // handleLinkStyle and ContentLinkHandler treat as a mention. When the text is
                // empty, the target is shown instead.
                String text = m.group(3);
                String target = m.group(4);
                if (target.toLowerCase().startsWith("www.")) target = "http://" + target;
                replacement = link(target, TextUtils.isEmpty(text) ? target : text);
            }
            // quoteReplacement is needed because a URL may hold $ or \, which appendReplacement
            // would otherwise read as group references.
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        content = sb.toString();
        return this;
    }

    /**
     * Same shape as the image form of LINK_PATTERN, so the markup doUrl leaves in place is exactly
     * what this finds.
     */
    private static final Pattern IMAGE_PATTERN = Pattern.compile("!\\[([^\\]\\[]*)\\]\\(([^()\\s]+)\\)");

    /**
     * ![alt](url) → the picture itself, wrapped in an image: link so a tap opens it whole.
     */
    public MessageContentParser doImage() {
        Matcher m = IMAGE_PATTERN.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // The address is quote-escaped once and used for both the image: href and the src, so
            // a tap hands on the same address the picture was loaded from.
            String src = attr(m.group(2));
            String replacement = "<a href=\"image:" + src + "\"><img src=\"" + src + "\"></a>";
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        content = sb.toString();
        return this;
    }

    private static final Pattern GIFTBAG_PATTERN = Pattern.compile(
            "\\[giftbag\\]\\s*([^\\[\\]<>\\s]+)\\s*\\[/giftbag\\]", Pattern.CASE_INSENSITIVE);

    /**
     * [giftbag]ID[/giftbag] → &lt;giftbag&gt;ID&lt;/giftbag&gt;, which ContentTagHandler shows bold
     * and makes copy itself to the clipboard when tapped.
     */
    public MessageContentParser doGiftbagId() {
        Matcher m = GIFTBAG_PATTERN.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Whitespace inside the markers is dropped: "[giftbag] AB12 [/giftbag]" becomes
            // "<giftbag>AB12</giftbag>". An id that contains a space, a bracket or an angle
            // bracket stays as raw markup.
            String replacement = "<" + TAG_GIFTBAG + ">" + m.group(1) + "</" + TAG_GIFTBAG + ">";
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        content = sb.toString();
        return this;
    }

    private static final Pattern BOLD_PATTERN = Pattern.compile("\\*\\*(.+?)\\*\\*");

    public MessageContentParser doBold() {
        // The reluctant match pairs each ** with the next one: "**a** b **c**" gives two bold
        // runs, and a lone ** stays as typed. After doNewLine the text holds no line ends, so a
        // bold run can span a <br>.
        content = BOLD_PATTERN.matcher(content).replaceAll("<b>$1</b>");
        return this;
    }

    // indentation, marker, optional box, text (the line is already split at <br>)
    private static final Pattern TASK_PATTERN = Pattern.compile(
            "^((?:&nbsp;|[ \\t\\u00a0])*)[-*+][ \\t\\u00a0]+(?:\\[( |x|X)\\][ \\t\\u00a0]+)?(.*)$");

    /**
     * Each list line becomes [LIn]text[/LIn] with n the nesting level (1 for no indentation, one
     * more per two spaces or a tab, at most 3); a "[ ]" box becomes ☐ and "[x]" ☑.
     */
    public MessageContentParser doTaskList() {
        // The limit -1 keeps trailing empty pieces, so a message that ends in <br> keeps it when
        // the pieces are joined again.
        String[] lines = content.split("<br>", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            Matcher m = TASK_PATTERN.matcher(line);
            // A marker with nothing after it, such as "- ", is not a list item.
            if (m.matches() && m.group(3).trim().length() > 0) {
                // &nbsp; and a no-break space count as one column and a tab as two before the
                // level is worked out.
                String indent = m.group(1).replace("&nbsp;", " ").replace("\t", "  ").replace('\u00a0', ' ');
                // One level per two columns, capped at 3: no indent gives 1, three spaces give
                // 1+3/2=2, and four or more give 3. So "    - [x] done" becomes "[LI3]☑
                // done[/LI3]".
                int level = Math.min(3, 1 + indent.length() / 2);
                String box = "";
                if (m.group(2) != null) {
                    box = " ".equals(m.group(2)) ? "\u2610 " : "\u2611 ";
                }
                line = "[LI" + level + "]" + box + m.group(3) + "[/LI" + level + "]";
            }
            // <br> is put back only between pieces, so the number of line breaks stays the same.
            if (i > 0) sb.append("<br>");
            sb.append(line);
        }
        content = sb.toString();
        return this;
    }

    /**
     * For GM messages: the GM back end sends some symbols as HTML entities (&amp;nbsp; &amp;quot;
     * and the like). banRawHtml escaped them too; this lets them show as the symbol again.
     */
    public MessageContentParser replaceSpecialSymbols() {
        // Only &amp; followed by one of these names, or by a numeric entity of up to six decimal
        // or five hex digits, and then ; is undone: "&amp;quot;" becomes "&quot;" while
        // "&amp;copy;" stays escaped. The step changes something only after banRawHtml has run.
        content = content.replaceAll("&amp;(nbsp|quot|apos|lt|gt|amp|#\\d{1,6}|#x[0-9a-fA-F]{1,5});", "&$1;");
        return this;
    }

    private static final Pattern COLOR_PATTERN = Pattern.compile(
            "\\[color=(#[0-9a-fA-F]{6}|[a-zA-Z]{3,20})\\](.*?)\\[/color\\]", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    public MessageContentParser doColor() {
        String before;
        // nested colours: replace inner ones first until nothing changes
        do {
            before = content;
            // Colours are either #RRGGBB or a word of 3 to 20 letters. Each pass pairs an opening
            // [color=...] with the nearest [/color] after it, across line breaks because of
            // DOTALL, and the loop repeats until a pass leaves the text unchanged.
            content = COLOR_PATTERN.matcher(content).replaceAll("<font color=\"$1\">$2</font>");
        } while (!before.equals(content));
        return this;
    }

    @Override
    public String toString() {
        return content;
    }

    private static String link(String target, String text) {
        // Only the href is quote-escaped; the link text is inserted as given.
        return "<a href=\"" + attr(target) + "\">" + text + "</a>";
    }

    private static String attr(String value) {
        return value.replace("\"", "&quot;");
    }

    /**
     * Colours the links of a parsed message: mentions (@name) in atColor without underline, other
     * links in LINK_COLOR (game 176: the user's own links in its dark blue).
     */
    public static void handleLinkStyle(Spannable spannable, String atColor, boolean fromUser) {
        if (spannable == null) return;
        // getSpans returns an array, so swapping and adding spans inside the loop does not disturb
        // the iteration.
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            // Spans that are no longer attached, or that cover no text, are skipped.
            if (start < 0 || end <= start) continue;
            String url = span.getURL() == null ? "" : span.getURL();
            int color;
            if (url.startsWith("@")) {
                // An atColor that Color.parseColor rejects, null included, falls back to
                // LINK_COLOR.
                try {
                    color = Color.parseColor(atColor);
                } catch (Exception e) {
                    color = LINK_COLOR;
                }
                // The URLSpan is replaced by a MentionSpan with the same range, URL and flags, so
                // the mention keeps its target but loses its underline.
                int flags = spannable.getSpanFlags(span);
                spannable.removeSpan(span);
                spannable.setSpan(new MentionSpan(url), start, end, flags);
            } else if (Constant.gameID == 176 && fromUser) {
                color = 0xff264064;
            } else {
                color = LINK_COLOR;
            }
            // Colour is set by a separate span laid over the link; its exclusive bounds keep text
            // added at either edge uncoloured.
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** A mention: a link without underline. */
    private static class MentionSpan extends URLSpan {
        MentionSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super applies the link colour and the underline; only the underline is switched off
            // afterwards.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Loads the pictures of &lt;img&gt; tags for one TextView. getDrawable answers at once with a
     * drawable that stays empty until AsyncImageLoader has the picture; the TextView is then laid
     * out again. A source without scheme is taken relative to
     * ChatResources.getResURL().
     */
    public static class ContentImageGetter implements Html.ImageGetter {
        /**
         * The view that is laid out again by refresh once a picture arrives, and whose text size
         * sets the emoji size.
         */
        private final TextView mTextView;
        /**
         * A value of 0 or less means no fixed size: emoji follow the text size and pictures are
         * scaled by boxFor.
         */
        private int mImageSize = -1;

        public ContentImageGetter(TextView textView) {
            mTextView = textView;
        }

        /** Shows every picture in a square of this many pixels (emoji in a quote). */
        public void setImageSize(int px) {
            mImageSize = px;
        }

        @Override
        public Drawable getDrawable(String source) {
            // The emoji: prefix is stripped before the source is resolved, and only emoji get the
            // text-height size.
            final boolean emoji = source != null && source.startsWith(EMOJI_SRC_PREFIX);
            final String url = resolve(emoji ? source.substring(EMOJI_SRC_PREFIX.length()) : source);
            final UrlDrawable drawable = new UrlDrawable();
            // Bounds set now reserve the space the ImageSpan takes until the picture loads; a
            // plain picture defaults to a square of ui2px(48).
            int side = emoji ? emojiSize() : (mImageSize > 0 ? mImageSize : ChatSystemUtils.ui2px(48));
            drawable.setBounds(0, 0, side, side);
            // A source that cannot be resolved keeps an empty drawable of this size that is never
            // filled.
            if (url == null) return drawable;
            // a cached picture comes back during this call, while Html is still building the text
            final boolean[] loading = {true};
            // The one-element array lets the callback see whether getDrawable has returned yet:
            // while the flag is true the bitmap is only stored, because the text is not in the
            // view yet; after that, refresh lays the view out again.
            AsyncImageLoader.getInstance().loadBitmap(url, new AsyncImageLoader.ImageCallback() {
                @Override
                public void onImageLoaded(String loadedUrl, Bitmap bitmap) {
                    // A failed load leaves the empty placeholder in place.
                    if (bitmap == null) return;
                    drawable.setBitmap(mTextView, bitmap, boxFor(bitmap, emoji));
                    if (!loading[0]) {
                        refresh(drawable);
                    }
                }
            });
            loading[0] = false;
            return drawable;
        }

        /** An emoji is as tall as a line of text, or setImageSize when given. */
        private int emojiSize() {
            if (mImageSize > 0) return mImageSize;
            // 1.25 times the text size and at least 1 pixel: 32px text gives a 40px emoji.
            return Math.max(1, Math.round(mTextView.getTextSize() * 1.25f));
        }

        /**
         * Returns {width, height} for the loaded bitmap.
         */
        private int[] boxFor(Bitmap bitmap, boolean emoji) {
            if (emoji) {
                int side = emojiSize();
                return new int[]{side, side};
            }
            if (mImageSize > 0) return new int[]{mImageSize, mImageSize};
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // A zero width or height gives a zero box and avoids dividing by zero.
            if (w <= 0 || h <= 0) return new int[]{0, 0};
            // emoji-sized pictures keep a text-like size, photos fit the bubble
            int max = Math.max(w, h) <= 160 ? ChatSystemUtils.ui2px(60) : ChatSystemUtils.ui2px(420);
            float scale = Math.min((float) max / w, (float) max / h);
            return new int[]{Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale))};
        }

        /** Lays the text out again if it still shows this drawable (the view may be recycled). */
        private void refresh(UrlDrawable drawable) {
            // Setting the same text again makes TextView measure its ImageSpans again with the
            // drawable's new bounds.
            CharSequence text = mTextView.getText();
            if (!(text instanceof Spanned)) return;
            Spanned spanned = (Spanned) text;
            for (ImageSpan span : spanned.getSpans(0, spanned.length(), ImageSpan.class)) {
                // Compared by identity: a recycled view whose text no longer holds this drawable
                // is left alone.
                if (span.getDrawable() == drawable) {
                    mTextView.setText(text);
                    return;
                }
            }
        }

        private static String resolve(String source) {
            if (TextUtils.isEmpty(source)) return null;
            // A source starting with // gets https.
            if (source.startsWith("//")) return "https:" + source;
            if (source.matches("(?i)^[a-z][a-z0-9+.-]*://.*")) return source;
            String base = ChatResources.getResURL();
            // Without a base URL a relative source cannot be loaded.
            if (base == null) return null;
            if (base.endsWith("/") && source.startsWith("/")) return base + source.substring(1);
            return base + source;
        }
    }

    /** Stand-in drawable for an &lt;img&gt; until its picture has loaded. */
    private static class UrlDrawable extends Drawable {
        /**
         * Null until the bitmap arrives; draw, setAlpha and setColorFilter do nothing until then.
         */
        private Drawable inner;

        /**
         * The outer bounds change too, so the ImageSpan takes the loaded size at the next layout.
         */
        void setBitmap(TextView view, Bitmap bitmap, int[] box) {
            inner = new BitmapDrawable(view.getResources(), bitmap);
            inner.setBounds(0, 0, box[0], box[1]);
            setBounds(0, 0, box[0], box[1]);
        }

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) inner.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
            if (inner != null) inner.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (inner != null) inner.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent, since the placeholder draws nothing and the picture may
            // contain transparency.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Handles the tags that Html does not know: &lt;giftbag&gt;ID&lt;/giftbag&gt; (from doGiftbagId)
     * becomes a bold, coloured id that copies itself to the clipboard when tapped.
     */
    public static class ContentTagHandler implements Html.TagHandler {
        private final Activity mActivity;

        public ContentTagHandler(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            // Html calls this for every tag it does not handle itself; every tag except giftbag is
            // ignored.
            if (!TAG_GIFTBAG.equalsIgnoreCase(tag)) return;
            if (opening) {
                // A zero-length SPAN_MARK_MARK span stays where the id begins while Html appends
                // the id's text after it.
                output.setSpan(new GiftbagMark(), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
                return;
            }
            GiftbagMark[] marks = output.getSpans(0, output.length(), GiftbagMark.class);
            if (marks.length == 0) return;
            // The last mark that getSpans returns is taken as the one this closing tag belongs to.
            GiftbagMark mark = marks[marks.length - 1];
            int start = output.getSpanStart(mark);
            // The mark is removed so that a later giftbag tag does not find it again.
            output.removeSpan(mark);
            int end = output.length();
            // An empty id, as in <giftbag></giftbag>, gets no spans.
            if (start < 0 || start >= end) return;
            String id = output.subSequence(start, end).toString();
            output.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            output.setSpan(new ForegroundColorSpan(GIFTBAG_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Three separate spans give the bold weight, GIFTBAG_COLOR and the copy action;
            // CopySpan leaves the drawing to the other two.
            output.setSpan(new CopySpan(mActivity, id), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        /**
         * A marker type with no content, found again by its class through getSpans.
         */
        private static class GiftbagMark {
        }
    }

    /** Copies its text to the clipboard when tapped. */
    private static class CopySpan extends ClickableSpan {
        private final Activity activity;
        private final String text;

        CopySpan(Activity activity, String text) {
            this.activity = activity;
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            // Falls back to Constant.activity when no Activity was given; with neither, the tap
            // does nothing.
            Activity a = activity != null ? activity : Constant.activity;
            if (a == null) return;
            ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) return;
            // The copied text is the id exactly as it was rendered inside the span.
            cm.setPrimaryClip(ClipData.newPlainText("giftbag", text));
            // A toast appears only when a copy_success message exists.
            String tip = ChatSystemUtils.getMessage("copy_success");
            if (!TextUtils.isEmpty(tip)) {
                XinydToastUtil.showMessage(a, tip);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // colour and weight come from the spans beside it
        }
    }

    /**
     * Touch listener of CSMessageContent. A press on a link colours it (changeURLColor), lifting the
     * finger on the same link opens it (onUrlClick with the link's text as description); mentions
     * only change colour. Other clickable text (giftbag ids) is clicked. Touches outside any link
     * are left to the view.
     */
    public static class ContentLinkHandler implements View.OnTouchListener {
        /**
         * A single listener serves all message views, so the pressed fields describe one press at
         * a time across views; touch events arrive on the main thread, which is also where
         * getInstance creates it.
         */
        private static ContentLinkHandler instance;

        /**
         * Set on ACTION_DOWN over a link and cleared by release; a non-null pressedView means a
         * press is in progress.
         */
        private TextView pressedView;
        private ClickableSpan pressedSpan;
        /**
         * Range of the pressed span, taken at press time and used for the colour change and for
         * the click description.
         */
        private int pressedStart;
        private int pressedEnd;

        public static ContentLinkHandler getInstance() {
            if (instance == null) {
                instance = new ContentLinkHandler();
            }
            return instance;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!(v instanceof TextView)) return false;
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            if (!(text instanceof Spanned)) return false;
            Spanned spanned = (Spanned) text;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // Any earlier press still pending, for example from a view that never got its
                    // UP, is uncoloured first.
                    release();
                    ClickableSpan span = spanAt(tv, spanned, event);
                    // Returning false when the press is not on a link leaves the touch to the
                    // TextView.
                    if (span == null) return false;
                    pressedView = tv;
                    pressedSpan = span;
                    pressedStart = spanned.getSpanStart(span);
                    pressedEnd = spanned.getSpanEnd(span);
                    color(true);
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (pressedView != tv) return false;
                    // Moving off the pressed link uncolours it and drops the press, so lifting the
                    // finger later does not click; the event is still consumed.
                    if (spanAt(tv, spanned, event) != pressedSpan) {
                        release();
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    if (pressedView != tv) return false;
                    // The press state is copied before release clears it, and the click fires only
                    // if the finger lifts over the same span.
                    ClickableSpan span = pressedSpan;
                    int start = pressedStart;
                    int end = pressedEnd;
                    boolean onSpan = spanAt(tv, spanned, event) == span;
                    release();
                    if (onSpan) {
                        click(tv, spanned, span, start, end);
                    }
                    return true;
                }
                case MotionEvent.ACTION_CANCEL: {
                    if (pressedView != tv) return false;
                    release();
                    return true;
                }
                default:
                    // Other actions, such as a second finger, are consumed only while this view
                    // holds a press.
                    return pressedView == tv;
            }
        }

        private void click(TextView tv, Spanned spanned, ClickableSpan span, int start, int end) {
            if (span instanceof URLSpan) {
                String url = ((URLSpan) span).getURL();
                // Mentions are never opened; they only change colour while pressed.
                if (url == null || url.startsWith("@")) return;
                // The description is the link's visible text, or empty when the stored range no
                // longer fits the current text.
                String des = start >= 0 && end <= spanned.length() && start < end
                        ? spanned.subSequence(start, end).toString() : "";
                if (tv instanceof CSMessageContent) {
                    ((CSMessageContent) tv).onUrlClick(url, des);
                } else {
                    // Outside CSMessageContent the span handles the click itself.
                    span.onClick(tv);
                }
            } else {
                span.onClick(tv);
            }
        }

        private void color(boolean pressed) {
            // Only URL links inside CSMessageContent are recoloured; giftbag ids keep their colour
            // while pressed.
            if (pressedView instanceof CSMessageContent && pressedSpan instanceof URLSpan) {
                String url = ((URLSpan) pressedSpan).getURL();
                if (url == null) url = "";
                // A failure while recolouring is logged and not thrown, so the touch still
                // completes.
                try {
                    ((CSMessageContent) pressedView).changeURLColor(pressed, url, pressedStart, pressedEnd);
                } catch (Exception e) {
                    XinydUtils.logE("ContentLinkHandler: " + e);
                }
            }
        }

        private void release() {
            // The link is uncoloured before the fields are cleared, because color reads them.
            if (pressedView != null) {
                color(false);
            }
            pressedView = null;
            pressedSpan = null;
        }

        private static ClickableSpan spanAt(TextView tv, Spanned spanned, MotionEvent event) {
            Layout layout = tv.getLayout();
            if (layout == null) return null;
            // Touch coordinates are moved into layout space by subtracting the padding and adding
            // the scroll.
            int x = (int) event.getX() - tv.getTotalPaddingLeft() + tv.getScrollX();
            int y = (int) event.getY() - tv.getTotalPaddingTop() + tv.getScrollY();
            // Touches above or below the text miss.
            if (y < 0 || y > layout.getHeight()) return null;
            int line = layout.getLineForVertical(y);
            // Touches beside the text of a line, such as to the right of a short last line, miss
            // even though getOffsetForHorizontal would snap them to the line's end.
            if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null;
            int offset = layout.getOffsetForHorizontal(line, x);
            // Every clickable span at the offset is collected; nested links return several.
            ClickableSpan[] spans = spanned.getSpans(offset, offset, ClickableSpan.class);
            if (spans.length == 0) return null;
            // the span that starts last is the innermost one
            ClickableSpan best = spans[0];
            for (ClickableSpan s : spans) {
                if (spanned.getSpanStart(s) > spanned.getSpanStart(best)) best = s;
            }
            return best;
        }
    }
}
