/*
 * Wraps a native MNA service adapter that is created from the request context's native adapter
 * when the object is built. start, stop and isEnabled read the adapter pointer under
 * mMnaServiceAdapterLock and do nothing when it is 0, with isEnabled then returning false. Native
 * code reports completion through onFinished, which passes the caller's ICallback to a cached
 * thread pool.
 */
package com.melveren.gsdk.net.impl;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.melveren.gsdk.org.chromium.base.annotations.JNINamespace;
import com.melveren.gsdk.org.chromium.base.annotations.NativeClassQualifiedName;

import java.util.List;

/**
 * This class is MNA service of cronet.
 *
 */
@JNINamespace("cronet")
public final class GameSdkMnaServiceImpl extends GameSdkMnaService {

    public static ChangeQuickRedirect changeQuickRedirect;

    private final static String TAG = "GameSdkMnaServiceImpl";

    // Native adapter pointer; 0 if it has not been created.
    private long mMnaServiceAdapter;
    /**
     * Guards the adapter pointer and serializes start and stop; isEnabled holds it only while
     * reading the pointer.
     */
    private final Object mMnaServiceAdapterLock = new Object();

    private GameSdkContext mRequestContext;

    /**
     * Its result becomes mMnaServiceAdapter; a 0 result leaves start and stop as no-ops and
     * isEnabled false for the object's lifetime.
     */
    private native long nativeCreateMnaServiceAdapter(long contextAdapter);

    @NativeClassQualifiedName("GameSdkMnaServiceAdapter")
    private native void nativeStart(long adapter, int strategy, String host,
                                    String[] ips, long hashkey, int duration, String env, ICallback callback);

    @NativeClassQualifiedName("GameSdkMnaServiceAdapter")
    private native void nativeStop(long adapter, ICallback callback);

    @NativeClassQualifiedName("GameSdkMnaServiceAdapter")
    private native boolean nativeIsEnabled(long adapter);

    public GameSdkMnaServiceImpl(GameSdkContext requestContext) {
        mRequestContext = requestContext;
        synchronized (mMnaServiceAdapterLock) {
            // Always true in a new object because the field starts at 0, so one adapter is created
            // per instance.
            if (mMnaServiceAdapter == 0) {
                mMnaServiceAdapter = nativeCreateMnaServiceAdapter(mRequestContext.getGameSdkContextAdapter());
            }
        }
    }

    public boolean isEnabled() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6f179091fb1d3d476726942ac63cf2f7");
        if (result != null) {
            return (Boolean) result.result;
        }
        long mna_adapter;
        synchronized (mMnaServiceAdapterLock) {
            mna_adapter = mMnaServiceAdapter;
            if (mna_adapter == 0) {
                return false;
            }
        }
        // Called after the lock is released, so this query can run while start or stop is inside
        // native code.
        return nativeIsEnabled(mna_adapter);
    }

    @Override
    public void start(int aid, String credential, List<String> targets, long duration, int type,
                      String level, ICallback callback) {
        if (PatchProxy.proxy(new Object[]{aid, credential, targets, new Long(duration), new Integer(type), level, callback}, this, changeQuickRedirect, false, "4f1c6e96994bb7996a1a3e817d341bb5") != null) {
            return;
        }
        long mna_adapter;
        synchronized (mMnaServiceAdapterLock) {
            mna_adapter = mMnaServiceAdapter;
            if (mna_adapter == 0) {
                return;
            }
            // targets must not be null; it is copied into an array because the native side takes a
            // String[]. The native call runs under the lock, so start and stop on one instance
            // never overlap.
            nativeStart(mna_adapter, aid, credential, targets.toArray(new String[targets.size()]), duration, type, level, callback);
        }
    }

    @Override
    public void stop(ICallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, "9d8a03908f9d9fd288511610a207ff79") != null) {
            return;
        }
        long mna_adapter;
        synchronized (mMnaServiceAdapterLock) {
            mna_adapter = mMnaServiceAdapter;
            if (mna_adapter == 0) {
                return;
            }
            nativeStop(mna_adapter, callback);
        }
    }

    // Called from native code.
    private void onFinished(boolean isSucc, String msg, ICallback callback) {
        if (PatchProxy.proxy(new Object[]{new Byte(isSucc ? (byte) 1 : (byte) 0), msg, callback}, this, changeQuickRedirect, false, "e58e7c3abb4394c54ad3c0e72b1573fa") != null) {
            return;
        }
        // Completions for calls made with a null callback end here.
        if (callback == null) {
            return;//ignore this callback
        }
        // Hands off to the shared cached pool so the native calling thread never runs user code;
        // the callback therefore runs later, on a pool thread.
        GameSdkCommonUtil.getCachedThreadPool().execute(() -> {
            if (PatchProxy.proxy(new Object[]{callback, new Byte(isSucc ? (byte) 1 : (byte) 0), msg}, null, changeQuickRedirect, true, "001d1d25c4cca6ba4808b481956d0e37") != null) {
                return;
            }
            // An exception from user code is logged and does not reach the pool worker.
            try {
                callback.onFinished(isSucc, msg);
            } catch (Exception e) {
                Log.e(TAG, "Exception in callback: ", e);
            }
        });
    }
}
