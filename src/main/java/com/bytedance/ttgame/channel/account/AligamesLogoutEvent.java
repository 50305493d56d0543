/*
 * An immutable value holding one logout result string, which is fixed when the event is created.
 */
package com.bytedance.ttgame.channel.account;

/** Carries the result of a channel logout ("success" or "fail") to AligamesLogoutObserver. */
public class AligamesLogoutEvent {
    private final String result;

    public AligamesLogoutEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
