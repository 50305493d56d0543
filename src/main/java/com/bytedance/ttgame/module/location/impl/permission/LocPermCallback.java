/*
 * Receives the result of a location permission check as one of three calls that take no arguments.
 */
package com.bytedance.ttgame.module.location.impl.permission;

/** The outcome of a location permission check. */
public interface LocPermCallback {
    void locPermGranted();

    void locPermNotGranted();

    void locPermNotGrantedWithoutPrompt();
}
