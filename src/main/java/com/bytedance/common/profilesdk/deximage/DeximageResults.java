/*
 * Each public method names its step and hands the code to message, which joins the two:
 * compileMessage(0) gives "compile success" and compileMessage(3) gives "compile failed, code 3".
 * A negative code prints with its sign.
 */
package com.bytedance.common.profilesdk.deximage;

/**
 * Readable messages for the result codes of the deximage steps that ProfileMonitor reports:
 * 0 is success, any other code a failure of that step.
 */
public class DeximageResults {
    public static String composeMessage(int result) {
        return message("compose", result);
    }

    public static String registerJitMessage(int result) {
        return message("register jit", result);
    }

    public static String compileMessage(int result) {
        return message("compile", result);
    }

    private static String message(String step, int result) {
        return result == 0 ? step + " success" : step + " failed, code " + result;
    }
}
