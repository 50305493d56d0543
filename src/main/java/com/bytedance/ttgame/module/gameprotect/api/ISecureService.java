/*
 * Emulator checks that answer through ISecureEmulatorCallback; checkEmulator takes the caller's
 * scene string.
 */
package com.bytedance.ttgame.module.gameprotect.api;

/** The security module, as its callers see it: the emulator check. */
public interface ISecureService {
    void checkEmulator(String scene, ISecureEmulatorCallback callback);

    /** The same verdict, told with the device's brand. */
    void isEmulatorBackUp(ISecureEmulatorCallback callback);
}
