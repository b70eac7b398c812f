/*
 * Describes the message that a chat message quotes, as an immutable value. It is built by the
 * constructor or by fromJson from the "ref_message" object, and toJson writes it back. The
 * constructor turns a null type into TEXT and null content into an empty string, so those two
 * getters never return null; only the share id may be null.
 */
package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.gmchatnew.model.MsgType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message that a chat message quotes: its kind, text, share id (for shared items), whether
 * the player wrote it, and its chat (message) id, which the quote view scrolls to when tapped.
 * <p>
 * JSON (the "ref_message" object of a chat message): "msg_type" (int, MsgType value),
 * "content" (string), "share_id" (string), "from_user" (boolean), "chat_id" (long).
 */
public class RefMessage {
    private final MsgType refMsgType;
    private final String content;
    private final String refShareId;
    private final boolean fromUser;
    /**
     * fromJson sets this to -1 when chat_id is absent.
     */
    private final long refChatId;

    /**
     * A null type is taken as TEXT, so the quote view can always switch on it.
     */
    public RefMessage(MsgType refMsgType, String content, String refShareId, boolean fromUser, long refChatId) {
        this.refMsgType = refMsgType == null ? MsgType.TEXT : refMsgType;
        this.content = content == null ? "" : content;
        this.refShareId = refShareId;
        this.fromUser = fromUser;
        this.refChatId = refChatId;
    }

    public MsgType getRefMsgType() {
        return refMsgType;
    }

    public String getContent() {
        return content;
    }

    /**
     * Id of the shared item for the SHARE_* types; null otherwise.
     */
    public String getRefShareId() {
        return refShareId;
    }

    public boolean isFromUser() {
        return fromUser;
    }

    public long getRefChatId() {
        return refChatId;
    }

    /**
     * Null when json is null.
     */
    public static RefMessage fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // A missing msg_type defaults to TEXT's int, and an unknown value also becomes TEXT
        // through fromIntValue. Example: {"msg_type":8,"share_id":"x"} yields SHARE_GIFTBAG with
        // share id "x", from_user false and chat id -1.
        return new RefMessage(MsgType.fromIntValue(json.optInt("msg_type", MsgType.TEXT.getIntValue())),
                json.optString("content", ""),
                json.isNull("share_id") ? null : json.optString("share_id"),
                json.optBoolean("from_user", false),
                json.optLong("chat_id", -1));
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", refMsgType.getIntValue());
            json.put("content", content);
            // A null share id is left out rather than written as JSON null, and fromJson reads the
            // absent key back as null.
            if (refShareId != null) {
                json.put("share_id", refShareId);
            }
            json.put("from_user", fromUser);
            json.put("chat_id", refChatId);
        } catch (JSONException e) {
            // put only throws for non-finite numbers, which these fields cannot hold.
        }
        return json;
    }
}
