/*
 * Keeps the emoji groups and which one is current, as static state shared by the emoji panel.
 * setGroups rebuilds the list and resets the index to 0 without firing curGroupChanged, so views
 * must re-read after it. changeCurGroupAt moves the index and fires the LiveData, which the emoji
 * grid observes. findEmoji searches every group in list order.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.livedata.LiveData;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * The emoji groups of the chat (one tab each) and the one the panel shows. The groups come from
 * the platform: the first page of an opened chat carries them ("emoji_groups", passed to setGroups
 * by NetWorkRequestUtils.pullMessage). Used on the main thread.
 */
public class EmojiConfig {
    /**
     * List order is tab order; the group indexes used by the other methods point into this list.
     */
    private static final ArrayList<EmojiGroup> groups = new ArrayList<>();
    private static int curGroupIndex = 0;

    /** Fires the new current group index whenever changeCurGroupAt is called. */
    public static final LiveData<Integer> curGroupChanged = new LiveData<>();

    /**
     * Replaces the groups with those of a JSON array of EmojiGroup objects (see EmojiGroup) and
     * makes the first one current; null empties them.
     */
    public static void setGroups(JSONArray list) {
        groups.clear();
        // The index is reset even when the list is null, so it never points past the emptied list.
        curGroupIndex = 0;
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            // Entries that EmojiGroup.fromJson rejects are skipped, so later groups move up; a
            // three-entry array with an invalid middle entry yields two groups, at indexes 0 and
            // 1.
            EmojiGroup group = EmojiGroup.fromJson(list.optJSONObject(i));
            if (group != null) {
                groups.add(group);
            }
        }
    }

    public static int getGroupNum() {
        return groups.size();
    }

    /**
     * Null for an index out of range.
     */
    public static EmojiGroup getEmojiGroupAt(int index) {
        if (index < 0 || index >= groups.size()) {
            return null;
        }
        return groups.get(index);
    }

    public static int getCurGroupIndex() {
        return curGroupIndex;
    }

    /**
     * Makes the group at index current (an index out of range is ignored) and fires
     * curGroupChanged, also when it already was.
     */
    public static void changeCurGroupAt(int index) {
        // An out-of-range index leaves the index unchanged and does not fire curGroupChanged.
        if (index < 0 || index >= groups.size()) {
            return;
        }
        curGroupIndex = index;
        curGroupChanged.setValue(index);
    }

    /**
     * The emoji with this code in any group; null when there is none.
     */
    public static EmojiGroup.Emoji findEmoji(String code) {
        if (code == null) {
            return null;
        }
        // Groups and emoji are searched in list order, so with a code repeated across groups the
        // first one found wins.
        for (EmojiGroup group : groups) {
            for (EmojiGroup.Emoji emoji : group.getEmojiList()) {
                if (code.equals(emoji.getCode())) {
                    return emoji;
                }
            }
        }
        return null;
    }
}
