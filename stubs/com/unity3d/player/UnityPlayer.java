package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine, which hands each message to a method of a game object. Here each
 * message is logged under the tag "Unity", so that a run shows what the game would receive.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
