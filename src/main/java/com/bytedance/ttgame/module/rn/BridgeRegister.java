/*
 * Process-wide registry, reached through a lazily created single instance. It keeps named bridge
 * objects in a map keyed by name and bridge listeners in a synchronized list, and both collections
 * are handed out directly to readers.
 */
package com.bytedance.ttgame.module.rn;

import android.text.TextUtils;

import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class BridgeRegister {
    private HashMap<String, ICommonBridgeInterface> mBridges = new HashMap<>();
    private List<ICommonBridgeListener> mBridgeListeners = Collections.synchronizedList(new ArrayList<>());
    private static BridgeRegister mBridgeRegister;

    private BridgeRegister() {

    }

    public static BridgeRegister getBridgeRegister() {
        if (mBridgeRegister == null) {
            mBridgeRegister = new BridgeRegister();
        }
        return mBridgeRegister;
    }

    /**
     * Bridges that are null or have a null or empty name are dropped without notice; a later
     * bridge with the same name replaces the earlier one.
     */
    public void register(ICommonBridgeInterface bridge) {
        if (bridge == null || TextUtils.isEmpty(bridge.getName())) {
            return;
        }
        mBridges.put(bridge.getName(), bridge);
    }

    /**
     * Null listeners are ignored; the list does not check for duplicates, so adding a listener
     * twice keeps both entries.
     */
    public void addRegisterListener(ICommonBridgeListener listener) {
        if (listener != null) {
            mBridgeListeners.add(listener);
        }
    }

    public HashMap<String, ICommonBridgeInterface> getAllBridge() {
        return mBridges;
    }

    public List<ICommonBridgeListener> getAllClassBridge() {
        return mBridgeListeners;
    }

}
