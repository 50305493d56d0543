// Stand-in for the game-protect security SDK's emulator check, which can't be had here: it judges
// the device by its build fields (emulator fingerprints, hardware and product names).
package com.bytedance.ttgame.module.gameprotect;

import android.os.Build;

import com.bytedance.ttgame.module.gameprotect.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.gameprotect.api.ISecureService;

import java.util.Locale;

public class SecureService implements ISecureService {
    @Override
    public void checkEmulator(String scene, ISecureEmulatorCallback callback) {
        String fingerprint = String.valueOf(Build.FINGERPRINT).toLowerCase(Locale.ROOT);
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase(Locale.ROOT);
        String product = String.valueOf(Build.PRODUCT).toLowerCase(Locale.ROOT);
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || fingerprint.contains("robolectric") || hardware.contains("goldfish")
                || hardware.contains("ranchu") || hardware.contains("robolectric")
                || product.contains("sdk_gphone") || String.valueOf(Build.MODEL).contains("Android SDK built for");
        callback.OnSuccess(emulator, scene);
    }
}
