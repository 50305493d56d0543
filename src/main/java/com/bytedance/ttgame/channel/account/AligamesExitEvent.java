/*
 * An immutable value holding one exit result string, which is fixed when the event is created.
 */
package com.bytedance.ttgame.channel.account;

/** Carries the result of a channel exit ("success" or "cancel") to AligamesExitObserver. */
public class AligamesExitEvent {
    private final String result;

    public AligamesExitEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
