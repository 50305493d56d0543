// Stand-in for the Unity engine's player (Unity can't be had): UnitySendMessage hands a message to
// a method of a game object of the game's scene; here the game's part (a test or the example) sets
// the receiver that plays the scene.
package com.unity3d.player;

public class UnityPlayer {
    public interface Receiver {
        void onMessage(String gameObject, String method, String message);
    }

    private static volatile Receiver receiver;

    public static void setReceiver(Receiver sceneReceiver) {
        receiver = sceneReceiver;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Receiver current = receiver;
        // With no receiver the message is dropped, and delivery runs on the caller's thread.
        if (current != null) {
            current.onMessage(gameObject, method, message);
        }
    }
}
