/*
 * Sets the parameters that are merged into every event logged afterwards.
 */
package com.bytedance.ttgame.main.internal.applog;

import java.util.Map;

public interface IAppLogService {
    /** Adds parameters to every later event; with replace, earlier ones are dropped first. */
    void putCommonParams(Map<String, String> params, boolean replace);
}
