/*
 * Builds the text-entry field for the chat input row and keeps its contents within limits.
 * initView styles the field once, choosing layout params, padding, text size, colors, background
 * and font by Constant.gameID. It then installs an emoji filter for most game IDs, a TextWatcher,
 * two MsgListViewModel observers and a focus listener. The watcher reports each edit's length to a
 * bound InputLayout and an optional listener, and rolls back any edit that pushes the text past
 * five lines. Both collaborators start null and are attached later through bindInputLayout and
 * setAfterTextChangedListener; until then the watcher skips them.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All styling is applied in code, and the only constructor takes just a Context, so the view is
 * created programmatically rather than inflated from XML.
 */
public class InputEditText extends AppCompatEditText {
    /**
     * Layout params chosen by initView's switch. Every branch assigns a fresh instance, and they
     * are applied to this view with setLayoutParams inside the branch.
     */
    LinearLayout.LayoutParams lp;
    /**
     * Receives the text length after each edit through changeToolStatus. It stays null until
     * bindInputLayout is called, and the watcher checks for null before using it.
     */
    private InputLayout mInputLayout;
    /**
     * Optional callback that gets the full text as a String after each edit. It is null-checked in
     * the watcher.
     */
    private AfterTextChangedListener afterTextChangedListener;

    /**
     * Runs initView immediately, so styling, filters, watcher and observers are all in place
     * before the view is returned.
     */
    public InputEditText(Context context) {
        super(context);
        initView();
    }

    /**
     * Every branch of the switch ends with break, so exactly one style set is applied, and the
     * default case covers any game ID not listed. Constant.activity must be non-null before this
     * runs, because several branches load fonts from its assets.
     */
    private void initView() {

        // This default hint remains for branches that never call setHint (133, 141, 176 and
        // default). The common 93/97/169 layout clears it to an empty string.
        setHint(ChatSystemUtils.getMessage("placeholder"));
        // Sizes come from ChatSystemUtils.ui2px, and text sizes are applied with COMPLEX_UNIT_PX,
        // so each ui2px result is used directly as a pixel count.
        switch (Constant.gameID) {
            case 144:
            case 168:
            case 173:
                // A width of 0 with weight 1 makes the field take whatever horizontal space the
                // parent LinearLayout leaves after its other children.
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1.0f;
                lp.gravity = Gravity.BOTTOM;
                // These flags ask the IME not to switch to its fullscreen extract editor, so the
                // field itself stays visible while typing.
                setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
                int margin36 = ChatSystemUtils.ui2px(36);
                int sideMargin = ChatSystemUtils.ui2px(30);
                int horizontalPadding = ChatSystemUtils.ui2px(22);
                int verticalPadding = ChatSystemUtils.ui2px(9);
                // Margins are top and bottom 36 and right 30 (all through ui2px), with no left
                // margin.
                lp.setMargins(0, margin36, sideMargin, margin36);
                setLayoutParams(lp);
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                setMaxLines(5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(28));
                setTextColor(0xFFDDDBC9);
                setBackground(ChatSystemUtils.getLocalDrawable("dino_chat_input_bg"));
                setHint(ChatSystemUtils.getMessage("placeholder"));
                setHintTextColor(0xFF626156);
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ChatSystemUtils.ui2px(58));
                // The font is loaded from the activity's assets on every construction. The same
                // asset path is used again by case 174.
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf"));
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
            case 93:
            case 97:
            case 169:
                // This branch picks between two layouts. The common one uses a fixed width of 748,
                // padding 10, no minimum height and an empty hint. The other uses width 868, a
                // left margin of 30, a minimum height of 86, padding 15 and the placeholder hint.
                if (GMChatSystem.getInstance().isCommon()) {
                    lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(748), LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.BOTTOM;
                    int padding = ChatSystemUtils.ui2px(10);
                    // Only the exact language string "ar_SA" switches text to right-to-left. Other
                    // Arabic locales keep the default direction.
                    if (Constant.language.equals("ar_SA")) {
                        setTextDirection(TEXT_DIRECTION_RTL);
                    }
                    setLayoutParams(lp);
                    setMaxLines(8);
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(38));
                    setHintTextColor(0xFF818181);
                    setTextColor(0xFFF2E6C0);
                    setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_edit_bg"));
                    setPadding(padding, padding, padding, padding);
                    // Overrides the placeholder set at the top of initView, so the common layout
                    // shows no hint.
                    setHint("");
                    setFocusable(true);
                    setFocusableInTouchMode(true);
                } else {
                    // Uses a fixed width instead of a weight, so this field does not stretch with
                    // the parent's free space.
                    lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(868), LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(ChatSystemUtils.ui2px(30), 0, 0, 0);
                    lp.gravity = Gravity.BOTTOM;
                    setMinimumHeight(ChatSystemUtils.ui2px(86));
                    int padding = ChatSystemUtils.ui2px(15);
                    if (Constant.language.equals("ar_SA")) {
                        setTextDirection(TEXT_DIRECTION_RTL);
                    }
                    setLayoutParams(lp);
                    setMaxLines(8);
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(38));
                    setHintTextColor(0xFF818181);
                    setTextColor(0xFFF2E6C0);
                    setBackground(ChatSystemUtils.getLocalDrawable("mafia_ai_input_bg"));
                    setPadding(padding, padding, padding, padding);
                    setHint(ChatSystemUtils.getMessage("placeholder"));
                    setFocusable(true);
                    setFocusableInTouchMode(true);
                }

                break;
            case 133:
                // The locals sideMargin, horizontalPadding and verticalPadding come from case 144.
                // Branches that reuse them must assign them first, as this one does with
                // sideMargin.
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1.0f;
                lp.gravity = Gravity.BOTTOM;
                int margin27 = ChatSystemUtils.ui2px(27);
                // sideMargin is declared in case 144. Java scopes a switch block's locals across all
                // cases, but each case has to assign them itself.
                sideMargin = ChatSystemUtils.ui2px(25);
                // Declared here and reassigned by case 141, which falls under the same
                // switch-block scope.
                int paddingSize = ChatSystemUtils.ui2px(20);
                lp.setMargins(sideMargin, 0, sideMargin, margin27);
                setLayoutParams(lp);
                setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
                setMaxLines(8);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
                setTextColor(Color.WHITE);
                setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_edittext_bg"));
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ChatSystemUtils.ui2px(85));
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf"));
                // Drops the font's extra top and bottom spacing, so only the padding of 20 and the
                // minimum height of 85 set the field's vertical size.
                setIncludeFontPadding(false);
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
            case 138:
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1.0f;
                lp.gravity = Gravity.BOTTOM;
                setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
                // Declared here and reused by cases 170, 174 and 175, each of which assigns its
                // own value before use.
                int verticalMargin = ChatSystemUtils.ui2px(28);
                sideMargin = ChatSystemUtils.ui2px(42);
                horizontalPadding = ChatSystemUtils.ui2px(36);
                verticalPadding = ChatSystemUtils.ui2px(32);
                lp.setMargins(0, verticalMargin, sideMargin, verticalMargin);
                setLayoutParams(lp);
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                setMaxLines(5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(46));
                setTextColor(Color.DKGRAY);
                setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_input_bg"));
                setHint(ChatSystemUtils.getMessage("placeholder"));
                setHintTextColor(0xFFBCB3C2);
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ChatSystemUtils.ui2px(108));
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
            case 141:
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1.0f;
                // Padding is 20 on the sides and 12 on top and bottom. This branch sets no gravity
                // on either the params or the text.
                int padding12 = ChatSystemUtils.ui2px(12);
                paddingSize = ChatSystemUtils.ui2px(20);
                setLayoutParams(lp);
                setPadding(paddingSize, padding12, paddingSize, padding12);
                setMaxLines(5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
                setTextColor(0xFF311706);
                setHintTextColor(0xFFA3A3A3);
                // A plain color fill replaces any drawable background, so this branch has no named
                // drawable to load.
                setBackgroundColor(Color.parseColor("#c2b5a1"));
                setMinimumHeight(ChatSystemUtils.ui2px(80));
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
            case 170:
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1.0f;
                lp.gravity = Gravity.BOTTOM;
                verticalMargin = ChatSystemUtils.ui2px(28);
                sideMargin = ChatSystemUtils.ui2px(30);
                horizontalPadding = ChatSystemUtils.ui2px(36);
                verticalPadding = ChatSystemUtils.ui2px(32);
                lp.setMargins(0, verticalMargin, sideMargin, verticalMargin);
                setLayoutParams(lp);
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                setMaxLines(5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(40));
                setTextColor(Color.DKGRAY);
                setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_input_bg"));
                setHint(ChatSystemUtils.getMessage("placeholder"));
                setHintTextColor(0xFFCDC2CE);
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ChatSystemUtils.ui2px(108));
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
            case 176:
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1.0f;
                lp.gravity = Gravity.BOTTOM;
                // Margins are top 35 and bottom 65 with no side margins, and this branch never
                // calls setHint, so the initial placeholder stays.
                lp.setMargins(0, ChatSystemUtils.ui2px(35), 0, ChatSystemUtils.ui2px(65));
                setLayoutParams(lp);
                setMaxLines(5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/police_head.otf"));
                setTextColor(0xFF264064);
                setHintTextColor(0xFF7A8494);
                setBackground(ChatSystemUtils.getLocalDrawable("pw_gm_input_edit_bg"));
                setFocusable(true);
                setFocusableInTouchMode(true);
                setMinimumHeight(ChatSystemUtils.ui2px(94));
                setPadding(ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(25));
                break;
            case 174:
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1.0f;
                lp.gravity = Gravity.BOTTOM;
                verticalMargin = ChatSystemUtils.ui2px(19);
                sideMargin = ChatSystemUtils.ui2px(35);
                horizontalPadding = ChatSystemUtils.ui2px(22);
                verticalPadding = ChatSystemUtils.ui2px(9);
                lp.setMargins(0, verticalMargin, sideMargin, verticalMargin);
                setLayoutParams(lp);
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                setMaxLines(5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(28));
                setTextColor(0xFFDDDBC9);
                // This background is built in code rather than loaded by name: a solid fill with
                // corners rounded to ui2px(5).
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(0xFF3E3B37);
                gradientDrawable.setCornerRadius(ChatSystemUtils.ui2px(5));
                setBackground(gradientDrawable);
                setHint(ChatSystemUtils.getMessage("placeholder"));
                setHintTextColor(0xFF777166);
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ChatSystemUtils.ui2px(62));
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf"));
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;

            case 175:
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1.0f;
                lp.gravity = Gravity.BOTTOM;
                verticalMargin = ChatSystemUtils.ui2px(28);
                sideMargin = ChatSystemUtils.ui2px(30);
                horizontalPadding = ChatSystemUtils.ui2px(36);
                verticalPadding = ChatSystemUtils.ui2px(32);
                lp.setMargins(0, verticalMargin, sideMargin, verticalMargin);
                setLayoutParams(lp);
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                setMaxLines(5);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(40));
                setTextColor(Color.DKGRAY);
                setBackground(ChatSystemUtils.getLocalDrawable("ft_chat_input_bg"));
                setHint(ChatSystemUtils.getMessage("placeholder"));
                setHintTextColor(0xFFCDC2CE);
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(ChatSystemUtils.ui2px(108));
                setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/PoetsenOne-Regular.ttf"));
                setIncludeFontPadding(false);
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
            default:
                // The fallback layout, used for every game ID without its own case.
                lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1.0f;
                lp.gravity = Gravity.BOTTOM;
                int margin = ChatSystemUtils.ui2px(40);
                verticalPadding = ChatSystemUtils.ui2px(9);
                horizontalPadding = ChatSystemUtils.ui2px(20);
                // Side margins mirror with the language. For ar_SA the left margin is 10 and the
                // right is 32 (both through ui2px); otherwise the left is 32 and the right is 10.
                // The vertical margins stay at 40 either way.
                if (Constant.language.equals("ar_SA")) {
                    lp.setMargins(ChatSystemUtils.ui2px(10), margin, ChatSystemUtils.ui2px(32), margin);
                    setTextDirection(TEXT_DIRECTION_RTL);
                } else {
                    lp.setMargins(ChatSystemUtils.ui2px(32), margin, ChatSystemUtils.ui2px(10), margin);
                }
                setLayoutParams(lp);
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                setMaxLines(8);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
                setTextColor(0xFFA3A3A3);
                setHintTextColor(0xFFA3A3A3);
                setBackgroundColor(Color.parseColor("#151313"));
                setFocusable(true);
                setFocusableInTouchMode(true);
                break;
        }
        // Game IDs 138, 170 and 175 get no emoji filter. For every other ID, setFilters installs a
        // one-element filter array.
        if (Constant.gameID != 138 && Constant.gameID != 170 && Constant.gameID != 175)
            setFilters(new InputFilter[]{new EmojiInputFilter()});
        // The watcher is registered once here, and afterTextChanged temporarily removes and
        // re-adds it while restoring text.
        addTextChangedListener(textWatcher);
        // Appends or inserts pushed text at the cursor through addText, so the watcher sees the
        // change and the five-line check applies to it.
        MsgListViewModel.addInputText.observe(new Observer<String>() {
            @Override
            public void onChanged(String text) {
                addText(text);
            }
        });
        // Replaces the whole content. This also passes through the watcher, so a value longer than
        // five lines is rolled back to the text shown before it.
        MsgListViewModel.setInputText.observe(new Observer<String>() {
            @Override
            public void onChanged(String s) {
                setText(s);
            }
        });
        // Only gaining focus does anything beyond logging: it asks GMChatSystem to show the
        // keyboard. Losing focus does not hide it here.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                XinydUtils.logD("onFocusChange -> " + hasFocus);
                if (hasFocus) {
                    GMChatSystem.getInstance().showKeyboard();
                }
            }
        });
    }

    /**
     * Inserts at the cursor when it sits inside the text and appends otherwise. For "abc" with the
     * cursor at 1, inserting "Z" gives "aZbc". With the cursor at 3 (the end) or -1 (no
     * selection), the text is appended, giving "abcZ".
     */
    private void addText(String text) {
        int index = getSelectionStart();
        Editable editable = getEditableText();
        // An index equal to the length falls into the append branch, which gives the same result
        // as inserting at the end.
        if (index < 0 || index >= editable.length()) {
            editable.append(text);
        } else {
            editable.insert(index, text);
        }
    }

    /**
     * Inner class, so each instance holds a reference to its InputEditText. initView creates one
     * instance per field.
     */
    class EmojiInputFilter implements InputFilter {
        /**
         * An alternation of single characters and character ranges. Entries written as surrogate
         * pairs match characters outside the Basic Multilingual Plane as two UTF-16 chars.
         */
        private String emojiCodes = "[\u00a9]|[\u00ae]|[\u203c]|[\u2049]|[\u2122]|[\u2139]|[\u2194-\u2199]|[\u21a9-\u21aa]|[\u231a-\u231b]|[\u2328]|[\u23cf]|[\u23e9-\u23f3]|[\u23f8-\u23fa]|[\u24c2]|[\u25aa-\u25ab]|[\u25b6]|[\u25c0]|[\u25fb-\u25fe]|[\u2600-\u2604]|[\u260e]|[\u2611]|[\u2614-\u2615]|[\u2618]|[\u261d]|[\u2620]|[\u2622-\u2623]|[\u2626]|[\u262a]|[\u262e-\u262f]|[\u2638-\u263a]|[\u2640]|[\u2642]|[\u2648-\u2653]|[\u265f-\u2660]|[\u2663]|[\u2665-\u2666]|[\u2668]|[\u267b]|[\u267e-\u267f]|[\u2692-\u2697]|[\u2699]|[\u269b-\u269c]|[\u26a0-\u26a1]|[\u26a7]|[\u26aa-\u26ab]|[\u26b0-\u26b1]|[\u26bd-\u26be]|[\u26c4-\u26c5]|[\u26c8]|[\u26ce-\u26cf]|[\u26d1]|[\u26d3-\u26d4]|[\u26e9-\u26ea]|[\u26f0-\u26f5]|[\u26f7-\u26fa]|[\u26fd]|[\u2702]|[\u2705]|[\u2708-\u270d]|[\u270f]|[\u2712]|[\u2714]|[\u2716]|[\u271d]|[\u2721]|[\u2728]|[\u2733-\u2734]|[\u2744]|[\u2747]|[\u274c]|[\u274e]|[\u2753-\u2755]|[\u2757]|[\u2763-\u2764]|[\u2795-\u2797]|[\u27a1]|[\u27b0]|[\u27bf]|[\u2934-\u2935]|[\u2b05-\u2b07]|[\u2b1b-\u2b1c]|[\u2b50]|[\u2b55]|[\u3030]|[\u303d]|[\u3297]|[\u3299]|[\ud83c\udc04]|[\ud83c\udccf]|[\ud83c\udd70-\ud83c\udd71]|[\ud83c\udd7e-\ud83c\udd7f]|[\ud83c\udd8e]|[\ud83c\udd91-\ud83c\udd9a]|[\ud83c\ude01-\ud83c\ude02]|[\ud83c\ude1a]|[\ud83c\ude2f]|[\ud83c\ude32-\ud83c\ude3a]|[\ud83c\ude50-\ud83c\ude51]|[\ud83c\udf00-\ud83c\udf21]|[\ud83c\udf24-\ud83c\udf93]|[\ud83c\udf96-\ud83c\udf97]|[\ud83c\udf99-\ud83c\udf9b]|[\ud83c\udf9e-\ud83c\udff0]|[\ud83c\udff3-\ud83c\udff5]|[\ud83c\udff7-\ud83c\udffa]|[\ud83d\udc00-\ud83d\udcfd]|[\ud83d\udcff-\ud83d\udd3d]|[\ud83d\udd49-\ud83d\udd4e]|[\ud83d\udd50-\ud83d\udd67]|[\ud83d\udd6f-\ud83d\udd70]|[\ud83d\udd73-\ud83d\udd7a]|[\ud83d\udd87]|[\ud83d\udd8a-\ud83d\udd8d]|[\ud83d\udd90]|[\ud83d\udd95-\ud83d\udd96]|[\ud83d\udda4-\ud83d\udda5]|[\ud83d\udda8]|[\ud83d\uddb1-\ud83d\uddb2]|[\ud83d\uddbc]|[\ud83d\uddc2-\ud83d\uddc4]|[\ud83d\uddd1-\ud83d\uddd3]|[\ud83d\udddc-\ud83d\uddde]|[\ud83d\udde1]|[\ud83d\udde3]|[\ud83d\udde8]|[\ud83d\uddef]|[\ud83d\uddf3]|[\ud83d\uddfa-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udec5]|[\ud83d\udecb-\ud83d\uded2]|[\ud83d\uded5-\ud83d\uded7]|[\ud83d\udee0-\ud83d\udee5]|[\ud83d\udee9]|[\ud83d\udeeb-\ud83d\udeec]|[\ud83d\udef0]|[\ud83d\udef3-\ud83d\udefc]|[\ud83d\udfe0-\ud83d\udfeb]|[\ud83e\udd0c-\ud83e\udd3a]|[\ud83e\udd3c-\ud83e\udd45]|[\ud83e\udd47-\ud83e\udd78]|[\ud83e\udd7a-\ud83e\uddcb]|[\ud83e\uddcd-\ud83e\uddff]|[\ud83e\ude70-\ud83e\ude74]|[\ud83e\ude78-\ud83e\ude7a]|[\ud83e\ude80-\ud83e\ude86]|[\ud83e\ude90-\ud83e\udea8]|[\ud83e\udeb0-\ud83e\udeb6]|[\ud83e\udec0-\ud83e\udec2]";
        /**
         * Compiled once per filter instance, not once per keystroke.
         */
        private Pattern pattern = Pattern.compile(emojiCodes, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            // find() succeeds on a match anywhere in source, so one hit is enough to reject the
            // whole insertion.
            if (matcher.find()) {
                return "";
            }
            return null;
        }
    }


    /**
     * Kept in a field so afterTextChanged can pass itself to removeTextChangedListener and
     * addTextChangedListener while restoring text.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        // Snapshot of the text before the current edit, used as the rollback target. It starts
        // empty, so a first edit that already exceeds five lines clears the field.
        private String previousText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Captured before every change, so it always holds the text from just before the edit
            // now in progress.
            previousText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length is reported before the line check runs.
            int len = s.length();
            // Both collaborators are optional and are checked for null on every edit.
            if (mInputLayout != null) {
                mInputLayout.changeToolStatus(len);
            }
            if (afterTextChangedListener != null) {
                afterTextChangedListener.afterTextChanged(s.toString());
            }
            // Revert to the previous text once the input grows past five lines
            if (getLineCount() > 5) {
                // Detaching first keeps setText from re-entering this watcher. Re-entry would
                // overwrite previousText with the oversized text and notify the layout and
                // listener a second time.
                removeTextChangedListener(this);
                // The five-line threshold here is fixed, whatever setMaxLines value initView chose
                // (5 or 8). A field allowed 8 visible lines still rolls back on its sixth line.
                setText(previousText);
                // Places the cursor after the restored text, so typing continues at the end.
                setSelection(previousText.length());
                addTextChangedListener(this);
                // Sets the localized "send_length_limit" message on MsgListViewModel.alertString
                // after the rollback is complete.
                MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("send_length_limit"));
            }
        }
    };

    /**
     * Links the layout that receives the text length after each edit. Calling it again replaces
     * the previous binding.
     */
    public void bindInputLayout(InputLayout inputLayout) {
        mInputLayout = inputLayout;
    }

    /**
     * Sets the single listener notified after each edit, replacing any earlier one. Passing null
     * turns notifications off.
     */
    public void setAfterTextChangedListener(AfterTextChangedListener listener) {
        afterTextChangedListener = listener;
    }

    /**
     * Receives the full current text as a String, after the length has been sent to the bound
     * InputLayout and before the five-line check.
     */
    public interface AfterTextChangedListener {
        void afterTextChanged(String result);
    }
}
