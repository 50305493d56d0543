/*
 * Static bridge methods that forward calls to GN, each first offering its arguments to the Robust
 * PatchProxy hook through the shared changeQuickRedirect field. Every method boxes its primitives
 * into an Object array, passes null as the receiver, the flag true, and a key string distinct to
 * that method. A non-null proxy result short-circuits the call: void methods return at once, and
 * value-returning methods unbox proxy.result instead of calling GN. Only when the proxy yields
 * null does the GN method run, with the original unboxed arguments.
 */
package com.melveren.gsdk.org.chromium.base.natives;

import GJ.GN;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Native entry points. Each call first goes through the Robust patch hook and
 * only reaches the native method when no patch result is returned.
 */
public class GEN_JNI {
    /**
     * Assigned false in the static block rather than at the declaration, so it is not a
     * compile-time constant and other classes reading it do not get the value inlined at compile
     * time.
     */
    public static final boolean REQUIRE_MOCK;
    /**
     * Gets the same static-block assignment as REQUIRE_MOCK; being final, it stays false for the
     * life of the class.
     */
    public static final boolean TESTING_ENABLED;
    /**
     * Shared by every method here as the redirect handed to PatchProxy.proxy; it is public and
     * non-final, so assigning it from outside changes the behaviour of all later calls at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The boolean reaches the hook as a Byte, so a patch sees 1 or 0 rather than a Boolean.
     */
    public static long com_melveren_gsdk_net_impl_GameSdkContext_createGameSdkContextConfig(boolean flag, String text, int value) {
        // Example: flag=true, text="a", value=3 is packed as {Byte 1, "a", Integer 3}; with no
        // patch result, GN.MQC5YI1R receives true, "a", 3 unchanged.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0), text, Integer.valueOf(value)}, null, changeQuickRedirect, true, "8c9eb69f5b1afaa8d16ec21090997805");
        // A patch result must hold a Long, or the cast throws ClassCastException; a null result
        // field throws NullPointerException when unboxed.
        return proxy != null ? ((Long) proxy.result).longValue() : GN.MQC5YI1R(flag, text, value);
    }

    /**
     * The single long is boxed as a Long; the returned long comes either from the patch result or
     * from GN.M0vydn3L with configPtr unchanged.
     */
    public static long com_melveren_gsdk_net_impl_GameSdkContext_createGameSdkContextAdapter(long configPtr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(configPtr)}, null, changeQuickRedirect, true, "ce37b414a1d6b524d4366a77069c9c3b");
        return proxy != null ? ((Long) proxy.result).longValue() : GN.M0vydn3L(configPtr);
    }

    /**
     * Void form of the pattern: any non-null proxy result, whatever it holds, skips the GN call
     * entirely, so a patch replaces the call rather than wrapping it.
     */
    public static void com_melveren_gsdk_net_impl_GameSdkContext_setGetDomainDefaultJSON(long adapterPtr, String json) {
        if (PatchProxy.proxy(new Object[]{new Long(adapterPtr), json}, null, changeQuickRedirect, true, "b56e2463f22846c94fb79f5ac02aa8d7") != null) {
            return;
        }
        GN.M3D3GPdH(adapterPtr, json);
    }

    /**
     * For the int return, a patch result must be an Integer; otherwise level goes unchanged to
     * GN.MMNMnD4P and its int is returned.
     */
    public static int com_melveren_gsdk_net_impl_GameSdkContext_setMinLogLevel(int level) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(level)}, null, changeQuickRedirect, true, "5d62c3260bfd59603abd1d5f769fd666");
        return proxy != null ? ((Integer) proxy.result).intValue() : GN.MMNMnD4P(level);
    }

    /**
     * Both the pointer and the caller object are passed to the hook, so a patch can see which
     * instance asked; nothing here checks nativePtr for zero or caller for null before forwarding.
     */
    public static void com_melveren_gsdk_net_impl_GameSdkContext_destroy(long nativePtr, Object caller) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr), caller}, null, changeQuickRedirect, true, "e716d628484e763be30706cc2a414a12") != null) {
            return;
        }
        GN.MDzrKKNH(nativePtr, caller);
    }

    /**
     * Same two-argument shape as destroy but with its own key, so patching one does not redirect
     * the other.
     */
    public static void com_melveren_gsdk_net_impl_GameSdkContext_initRequestContextOnInitThread(long nativePtr, Object caller) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr), caller}, null, changeQuickRedirect, true, "cd1cea8480029b32adb469811347d49a") != null) {
            return;
        }
        GN.MwDCFGES(nativePtr, caller);
    }

    /**
     * The log string is forwarded as given, including null or empty values, since no check runs
     * before the hook or GN.
     */
    public static void com_melveren_gsdk_net_impl_GameSdkContext_reportNetDiagnosisUserLog(long nativePtr, Object caller, String log) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr), caller, log}, null, changeQuickRedirect, true, "71786d7a84de9716277a52e8182c4263") != null) {
            return;
        }
        GN.Mn22A8C3(nativePtr, caller, log);
    }

    /**
     * With no arguments an empty array is passed, and the key string alone tells the hook which
     * method is calling.
     */
    public static void com_melveren_gsdk_net_impl_GameSdkLibraryLoader_gameSdkInitOnInitThread() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "a1517dca60f75ba640179eddf3311a54") != null) {
            return;
        }
        GN.MaOxCSdb();
    }

    /**
     * The eight arguments are boxed in declared order, so a patch reading the array must use the
     * same positions: index 1 is the Long contextPtr and index 3 is the same String[] reference
     * the caller passed.
     */
    public static long com_melveren_gsdk_net_impl_GameSdkNetExpRequest_createRequestAdapter(Object caller, long contextPtr, int param1, String[] params, String text, int param2, int param3, int param4) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{caller, new Long(contextPtr), Integer.valueOf(param1), params, text, Integer.valueOf(param2), Integer.valueOf(param3), Integer.valueOf(param4)}, null, changeQuickRedirect, true, "e83d1325dffe0e6c3c39d919eee67088");
        return proxy != null ? ((Long) proxy.result).longValue() : GN.MQEZkfcW(caller, contextPtr, param1, params, text, param2, param3, param4);
    }

    /**
     * Forwarded to GN.M86BNUmV only when the hook returns null; because the method is void, the
     * caller cannot tell which path ran.
     */
    public static void com_melveren_gsdk_net_impl_GameSdkNetExpRequest_start(long nativePtr, Object caller) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr), caller}, null, changeQuickRedirect, true, "74729489e206c6648d813e990ac1e410") != null) {
            return;
        }
        GN.M86BNUmV(nativePtr, caller);
    }

    /**
     * Shares its argument shape with start; only the key string and the GN target differ.
     */
    public static void com_melveren_gsdk_net_impl_GameSdkNetExpRequest_destroy(long nativePtr, Object caller) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr), caller}, null, changeQuickRedirect, true, "0b5f1287863442213f5fd2c5919d9143") != null) {
            return;
        }
        GN.MMfGYFl9(nativePtr, caller);
    }

    /**
     * Both strings pass straight through; their content is not inspected here.
     */
    public static void com_melveren_gsdk_net_impl_GameSdkNetExpRequest_doExtraCommand(long nativePtr, Object caller, String command, String extra) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr), caller, command, extra}, null, changeQuickRedirect, true, "793184588dd24fc72ab6236846cb9fea") != null) {
            return;
        }
        GN.MLDVOapF(nativePtr, caller, command, extra);
    }

    /**
     * It takes no pointer; status is boxed with Integer.valueOf at index 1, between the key and
     * the three value strings.
     */
    public static void com_melveren_gsdk_net_impl_GameSdkUrlRequestBridge_notifyUrlRequestBridgeComplete(String key, int status, String value1, String value2, String value3) {
        if (PatchProxy.proxy(new Object[]{key, Integer.valueOf(status), value1, value2, value3}, null, changeQuickRedirect, true, "d6acc665b314cbc564ab9e53fbc42404") != null) {
            return;
        }
        GN.M5Abgwd0(key, status, value1, value2, value3);
    }

    /**
     * The single int state is boxed as an Integer, and GN.MBXnYQ87 gets it unchanged when the hook
     * returns null.
     */
    public static void com_melveren_gsdk_org_chromium_base_ApplicationStatus_onApplicationStateChange(int state) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(state)}, null, changeQuickRedirect, true, "783b1518df15fc36f40fcd908b9f96f0") != null) {
            return;
        }
        GN.MBXnYQ87(state);
    }

    /**
     * The PowerMonitor methods from here on take no arguments and differ only in key string and GN
     * target, so each can be patched on its own.
     */
    public static void com_melveren_gsdk_org_chromium_base_PowerMonitor_onBatteryChargingChanged() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "22b4595419209177dee5d97362929d15") != null) {
            return;
        }
        GN.MVjPY0na();
    }

    public static void com_melveren_gsdk_org_chromium_base_PowerMonitor_onSuspend() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b4096e4e49db6be858daf891cb2597ad") != null) {
            return;
        }
        GN.MWxI9u5U();
    }

    public static void com_melveren_gsdk_org_chromium_base_PowerMonitor_onResume() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "9c907a4c481e6dd81142c2b55fd6199c") != null) {
            return;
        }
        GN.MFhejmnK();
    }

    public static void com_melveren_gsdk_org_chromium_base_PowerMonitor_onInstantSuspend() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "17a3012e646fa64f88ee7b8fefa2d396") != null) {
            return;
        }
        GN.MT_71ZX6();
    }

    public static void com_melveren_gsdk_org_chromium_base_PowerMonitor_onInstantResume() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "d8062e3bb3b9ea9d939e36ba4977a28f") != null) {
            return;
        }
        GN.MEBVb2Jr();
    }

    /**
     * Each boolean becomes its own Byte and extensionId is wrapped as a Byte, so indexes 1 and 2
     * hold 1 or 0 and index 3 holds the original byte; for example flag1=false, flag2=true packs
     * as Byte 0, Byte 1. The delay is boxed as a Long in the last slot.
     */
    public static void com_melveren_gsdk_org_chromium_base_task_PostTask_postDelayedTask(int priority, boolean flag1, boolean flag2, byte extensionId, byte[] extensionData, Object task, long delay) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(priority), new Byte(flag1 ? (byte) 1 : (byte) 0), new Byte(flag2 ? (byte) 1 : (byte) 0), new Byte(extensionId), extensionData, task, new Long(delay)}, null, changeQuickRedirect, true, "0119c273921bb017b91f6dd3b946869e") != null) {
            return;
        }
        GN.Mds9s_8v(priority, flag1, flag2, extensionId, extensionData, task, delay);
    }

    /**
     * Packed like postDelayedTask but without task and delay, and with taskRunnerType first; the
     * patch result must be a Long.
     */
    public static long com_melveren_gsdk_org_chromium_base_task_TaskRunnerImpl_init(int taskRunnerType, int priority, boolean flag1, boolean flag2, byte extensionId, byte[] extensionData) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(taskRunnerType), Integer.valueOf(priority), new Byte(flag1 ? (byte) 1 : (byte) 0), new Byte(flag2 ? (byte) 1 : (byte) 0), new Byte(extensionId), extensionData}, null, changeQuickRedirect, true, "d907bb4b92ea51bd72e1162e3dfa3d14");
        return proxy != null ? ((Long) proxy.result).longValue() : GN.MFnsGL9N(taskRunnerType, priority, flag1, flag2, extensionId, extensionData);
    }

    /**
     * A patched result skips GN.Mdynhi05, so the pointer is then not forwarded at all.
     */
    public static void com_melveren_gsdk_org_chromium_base_task_TaskRunnerImpl_destroy(long nativePtr) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr)}, null, changeQuickRedirect, true, "e38e88abf887771440b5c08c8a6a1444") != null) {
            return;
        }
        GN.Mdynhi05(nativePtr);
    }

    /**
     * delay is boxed as a Long; no check rejects a negative or zero value before forwarding.
     */
    public static void com_melveren_gsdk_org_chromium_base_task_TaskRunnerImpl_postDelayedTask(long nativePtr, Object task, long delay) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr), task, new Long(delay)}, null, changeQuickRedirect, true, "2a87f629398ad83e79d33778591457d3") != null) {
            return;
        }
        GN.MLN49VCa(nativePtr, task, delay);
    }

    /**
     * For the boolean return, the patch result must be a Boolean, unboxed with booleanValue().
     */
    public static boolean com_melveren_gsdk_org_chromium_base_task_TaskRunnerImpl_belongsToCurrentThread(long nativePtr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Long(nativePtr)}, null, changeQuickRedirect, true, "0b83c32264c6ca57a239105e1d62da40");
        return proxy != null ? ((Boolean) proxy.result).booleanValue() : GN.MmRnwhVD(nativePtr);
    }

    /**
     * The hook sees Byte 1 for true and Byte 0 for false, but GN.MFOhoPQA gets the original
     * boolean.
     */
    public static void com_melveren_gsdk_org_chromium_net_AndroidNetworkLibrary_onCellularAlwaysUp(boolean enabled) {
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "5f40cf452ad896ea99ecfa626330867d") != null) {
            return;
        }
        GN.MFOhoPQA(enabled);
    }

    /**
     * connectionType is boxed with new Integer rather than Integer.valueOf; the hook gets an equal
     * Integer either way.
     */
    public static void com_melveren_gsdk_org_chromium_net_NetworkChangeNotifier_notifyConnectionTypeChanged(long nativePtr, Object caller, int connectionType, long netId) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr), caller, new Integer(connectionType), new Long(netId)}, null, changeQuickRedirect, true, "b9426bb091e066fa7c02ee6bc7b7d11d") != null) {
            return;
        }
        GN.Mr_UA17Y(nativePtr, caller, connectionType, netId);
    }

    public static void com_melveren_gsdk_org_chromium_net_NetworkChangeNotifier_notifyMaxBandwidthChanged(long nativePtr, Object caller, int subtype) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr), caller, new Integer(subtype)}, null, changeQuickRedirect, true, "b58ba3a2c13a7a67f553de8cf6c3af79") != null) {
            return;
        }
        GN.M8dhAc$A(nativePtr, caller, subtype);
    }

    /**
     * netId comes before connectionType here, the reverse of notifyConnectionTypeChanged, and the
     * array keeps that order, so a patch finds netId at index 2 and connectionType at index 3.
     */
    public static void com_melveren_gsdk_org_chromium_net_NetworkChangeNotifier_notifyOfNetworkConnect(long nativePtr, Object caller, long netId, int connectionType, boolean flag) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr), caller, new Long(netId), new Integer(connectionType), new Byte(flag ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "1ccef31787f03f4009d5f8a711483d45") != null) {
            return;
        }
        GN.M_6bGapn(nativePtr, caller, netId, connectionType, flag);
    }

    public static void com_melveren_gsdk_org_chromium_net_NetworkChangeNotifier_notifyOfNetworkSoonToDisconnect(long nativePtr, Object caller, long netId) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr), caller, new Long(netId)}, null, changeQuickRedirect, true, "c381a205ad6c2ecbf10b44ae5c59dda3") != null) {
            return;
        }
        GN.M86WTiFo(nativePtr, caller, netId);
    }

    /**
     * The trailing boolean is packed as a Byte at index 3 of the array.
     */
    public static void com_melveren_gsdk_org_chromium_net_NetworkChangeNotifier_notifyOfNetworkDisconnect(long nativePtr, Object caller, long netId, boolean flag) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr), caller, new Long(netId), new Byte(flag ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "08c070a1d757a1fa716c2236bb3efa83") != null) {
            return;
        }
        GN.MIs14Q8d(nativePtr, caller, netId, flag);
    }

    /**
     * The long[] sits in the array as one element, the same reference GN receives; an empty or
     * null array is forwarded without checks.
     */
    public static void com_melveren_gsdk_org_chromium_net_NetworkChangeNotifier_notifyPurgeActiveNetworkList(long nativePtr, Object caller, long[] activeNetIds) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr), caller, activeNetIds}, null, changeQuickRedirect, true, "dac9e3b444cc35dc5d90bd1e818464b8") != null) {
            return;
        }
        GN.M6YbgXvI(nativePtr, caller, activeNetIds);
    }

    /**
     * Of the six arguments, port is boxed as an Integer at index 3 and exclusionList goes in as a
     * single String[] element at index 5.
     */
    public static void com_melveren_gsdk_org_chromium_net_ProxyChangeListener_proxySettingsChangedTo(long nativePtr, Object caller, String host, int port, String pacUrl, String[] exclusionList) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr), caller, host, new Integer(port), pacUrl, exclusionList}, null, changeQuickRedirect, true, "888238e9496f946688f79587bce5a36d") != null) {
            return;
        }
        GN.M6AhC9fN(nativePtr, caller, host, port, pacUrl, exclusionList);
    }

    /**
     * Same pointer and caller shape as proxySettingsChangedTo, without the proxy details.
     */
    public static void com_melveren_gsdk_org_chromium_net_ProxyChangeListener_proxySettingsChanged(long nativePtr, Object caller) {
        if (PatchProxy.proxy(new Object[]{new Long(nativePtr), caller}, null, changeQuickRedirect, true, "2d2972413fa838f151be8512f0abf51e") != null) {
            return;
        }
        GN.MPF3Q4KN(nativePtr, caller);
    }

    static {
        // This block runs once at class initialisation, before any static method above can
        // execute, so both flags are false by the time any bridge call runs.
        REQUIRE_MOCK = false;
        TESTING_ENABLED = false;
    }
}
