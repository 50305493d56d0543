/*
 * checkLoaded returns at once for either isMainDex value, without throwing and without recording
 * anything.
 */
package com.melveren.gsdk.org.chromium.base;

/** The engine library is loaded before any native call (GameSdkLibraryLoader); nothing to check here. */
public class NativeLibraryLoadedStatus {
    public static void checkLoaded(boolean isMainDex) {
    }
}
