package com.bytedance.ttgame.module.gameprotect.api;

/** The security module, as its callers see it: the emulator check. */
public interface ISecureService {
    void checkEmulator(String scene, ISecureEmulatorCallback callback);
}
