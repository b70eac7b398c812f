/*
 * Holds static settings of the open chat that the views and form links read directly. The chat
 * start writes the public fields. The two getters turn an unset value into an empty one, so
 * readers never see null.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import org.json.JSONObject;

/**
 * Settings of the open chat that its views read; the chat start fills them from the game and the
 * platform. Defaults are neutral values that keep the views working before that.
 */
public class ChatConst {

    /** Text colour (and, for later use, other style) of a chat bubble. */
    public static class Bubble {
        /**
         * ARGB colour used for the text of the bubble.
         */
        private final int textColor;

        public Bubble(int textColor) {
            this.textColor = textColor;
        }

        public int getTextColor() {
            return textColor;
        }
    }

    /** The player's name shown in quotes of the player's messages. */
    public static String avatarName = "";
    /** Bubble of the player's messages: dark text, so the light fill keeps the quote line readable. */
    public static Bubble userBubble = new Bubble(0xFF222222);
    /** Bubble of the GM's messages: dark text. */
    public static Bubble gmbubble = new Bubble(0xFF222222);
    /** The player's channel, put into form links as {channel}. */
    public static String channel = "";
    /** The player's game server id, put into form links as {server_id}. */
    public static String serverId = "";
    /** The game's price information, put URL-encoded into form links as {price_info}. */
    public static JSONObject priceInfo = new JSONObject();

    /**
     * Never null.
     */
    public static String getAvatarName() {
        return avatarName == null ? "" : avatarName;
    }

    /**
     * Never null: an empty object when none was set.
     */
    public static JSONObject getPriceInfo() {
        // When unset, a fresh object is returned on each call, so changes made to it are not kept.
        return priceInfo == null ? new JSONObject() : priceInfo;
    }
}
