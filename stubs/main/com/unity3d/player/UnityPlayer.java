package com.unity3d.player;

/**
 * Stand-in for the Unity engine (not rebuilt): prints each message sent to a game object.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String object, String method, String message) {
        System.out.println("UnitySendMessage " + object + "." + method + " " + message);
    }
}
