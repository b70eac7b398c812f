/*
 * Maps each message kind to the int that the platform's JSON and the message list use for it, and
 * maps an int back to a kind. fromIntValue scans values() in declaration order, returns the first
 * type whose int matches, and falls back to TEXT.
 */
package com.bravalio.platform.android.gmchatnew.model;

/**
 * Kind of a chat message. The int value is the message's "msg_type" in the platform's JSON and
 * the view type of its row in the message list; none is 100 (the list's refresh header) or -1
 * (a missing message).
 */
public enum MsgType {
    /** Plain text, typed by the player or written by the GM. */
    TEXT(1),
    /** A picture; the message carries an ImageMessage. */
    IMG(2),
    /** The player's answer to a form; the message carries a FormAnswerMessage. */
    FORM_ANSWER(3),
    /** A question picked from the question list; the message carries a QARepository. */
    QUESTION_ANSWER_REPLAY(4),
    /** A storyline choice; the message carries a QARepository. */
    STORYLINE_NEW_REPLY(5),
    /** A GM message that asks the player to rate the answer. */
    JUDGEMENT(6),
    /** A shared help-center article, named by its share id. */
    SHARE_HELP_CENTER(7),
    /** A shared gift bag, named by its share id. */
    SHARE_GIFTBAG(8),
    /** A shared info-center article, named by its share id. */
    SHARE_INFO_CENTER(9),
    /** A shared activity, named by its share id. */
    SHARE_ACTIVITY(10),
    /** The local "AI is replying" placeholder; never sent to or received from the platform. */
    AI_TEMP_TEXT(99);

    /**
     * fromIntValue relies on this value being unique per constant; with a duplicate, the later
     * constant could never be returned from an int.
     */
    private final int intValue;

    MsgType(int intValue) {
        this.intValue = intValue;
    }

    public int getIntValue() {
        return intValue;
    }

    /**
     * The type with the given int value; TEXT for a value no type has, so an unknown kind of
     * message from the platform still shows as text.
     */
    public static MsgType fromIntValue(int value) {
        // Example: 7 returns SHARE_HELP_CENTER and 99 returns AI_TEMP_TEXT, while 0 or 100 returns
        // TEXT. Each call walks a fresh copy of values().
        for (MsgType type : values()) {
            if (type.intValue == value) {
                return type;
            }
        }
        return TEXT;
    }
}
