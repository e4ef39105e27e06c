// Stand-in for Unity's UnityPlayer (host program, not rebuilt here): UnitySendMessage prints each
// message the game would receive on one line and keeps it in SENT.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** Every message sent, as "object.method(args)". */
    public static final List<String> SENT = new CopyOnWriteArrayList<String>();

    public static void UnitySendMessage(String object, String method, String args) {
        String line = object + "." + method + "(" + args + ")";
        SENT.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
