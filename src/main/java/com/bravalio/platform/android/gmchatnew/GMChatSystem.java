package com.bravalio.platform.android.gmchatnew;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.utils.XinydUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The GM chat as a whole: its mode, the jumps it hands to the game, the keyboard of its input.
 */
public class GMChatSystem {
    /** Method of the game object UnityCallBack.GAME_OBJECT that receives jumps from the chat. */
    public static final String METHOD_JUMP_TO_GAME = "OnGMChatJumpToGame";

    private static GMChatSystem instance;

    /** true: a human GM answers; false: the AI assistant answers. Set by the chat start. */
    private volatile boolean common = true;

    private GMChatSystem() {
    }

    public static synchronized GMChatSystem getInstance() {
        if (instance == null) {
            instance = new GMChatSystem();
        }
        return instance;
    }

    /**
     * True in the ordinary human-GM mode, false in the AI-assistant mode.
     */
    public boolean isCommon() {
        return common;
    }

    /**
     * Sets the mode: true for a human GM, false for the AI assistant.
     */
    public void setCommon(boolean common) {
        this.common = common;
    }

    /**
     * Hands a jump to the game: UnitySendMessage to UnityCallBack.GAME_OBJECT, method
     * METHOD_JUMP_TO_GAME, with the JSON text {"action": action, "id": id, "key": key}
     * (for a "goto:" link in a message: action "goto", id -1, key the link's key).
     */
    public static void jumpToGame(String action, int id, String key) {
        JSONObject json = new JSONObject();
        try {
            json.put("action", action == null ? "" : action);
            json.put("id", id);
            json.put("key", key == null ? "" : key);
        } catch (JSONException e) {
            // put only throws for non-finite numbers.
        }
        String message = json.toString();
        XinydUtils.logD("jumpToGame -> " + message);
        try {
            UnityPlayer.UnitySendMessage(UnityCallBack.GAME_OBJECT, METHOD_JUMP_TO_GAME, message);
        } catch (Throwable e) {
            // Without the Unity player (a host that is not a Unity game) the jump is lost.
            XinydUtils.logE("jumpToGame failed: " + e);
        }
    }

    /**
     * Shows the soft keyboard for the view that has the focus in Constant.activity's window (the
     * chat's input when the player taps it). Does nothing when no view has the focus.
     */
    public void showKeyboard() {
        final Activity activity = Constant.activity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final View focused = activity.getCurrentFocus();
                if (focused == null) {
                    return;
                }
                // Posted, so the input is already the focused view the keyboard serves.
                focused.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
                        }
                    }
                });
            }
        });
    }
}
