/*
 * Holds one emoji-panel group parsed from JSON. fromJson walks the "emojis" array, keeps each
 * object entry that has a non-empty code as an Emoji, and builds an EmojiGroup whose icon and list
 * cannot change afterwards. Emoji and EmojiGroup are plain immutable values, and no state is
 * shared between instances.
 */
package com.bravalio.platform.android.gmchatnew.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One tab of the emoji panel: its icon and its emoji. Paths are relative to
 * ChatResources.getResURL().
 * <p>
 * JSON: {"icon": string, "emojis": [{"code": string, "image": string}, ...]}. An emoji's code is
 * the text put into the input (and found in messages); its image is the picture shown for it.
 */
public class EmojiGroup {

    public static class Emoji {
        private final String code;
        private final String image;

        public Emoji(String code, String image) {
            this.code = code;
            this.image = image;
        }

        public String getCode() {
            return code;
        }

        public String getImage() {
            return image;
        }
    }

    private final String icon;
    private final List<Emoji> emojiList;

    public EmojiGroup(String icon, List<Emoji> emojiList) {
        this.icon = icon == null ? "" : icon;
        // The list is copied before it is wrapped, so later changes to the caller's list do not
        // show through. A null emojiList throws here, so callers must pass at least an empty list.
        this.emojiList = Collections.unmodifiableList(new ArrayList<>(emojiList));
    }

    public String getIcon() {
        return icon;
    }

    public List<Emoji> getEmojiList() {
        return emojiList;
    }

    /**
     * Null when json is null; emoji without a code are left out.
     */
    public static EmojiGroup fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ArrayList<Emoji> list = new ArrayList<>();
        JSONArray emojis = json.optJSONArray("emojis");
        if (emojis != null) {
            for (int i = 0; i < emojis.length(); i++) {
                JSONObject e = emojis.optJSONObject(i);
                // Array entries that are not objects are skipped, as are objects whose code is
                // missing or empty. An entry with a code but no image keeps an empty image path.
                if (e == null || e.optString("code", "").isEmpty()) {
                    continue;
                }
                list.add(new Emoji(e.optString("code"), e.optString("image", "")));
            }
        }
        return new EmojiGroup(json.optString("icon", ""), list);
    }
}
