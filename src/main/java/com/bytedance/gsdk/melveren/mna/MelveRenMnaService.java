/*
 * Wraps an IMnaService implementation that is loaded by reflection from a fixed class name, behind
 * a process-wide singleton. isEnabled, start and stop each first call
 * tryResolveCronetMnaServiceImpl, which caches the instance in mMnaService once loading succeeds.
 * If loading fails, isEnabled returns false, and start and stop report failure through the
 * callback without calling the implementation. start also checks its arguments before forwarding
 * them.
 */
package com.bytedance.gsdk.melveren.mna;

import android.text.TextUtils;

import com.bytedance.gsdk.frameworks.baselib.network.http.cronet.mna.IMnaService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class MelveRenMnaService {

  public static final String TAG = "MelveRenMnaService";

  private static final String CRONET_MNA_SERVICE_IMPL_CLASS = "org.chromium.gsdk.mna.CronetMnaServiceImpl";

  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Null until reflection succeeds; after a failed load it stays null, so the next call tries
   * again.
   */
  private IMnaService mMnaService;

  private MelveRenMnaService() {
  }

  /**
   * The instance is built when getInstance first reads it, under the JVM's class-initialization
   * lock, so construction happens once.
   */
  private static class SingletonHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final MelveRenMnaService instance = new MelveRenMnaService();
  }

  public static MelveRenMnaService getInstance() {
    // A non-null PatchProxy result is returned in place of the rest of the method; the same check
    // opens every method below.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
        "ad2f53bd9158ec9ac7164a79d2574f23");
    if (proxyResult != null) {
      return (MelveRenMnaService) proxyResult.result;
    }
    proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
        "ad2f53bd9158ec9ac7164a79d2574f23");
    if (proxyResult != null) {
      return (MelveRenMnaService) proxyResult.result;
    }
    return SingletonHolder.instance;
  }

  public boolean isEnabled() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "21d9e2c0db95c0858117427210316db6");
    if (proxyResult != null) {
      return (Boolean) proxyResult.result;
    }
    proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "21d9e2c0db95c0858117427210316db6");
    if (proxyResult != null) {
      return (Boolean) proxyResult.result;
    }
    if (!tryResolveCronetMnaServiceImpl()) {
      return false;
    }
    // Reached only when mMnaService is non-null.
    return mMnaService.isEnabled();
  }

  public void start(int aid, String credential, List<String> targets, long duration, int type,
      String level, IMnaService.ICallback callback) {
    if (PatchProxy.proxy(new Object[]{aid, credential, targets, duration, type, level, callback}, this,
        changeQuickRedirect, false, "fbb58806809a04372bd5d7faff57fdfc") != null) {
      return;
    }
    if (PatchProxy.proxy(new Object[]{aid, credential, targets, duration, type, level, callback}, this,
        changeQuickRedirect, false, "fbb58806809a04372bd5d7faff57fdfc") != null) {
      return;
    }

    if (!tryResolveCronetMnaServiceImpl()) {
      // The callback is called at once on this thread, so a null callback throws
      // NullPointerException here.
      callback.onFinished(false, "Mna Not available.");
      return;
    }

    // aid, duration and type must be positive. credential, level and targets must be
    // non-empty. Individual target entries are not checked.
    if (aid <= 0 || TextUtils.isEmpty(credential) || targets == null || targets.isEmpty()
        || duration <= 0 || type <= 0 || TextUtils.isEmpty(level)) {
      callback.onFinished(false, "Params Error.");
      return;
    }

    // Results from here on come through the callback, from the implementation.
    mMnaService.start(aid, credential, targets, duration, type, level, callback);
  }

  public void stop(IMnaService.ICallback callback) {
    if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false,
        "e345173395293aa5bb5480f4cd983291") != null) {
      return;
    }
    if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false,
        "e345173395293aa5bb5480f4cd983291") != null) {
      return;
    }

    if (!tryResolveCronetMnaServiceImpl()) {
      callback.onFinished(false, "Mna Not available.");
      return;
    }

    mMnaService.stop(callback);
  }

  private boolean tryResolveCronetMnaServiceImpl() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "cb961dfae4d2825e13f08f9f86574b24");
    if (proxyResult != null) {
      return (Boolean) proxyResult.result;
    }
    proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "cb961dfae4d2825e13f08f9f86574b24");
    if (proxyResult != null) {
      return (Boolean) proxyResult.result;
    }

    // Once loaded, the cached instance is reused without reflection.
    if (mMnaService != null) {
      return true;
    }
    try {
      // This needs a public no-argument constructor; any Throwable, including a missing class or a
      // ClassCastException from the cast, is printed and swallowed.
      mMnaService = (IMnaService) Class.forName(CRONET_MNA_SERVICE_IMPL_CLASS).newInstance();
    } catch (Throwable t) {
      t.printStackTrace();
    }
    // False only when loading failed, which callers treat as the service being unavailable.
    return (mMnaService != null);
  }

}
