/*
 * Factory hook that hands over one bridge instance on request.
 */
package com.bytedance.ttgame.sdk.module.bridge;

/** Gives a bridge when RN pages are built. */
public interface ICommonBridgeListener {
    ICommonBridgeInterface getCommonBridge();
}
