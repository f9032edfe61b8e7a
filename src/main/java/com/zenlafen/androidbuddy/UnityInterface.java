/*
 * Forwards each method name and string message through UnityPlayer.UnitySendMessage, always to the
 * same fixed game object.
 */
package com.zenlafen.androidbuddy;

import com.unity3d.player.UnityPlayer;

/**
 * The plug-in's bridge to the game: each message goes to the game object that receives the
 * plug-in's callbacks.
 */
public class UnityInterface {
    private static final String GAME_OBJECT_NAME = "AndroidBuddy";

    public static void sendUnityMessage(String method, String message) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, method, message);
    }
}
