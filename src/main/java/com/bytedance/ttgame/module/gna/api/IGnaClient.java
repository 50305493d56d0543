/*
 * The boolean reports the outcome of starting the engine with the adapter.
 */
package com.bytedance.ttgame.module.gna.api;

/** Starts the network engine with the game's adapter. */
public interface IGnaClient {
    boolean tryInitGna(GnaClientAdapter adapter);
}
