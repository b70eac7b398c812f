/*
 * Passes SDK results into the Unity game as UnitySendMessage calls on the game object named by
 * GAME_OBJECT, mapping a null status to "" and logging each message before sending it.
 */
package com.bravalio.platform.android;

import com.bravalio.platform.android.utils.XinydUtils;
import com.unity3d.player.UnityPlayer;

/**
 * Sends SDK results to the game through Unity's UnitySendMessage. The game keeps a game object
 * named GAME_OBJECT whose methods receive the messages.
 */
public class UnityCallBack {
    public static final String GAME_OBJECT = "PlatformSDK";
    public static final String METHOD_BIND_SOCIAL_ACCOUNT = "OnBindSocialAccount";

    /** status is the server's bind status, passed on as it came. */
    public static void bindSocialAccountCallback(String status) {
        sendMessage(METHOD_BIND_SOCIAL_ACCOUNT, status == null ? "" : status);
    }

    private static void sendMessage(String method, String message) {
        XinydUtils.logD("UnitySendMessage " + GAME_OBJECT + "." + method + ": " + message);
        // Throwable rather than Exception, so that a missing UnityPlayer class, which surfaces as
        // a NoClassDefFoundError, is caught as well.
        try {
            UnityPlayer.UnitySendMessage(GAME_OBJECT, method, message);
        } catch (Throwable e) {
            // Without the Unity player (a host that is not a Unity game) the message is lost.
            XinydUtils.logE("UnitySendMessage failed: " + e);
        }
    }
}
