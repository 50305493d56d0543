/*
 * Carries the sid string that AligamesLoginObserver wraps as JSON and passes to the login
 * callback.
 */
package com.bytedance.ttgame.channel.account;

public class AligamesLoginEvent {
    private String sid;

    public AligamesLoginEvent(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid() {
        this.sid = sid;
    }
}
