/*
 * Mutable model of one chat message. fromJson builds it from a platform JSON object and hands the
 * nested quote, form answer, qa and image objects to their own fromJson. toJson writes the same
 * names back, leaving out null nested objects and a null key or share id. The temp id and send
 * status are set by the sending flow through setTempMsgId and startSend, and both make sure the
 * message has a client key before it goes out.
 */
package com.bravalio.platform.android.gmchatnew.model;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.message.FormAnswerMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.model.message.RefMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

/**
 * One message of the GM chat, sent by the player or received from the platform.
 * <p>
 * Ids: msgId is the platform's id, -1 until the platform has assigned one (a local message not
 * yet sent), -999 for the local "AI is replying" placeholder. tempMsgId numbers the player's own
 * messages locally (1, 2, 3...). key is the client key of a message the player sends: it is made
 * when the message gets its temp id and goes to the platform with it, so the reply can be matched
 * to the local message and the message can be resent.
 * <p>
 * Send status (local only): STATUS_NONE for received messages, STATUS_SENDING from startSend(),
 * then STATUS_SENT or STATUS_FAILED as the network code reports.
 * <p>
 * JSON, as exchanged with the platform (fromJson / toJson; absent fields take the defaults):
 * <ul>
 * <li>"msg_id" long, default -1</li>
 * <li>"key" string, the client key, default none</li>
 * <li>"send_time" long, seconds since the epoch, default 0</li>
 * <li>"msg_type" int, a MsgType value, default TEXT</li>
 * <li>"message" string, the raw text (markup read by MessageContentParser), default ""</li>
 * <li>"from_user" boolean, true when the player wrote it, default false</li>
 * <li>"ref_message" object, the quoted message (see RefMessage), default none</li>
 * <li>"share_id" string, the shared item of a SHARE_* message, default none</li>
 * <li>"show_solved" int, -1 when the message shows no helpful / not-helpful buttons, default -1</li>
 * <li>"translate_status" int, 3 when a translation is available, default 0</li>
 * <li>"translation" string, default ""</li>
 * <li>"form_answer" object (see FormAnswerMessage), "qa" object (see QARepository),
 * "image" object (see ImageMessage), each default none</li>
 * </ul>
 * The temp id and the send status are local and not in the JSON.
 */
public class ChatMessage {
    /**
     * Values of sendStatus. Every message built by fromJson keeps STATUS_NONE, since the JSON
     * carries no status.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_SENT = 2;
    public static final int STATUS_FAILED = 3;

    /**
     * msg_id, send_time, message, show_solved, translate_status and translation start at the same
     * values fromJson uses when those fields are absent.
     */
    private long msgId = -1;
    private long tempMsgId;
    private String key;
    private long sendTime;
    private MsgType msgType = MsgType.TEXT;
    private String message = "";
    private boolean fromUser;
    private RefMessage refMessage;
    private String shareId;
    private int showSolved = -1;
    private int translateStatus;
    private String translation = "";
    private FormAnswerMessage formAnswerMessage;
    private QARepository qaRepository;
    private ImageMessage imageMessage;
    /**
     * volatile so a status written on one thread is seen by readers on other threads without
     * locking.
     */
    private volatile int sendStatus = STATUS_NONE;

    public ChatMessage() {
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getTempMsgId() {
        return tempMsgId;
    }

    /**
     * Marks this as a local message of the player, and gives it a client key if it has none.
     */
    public void setTempMsgId(long tempMsgId) {
        this.tempMsgId = tempMsgId;
        // The key exists from the moment the local message is numbered, before startSend; a key
        // already present, for example one read by fromJson, is kept.
        ensureKey();
    }

    /**
     * The client key; null for a message that was never sent from here and came without one.
     */
    public String getKey() {
        return key;
    }

    /**
     * Seconds since the epoch.
     */
    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    /**
     * A null type is taken as TEXT.
     */
    public void setMsgType(MsgType msgType) {
        this.msgType = msgType == null ? MsgType.TEXT : msgType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    public boolean isFromUser() {
        return fromUser;
    }

    public void setFromUser(boolean fromUser) {
        this.fromUser = fromUser;
    }

    public RefMessage getRefMessage() {
        return refMessage;
    }

    public void setRefMessage(RefMessage refMessage) {
        this.refMessage = refMessage;
    }

    /**
     * The quote of this message, for a message that replies to it.
     */
    public RefMessage toRefMessage() {
        // The quote carries this message's type, raw text, share id, author flag and platform id;
        // a message not yet given an id by the platform is quoted with msgId -1.
        return new RefMessage(msgType, message, shareId, fromUser, msgId);
    }

    /**
     * Id of the shared item of a SHARE_* message; null otherwise.
     */
    public String getShareId() {
        return shareId;
    }

    public int getShowSolved() {
        return showSolved;
    }

    public int getTranslateStatus() {
        return translateStatus;
    }

    public String getTranslation() {
        return translation;
    }

    public void setFormAnswerMessage(FormAnswerMessage formAnswerMessage) {
        this.formAnswerMessage = formAnswerMessage;
    }

    public void setQaRepository(QARepository qaRepository) {
        this.qaRepository = qaRepository;
    }

    public ImageMessage getImageMessage() {
        return imageMessage;
    }

    public void setImageMessage(ImageMessage imageMessage) {
        this.imageMessage = imageMessage;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    /**
     * STATUS_SENT or STATUS_FAILED, set by the network code when the send ends.
     */
    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * Marks the message as being sent (its row shows the sending state); gives it a client key
     * if it has none.
     */
    public void startSend() {
        ensureKey();
        // The key is ensured before the status changes, so any message seen as sending already has
        // a key to go out with.
        sendStatus = STATUS_SENDING;
    }

    /**
     * synchronized so setTempMsgId and startSend running on different threads cannot create two
     * different keys; ensureKey never replaces a key once set.
     */
    private synchronized void ensureKey() {
        if (key == null) {
            // A random UUID in its 36-character text form, with hex digits grouped 8-4-4-4-12 by
            // hyphens.
            key = UUID.randomUUID().toString();
        }
    }

    /**
     * A message from its JSON (field names in the class comment); null when json is null.
     */
    public static ChatMessage fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ChatMessage msg = new ChatMessage();
        msg.msgId = json.optLong("msg_id", -1);
        // isNull is true both for a missing field and for JSON null, and both give a null key;
        // optString alone would turn JSON null into the text "null".
        msg.key = json.isNull("key") ? null : json.optString("key");
        msg.sendTime = json.optLong("send_time", 0);
        // msg_type is read as an int and mapped by MsgType.fromIntValue; when the field is absent,
        // the fallback is TEXT's own int value.
        msg.msgType = MsgType.fromIntValue(json.optInt("msg_type", MsgType.TEXT.getIntValue()));
        msg.message = json.optString("message", "");
        msg.fromUser = json.optBoolean("from_user", false);
        // optJSONObject gives null when the field is absent or not an object, and that null is
        // handed to the nested fromJson.
        msg.refMessage = RefMessage.fromJson(json.optJSONObject("ref_message"));
        msg.shareId = json.isNull("share_id") ? null : json.optString("share_id");
        msg.showSolved = json.optInt("show_solved", -1);
        msg.translateStatus = json.optInt("translate_status", 0);
        msg.translation = json.optString("translation", "");
        msg.formAnswerMessage = FormAnswerMessage.fromJson(json.optJSONObject("form_answer"));
        msg.qaRepository = QARepository.fromJson(json.optJSONObject("qa"));
        msg.imageMessage = ImageMessage.fromJson(json.optJSONObject("image"));
        return msg;
    }

    /**
     * The messages of a JSON array, skipping entries that are not objects; empty for null.
     */
    public static ArrayList<ChatMessage> fromJsonArray(JSONArray array) {
        ArrayList<ChatMessage> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject returns null for an entry that is not an object, and fromJson passes
            // that null on, so the loop drops it; [{...}, 5, {...}] gives two messages.
            ChatMessage msg = fromJson(array.optJSONObject(i));
            if (msg != null) {
                list.add(msg);
            }
        }
        return list;
    }

    /**
     * This message as JSON (field names in the class comment); fields without a value are left
     * out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // msg_id is always written, -1 included, so an unsent message still carries the field.
            json.put("msg_id", msgId);
            // A null key or share id is left out instead of written, so fromJson reading this JSON
            // back gets null again through isNull.
            if (key != null) {
                json.put("key", key);
            }
            json.put("send_time", sendTime);
            json.put("msg_type", msgType.getIntValue());
            json.put("message", message);
            json.put("from_user", fromUser);
            if (refMessage != null) {
                json.put("ref_message", refMessage.toJson());
            }
            if (shareId != null) {
                json.put("share_id", shareId);
            }
            json.put("show_solved", showSolved);
            json.put("translate_status", translateStatus);
            json.put("translation", translation);
            if (formAnswerMessage != null) {
                json.put("form_answer", formAnswerMessage.toJson());
            }
            if (qaRepository != null) {
                json.put("qa", qaRepository.toJson());
            }
            if (imageMessage != null) {
                json.put("image", imageMessage.toJson());
            }
        } catch (JSONException e) {
            // put only throws for non-finite numbers, which these fields cannot hold.
        }
        return json;
    }
}
