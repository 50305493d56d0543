/*
 * Wraps a native MPA service adapter that is created lazily by the first init call, not by the
 * constructor. setAccAddress, start, stop and command read the adapter pointer under
 * mMpaServiceAdapterLock and return silently while it is 0, so each of them is ignored before
 * init. Every native call made here holds that lock, so on one instance they never overlap.
 * Results come back through onInitFinish, onSetAccAddressFinish and onStopped, each of which
 * starts a new thread to call whichever callback registerCallbacks stored.
 */
package com.melveren.gsdk.net.impl;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.melveren.gsdk.org.chromium.base.Log;
import com.melveren.gsdk.org.chromium.base.annotations.JNINamespace;
import com.melveren.gsdk.org.chromium.base.annotations.NativeClassQualifiedName;

import java.util.List;

/**
 * This class is MPA service of cronet network engine
 *
 */
@JNINamespace("cronet")
public final class GameSdkMpaServiceImpl extends GameSdkMpaService {

    public static ChangeQuickRedirect changeQuickRedirect;

    private final static String TAG = "GameSdkMpaServiceImpl";

    // Native adapter pointer; 0 until init() creates it.
    private long mMpaServiceAdapter;
    /**
     * Guards the adapter pointer and serializes every native call on this instance.
     */
    private final Object mMpaServiceAdapterLock = new Object();
    /**
     * Callback fields are written without the lock and read later on the callback threads; a null
     * field means that event is not reported.
     */
    private ICallback mInitCallback;
    private ISetAddressCallback mAccAddressCallback;
    private ICallback mStopCallback;

    private GameSdkContext mRequestContext;


    private native long nativeCreateMpaServiceAdapter(long contextAdapter);

    @NativeClassQualifiedName("GameSdkMpaServiceAdapter")
    private native void nativeInit(long adapter);

    @NativeClassQualifiedName("GameSdkMpaServiceAdapter")
    private native void nativeSetAccAddress(long adapter, String[] addresses, String labels, boolean is_auto);

    @NativeClassQualifiedName("GameSdkMpaServiceAdapter")
    private native void nativeStart(long adapter, String cfg);

    @NativeClassQualifiedName("GameSdkMpaServiceAdapter")
    private native void nativeStop(long adapter, String strategy);

    @NativeClassQualifiedName("GameSdkMpaServiceAdapter")
    private native void nativeCommand(long adapter, String key, String value);

    public GameSdkMpaServiceImpl(GameSdkContext requestContext) {
        mRequestContext = requestContext;
    }

    /**
     * A null argument keeps the callback already stored, so callbacks can be replaced but not
     * cleared. Example: registerCallbacks(a, null, null) after registerCallbacks(x, y, z) leaves
     * a, y and z.
     */
    @Override
    public void registerCallbacks(ICallback initCallback, ISetAddressCallback setAddressCallback, ICallback stopCallback) {
        if (initCallback != null) {
            mInitCallback = initCallback;
        }

        if (setAddressCallback != null) {
            mAccAddressCallback = setAddressCallback;
        }

        if (stopCallback != null) {
            mStopCallback = stopCallback;
        }
    }

    @Override
    public void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2dd5d4de9cb44a57a86fd44d6ad483fe") != null) {
            return;
        }
        synchronized (mMpaServiceAdapterLock) {
            // Later calls reuse the existing adapter but still call nativeInit each time.
            if (mMpaServiceAdapter == 0) {
                mMpaServiceAdapter = nativeCreateMpaServiceAdapter(mRequestContext.getGameSdkContextAdapter());
            }
            nativeInit(mMpaServiceAdapter);
        }
    }

    @Override
    public void setAccAddress(List<String> addresses, String labels, boolean is_auto) {
        if (PatchProxy.proxy(new Object[]{addresses, labels, new Byte(is_auto ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "607c70e16ac0b90d1e58ce15b301cc42") != null) {
            return;
        }
        long mpa_adapter;
        synchronized (mMpaServiceAdapterLock) {
            mpa_adapter = mMpaServiceAdapter;
            if (mpa_adapter == 0) {
                return;
            }
            // addresses must be non-null; it is copied into the String[] the native side takes,
            // keeping list order.
            nativeSetAccAddress(mpa_adapter, addresses.toArray(new String[addresses.size()]), labels, is_auto);
        }
    }

    /**
     * This interface sets the start parameters
     */
    @Override
    public void start(String cfg) {
        if (PatchProxy.proxy(new Object[]{cfg}, this, changeQuickRedirect, false, "ffb5e694411bfa7038943d534b3554b8") != null) {
            return;
        }
        long mpa_adapter;
        synchronized (mMpaServiceAdapterLock) {
            mpa_adapter = mMpaServiceAdapter;
            if (mpa_adapter == 0) {
                return;
            }
            // cfg is passed to native code without any check.
            nativeStart(mpa_adapter, cfg);
        }
    }

    /**
     * It comes here when users specify to stop acceleration service
     */
    @Override
    public void stop(String strategy) {
        if (PatchProxy.proxy(new Object[]{strategy}, this, changeQuickRedirect, false, "668b2a17a419529c60909f995f91767c") != null) {
            return;
        }
        long mpa_adapter;
        synchronized (mMpaServiceAdapterLock) {
            mpa_adapter = mMpaServiceAdapter;
            if (mpa_adapter == 0) {
                return;
            }
            // strategy is passed to native code without any check.
            nativeStop(mpa_adapter, strategy);
        }
    }

    @Override
    public void command(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, "04cbad2cf3a09e995e1e2c18124dd2af") != null) {
            return;
        }
        long mpa_adapter;
        synchronized (mMpaServiceAdapterLock) {
            mpa_adapter = mMpaServiceAdapter;
            if (mpa_adapter == 0) {
                return;
            }
            // No callback reports the outcome of a command.
            nativeCommand(mpa_adapter, key, value);
        }
    }

    // Called from native code.
    private void onInitFinish(boolean isSucc, String msg) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSucc ? (byte) 1 : (byte) 0), msg}, this, changeQuickRedirect, false, "4ee5d70e39a07c49041fa37ec7bbdeca") != null) {
            return;
        }
        // Moves delivery off the native thread; mInitCallback is read when the new thread runs, so
        // the callback stored at that moment is used, not the one present when native code
        // reported.
        postToSubThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a59a03f3d6fd51315e17a1f6978b863c") != null) {
                    return;
                }
                // An exception from the user callback is logged and ends only this delivery
                // thread.
                try {
                    if (mInitCallback != null) {
                        mInitCallback.onFinish(isSucc, msg);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception in callback: ", e);
                }
            }
        });
    }

    // Called from native code.
    private void onSetAccAddressFinish(boolean isSucc, String msg, String labels) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSucc ? (byte) 1 : (byte) 0), msg, labels}, this, changeQuickRedirect, false, "4586534e50f466ca6192b243761249df") != null) {
            return;
        }
        // Same hand-off as onInitFinish; the labels from native code go to the callback unchanged.
        postToSubThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "3744f7846e677482350157e231bdd1de") != null) {
                    return;
                }
                try {
                    if (mAccAddressCallback != null) {
                        mAccAddressCallback.onFinish(isSucc, msg, labels);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception in callback: ", e);
                }
            }
        });
    }

    // Called from native code.
    private void onStopped(boolean isSucc, String msg) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSucc ? (byte) 1 : (byte) 0), msg}, this, changeQuickRedirect, false, "e8420fcefaa18dc89054eb77d0f1932e") != null) {
            return;
        }
        // Same hand-off; nothing unregisters mStopCallback, so it receives every later stop result
        // too.
        postToSubThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "dbc65589b910d093079ab4dcc8fbdd0c") != null) {
                    return;
                }
                try {
                    if (mStopCallback != null) {
                        mStopCallback.onFinish(isSucc, msg);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception in callback: ", e);
                }
            }
        });
    }

    /**
     * Starts a new unpooled thread for each event, so deliveries are not ordered: an init result
     * and a stop result reported soon after it may reach their callbacks in either order.
     */
    private void postToSubThread(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, "fc02d32117bcf39215e924eba237bec5") != null) {
            return;
        }
        Thread td = new Thread(runnable);
        td.setName("GameSdkMpaService_Thread");
        td.start();
    }
};
