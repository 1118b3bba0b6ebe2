/*
 * Stand-in for Unity's UnityPlayer (the engine is not served by any registry). It holds the
 * running activity and prints each message the Java side sends back to the game.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println(gameObject + "." + method + "(" + message + ")");
    }
}
