/*
 * A change notice with no payload. The listener reads the new value itself from ICacheService.
 */
package com.bytedance.ttgame.main.internal.cache;

public interface IRemoteConfigListener {
    void onUpdate();
}
