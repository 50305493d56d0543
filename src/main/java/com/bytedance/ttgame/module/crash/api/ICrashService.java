/*
 * The crash-reporting contract. CrashService sends each call as one event, turning customData and
 * filterData into JSON objects.
 */
package com.bytedance.ttgame.module.crash.api;

import java.util.HashMap;

/** Crash reporting: a caught exception reported as a crash of the given type. */
public interface ICrashService {
    void reportCrash(String type, String subType, String message, HashMap customData, HashMap filterData);
}
