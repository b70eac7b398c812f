// Stand-in for Unity's player class (com.unity3d.player.UnityPlayer), which only a Unity game
// build has. UnitySendMessage records each message in sentMessages instead of handing it to a
// game object.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Each message as {gameObject, method, message}, oldest first. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(new String[]{gameObject, method, message});
    }
}
