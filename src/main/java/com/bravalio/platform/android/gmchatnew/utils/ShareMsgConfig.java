/*
 * Keeps a static map from share kind plus id to the ShareMessage the chat shows for it.
 * setShareList rebuilds the whole map from a JSON array, and getShareResByMessage looks entries up
 * through the same keyOf key; both are synchronized on the class, so a lookup never sees a
 * half-filled map.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The items a chat message can share (help-center articles, gift bags, info-center articles,
 * activities), by kind and id, with the text the chat shows for them. The chat start fills it
 * from the platform with setShareList.
 */
public class ShareMsgConfig {
    private static final HashMap<String, ShareMessage> shares = new HashMap<>();

    /**
     * Replaces the items with those of a JSON array of objects {"msg_type": int (a SHARE_* MsgType
     * value), "id": string, "content": string}; null empties it.
     */
    public static synchronized void setShareList(JSONArray list) {
        // Cleared first, so items that are not in the new array disappear; a null array leaves the
        // map empty.
        shares.clear();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not objects, or have no id or a null id, are skipped.
            if (item == null || item.isNull("id")) {
                continue;
            }
            // A missing msg_type is read as -1 before MsgType.fromIntValue maps it.
            MsgType type = MsgType.fromIntValue(item.optInt("msg_type", -1));
            String id = item.optString("id");
            // A later item with the same kind and id overwrites an earlier one; missing content
            // becomes the empty string.
            shares.put(keyOf(type, id), new ShareMessage(id, item.optString("content", "")));
        }
    }

    /**
     * The shared item of this kind and id; null when unknown.
     */
    public static synchronized ShareMessage getShareResByMessage(MsgType type, String shareId) {
        if (type == null || shareId == null) {
            return null;
        }
        return shares.get(keyOf(type, shareId));
    }

    private static String keyOf(MsgType type, String id) {
        // A kind whose int value is 3 and id "42" give "3:42", so the same id under two kinds
        // gives two different keys.
        return type.getIntValue() + ":" + id;
    }
}
