/*
 * Hosts a React Native screen inside an AndroidX fragment, configured through the nested Builder,
 * which hands the application, component name, bundle path, launch options, extra packages and two
 * callbacks to a private constructor. onCreate stamps a start time into the launch options, logs
 * page-open metrics and creates a GumihoReactDelegate over a lazily built host; onCreateView then
 * asks the delegate to load the app and returns its root view. Resume and pause go both to the
 * delegate and to JS as WINDOW_STATE_EVENT events, and most lifecycle steps are relayed to the
 * optional lifecycle callback. onDestroy tears down the delegate and host and logs page close
 * after a delay. Most methods first call PatchProxy and return its result instead of running their
 * body when that result is non-null.
 */
package com.bytedance.react.framework.fragment;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.react.framework.GumihoReactDelegate;
import com.bytedance.react.framework.GumihoReactNativeHost;
import com.bytedance.react.framework.core.BRNManager;
import com.bytedance.react.framework.exception.NativeModuleCallException;
import com.bytedance.react.framework.modules.GumihoFragmentPackage;
import com.bytedance.react.framework.monitor.RNPerformanceMonitorUtils;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own back-button handler and permission-aware host for React Native, so JS back
 * handling and permission requests are routed through this fragment rather than the activity.
 */
public class GumihoReactFragment extends Fragment implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

  /**
   * Shared by every PatchProxy.proxy call in the outer class; the anonymous classes and nested
   * types each declare their own field of the same name.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private Application mApplication;
  private List<ReactPackage> mCustomPackageList;
  private IGumihoFragmentCallback mGumihoFragmentCallback;
  private IFragmentLifecycleCallback mFragmentLifecycleCallback;
  private GumihoReactDelegate mReactDelegate;
  private ReactNativeHost mReactNativeHost;
  /**
   * Set by the first native-module exception so that any later exceptions are ignored and the
   * error callback and fragment swap happen at most once.
   */
  private boolean willDestroyByJSException = false;

  private String mComponentName;
  private Bundle mLaunchOptions;
  private String mBundlePath;
  /**
   * Holds the listener from the three-argument requestPermissions until a permission result
   * consumes it.
   */
  private PermissionListener mPermissionListener;

  /**
   * Used when the system recreates the fragment; every field stays null, so onCreate returns early
   * and the delegate is never created.
   */
  public GumihoReactFragment() {
  }

  /**
   * Only reachable through newInstance, and therefore only through Builder.build; no argument is
   * checked here.
   */
  private GumihoReactFragment(Application application, String componentName,
      String bundlePath, Bundle launchOptions, List<ReactPackage> customPackageList,
      IGumihoFragmentCallback gumihoFragmentCallback, IFragmentLifecycleCallback fragmentLifecycleCallback) {
    mApplication = application;
    mComponentName = componentName;
    mBundlePath = bundlePath;
    mCustomPackageList = customPackageList;
    mGumihoFragmentCallback = gumihoFragmentCallback;
    mFragmentLifecycleCallback = fragmentLifecycleCallback;
    mLaunchOptions = launchOptions;
  }

  /**
   * Builds the host once and caches it, so the package added below is appended only on the first
   * call. onCreate calls this before creating the delegate, which guarantees the host exists
   * whenever mReactDelegate is non-null.
   */
  protected ReactNativeHost getReactNativeHost() {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c94a78025edf82ffedcef4c63af2c6e7");
    if (patchResult != null) {
      return (ReactNativeHost) patchResult.result;
    }
    if (mReactNativeHost == null) {
      if (mCustomPackageList == null) {
        mCustomPackageList = new ArrayList<>();
      }
      // Appends to the same list object the builder received, or to a fresh list when none was
      // given, and gives the package this fragment and the launch options.
      mCustomPackageList.add(new GumihoFragmentPackage(this, mLaunchOptions));
      mReactNativeHost = new GumihoReactNativeHost(mApplication, mBundlePath, mComponentName, mCustomPackageList, new NativeModuleCallExceptionHandler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleException(Exception e) {
          if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, "fa2d3b52f4a3d52f0b473daec52b5ba1") != null) {
            return;
          }
          // With the flag already set, a second exception returns here without reporting or
          // replacing anything.
          if (willDestroyByJSException) {
            return;
          }
          willDestroyByJSException = true;
          if (mGumihoFragmentCallback != null) {
            // The exception is passed as its string form, concatenated with an empty string, under
            // the fixed code "-2001".
            mGumihoFragmentCallback.onError("-2001", e + "");
          }
          BRNManager.newInstance().postReactException(e, null);
          BRNManager.newInstance().handleError(new NativeModuleCallException(e), mLaunchOptions);
          // The fragment swap needs a callback that supplies an error fragment and an attached
          // activity; without either, the exception is only reported.
          if (mGumihoFragmentCallback != null && mGumihoFragmentCallback.getErrorFragment() != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
              public static ChangeQuickRedirect changeQuickRedirect;

              @Override
              public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f2c34f457d3638c00c2551b500bd0eda") != null) {
                  return;
                }
                // Replaces this fragment in the parent container identified by its own id;
                // commitAllowingStateLoss lets the commit proceed even if the parent's state has
                // already been saved.
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.replace(getId(), mGumihoFragmentCallback.getErrorFragment());
                transaction.commitAllowingStateLoss();
              }
            });
          }
        }
      });
    }
    return mReactNativeHost;
  }

  /**
   * Static factory used by Builder.build; it only forwards its arguments to the private
   * constructor.
   */
  private static GumihoReactFragment newInstance(Application application, String componentName,
                                                 String bundlePath, Bundle launchOptions, List<ReactPackage> customPackageList,
                                                 IGumihoFragmentCallback gumihoFragmentCallback, IFragmentLifecycleCallback fragmentLifecycleCallback) {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{application, componentName, bundlePath, launchOptions, customPackageList, gumihoFragmentCallback, fragmentLifecycleCallback}, null, changeQuickRedirect, true, "45a6b36b781f5bdfe8503c39b08bafc9");
    if (patchResult != null) {
      return (GumihoReactFragment) patchResult.result;
    }
    return new GumihoReactFragment(application, componentName,
        bundlePath, launchOptions, customPackageList, gumihoFragmentCallback, fragmentLifecycleCallback);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "b53bdc6d3d45471f33c222c4c0058285") != null) {
      return;
    }
    super.onActivityCreated(savedInstanceState);
    if (mFragmentLifecycleCallback != null) {
      mFragmentLifecycleCallback.onActivityCreated(savedInstanceState);
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    if (PatchProxy.proxy(new Object[]{new Byte(hidden ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "426eb3f6a1c87934873377081fe58f3f") != null) {
      return;
    }
    super.onHiddenChanged(hidden);
    if (mFragmentLifecycleCallback != null) {
      mFragmentLifecycleCallback.onHiddenChanged(hidden);
    }
  }

  @Override
  public void onAttach(Context context) {
    if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "605cd1e4c12b3c27f6a3cfaa0be2cbc8") != null) {
      return;
    }
    super.onAttach(context);
    if (mFragmentLifecycleCallback != null) {
      mFragmentLifecycleCallback.onAttach(context);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "49b9de41932bd5d559a05f3468a40172") != null) {
      return;
    }
    super.onCreate(savedInstanceState);
    // With no application, as after a system recreation through the no-arg constructor, no
    // delegate is made, so onCreateView returns null and resume, pause, destroy, back and event
    // calls do nothing.
    if (mApplication == null) {
      return;
    }
    if (mLaunchOptions == null) {
      mLaunchOptions = new Bundle();
    }
    // The start time is written into the launch options before the load-start report and before
    // the delegate receives the same bundle.
    mLaunchOptions.putLong("rnPageStartTime", System.currentTimeMillis());
    RNPerformanceMonitorUtils.reportPageLoadStartFromLaunchOptions(mComponentName, mLaunchOptions);
    BRNManager.newInstance().logSceneStart();
    BRNManager.newInstance().logSceneEvent("rn_page_open", mComponentName);
    BRNManager.newInstance().logMemoryUsage();
    // requireActivity throws if the fragment is not attached; this also triggers the lazy host
    // build and package registration.
    mReactDelegate = new GumihoReactDelegate(requireActivity(), getReactNativeHost(), mComponentName, mLaunchOptions, this);
    if (mFragmentLifecycleCallback != null) {
      mFragmentLifecycleCallback.onCreate(savedInstanceState);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, "3f7304d661c7863d87c6bab2af580996");
    if (patchResult != null) {
      return (View) patchResult.result;
    }
    // A null return here means no view for a fragment whose onCreate returned early.
    if (mReactDelegate == null) {
      return null;
    }
    // A load failure is reported as a page-load failure, swallowed, and the root view is still
    // returned, so the fragment shows whatever view the delegate holds.
    try {
      mReactDelegate.loadApp();
      RNPerformanceMonitorUtils.reportPageLoadFinishFromLaunchOptions(mComponentName, System.currentTimeMillis(), mLaunchOptions);
    } catch (Exception ignored) {
      RNPerformanceMonitorUtils.reportPageLoadFailFromLaunchOptions(mComponentName, System.currentTimeMillis(), mLaunchOptions);
    }
    if (mFragmentLifecycleCallback != null) {
      mFragmentLifecycleCallback.onCreateView(inflater, container, savedInstanceState);
    }
    return mReactDelegate.getReactRootView();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, "98622c5f24d96cb27c5607cf731a78ae") != null) {
      return;
    }
    super.onViewCreated(view, savedInstanceState);
    if (mFragmentLifecycleCallback != null) {
      mFragmentLifecycleCallback.onViewCreated(view, savedInstanceState);
    }
  }

  @Override
  public void onStart() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0b5be6990542481c270094bba051c151") != null) {
      return;
    }
    super.onStart();
    if (mFragmentLifecycleCallback != null) {
      mFragmentLifecycleCallback.onStart();
    }
  }

  @Override
  public void onResume() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "037430b204a64c477c8d8cb02b0a773e") != null) {
      return;
    }
    super.onResume();
    // Only the delegate-dependent work is skipped; super.onResume has already run.
    if (mReactDelegate == null) {
      return;
    }
    // JS receives the state events before the delegate is told the host resumed; for RESUME,
    // sendStateToRN sends PAGE_RESUME and then RESUME.
    sendStateToRN(FragmentState.RESUME);
    mReactDelegate.onHostResume();
    if (mFragmentLifecycleCallback != null) {
      mFragmentLifecycleCallback.onResume();
    }
  }

  @Override
  public void onPause() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8fe2d490c36481ec63a008a98cf9c05a") != null) {
      return;
    }
    super.onPause();
    if (mReactDelegate == null) {
      return;
    }
    sendStateToRN(FragmentState.PAUSE);
    mReactDelegate.onHostPause();
    if (mFragmentLifecycleCallback != null) {
      mFragmentLifecycleCallback.onPause();
    }
  }

  @Override
  public void onStop() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "12008dac3f02dcc976a7a79f410c47b8") != null) {
      return;
    }
    super.onStop();
    if (mFragmentLifecycleCallback != null) {
      mFragmentLifecycleCallback.onStop();
    }
  }

  @Override
  public void onDestroyView() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ba2f3a782df3de6756fa44f6ba31cd05") != null) {
      return;
    }
    super.onDestroyView();
    if (mFragmentLifecycleCallback != null) {
      mFragmentLifecycleCallback.onDestoryView();
    }
  }

  @Override
  public void onDestroy() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "74ef018533f67c3756cbe5ee7d0a0cf8") != null) {
      return;
    }
    super.onDestroy();
    // A non-null delegate means onCreate built the host, so the getReactNativeHost call below
    // returns the cached host instead of creating a new one.
    if (mReactDelegate == null) {
      return;
    }

    // Memory usage, page-close event and scene end are logged on the main looper 3000 ms later,
    // after the teardown below has run.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "36c056494ed8facbd4287e285322fa2c") != null) {
          return;
        }
        BRNManager.newInstance().logMemoryUsage();
        BRNManager.newInstance().logSceneEvent("rn_page_close", mComponentName);
        BRNManager.newInstance().logSceneEnd();
      }
    }, 3000);

    RNPerformanceMonitorUtils.reportPageCloseFromLaunchOptions(mComponentName, mLaunchOptions);
    mReactDelegate.onHostDestroy();
    // Clears the host after the delegate's onHostDestroy; the cached field itself is kept.
    getReactNativeHost().clear();
    if (mFragmentLifecycleCallback != null) {
      mFragmentLifecycleCallback.onDestory();
    }
  }

  /**
   * Does not remove the fragment itself; closing is left to the callback's onExit, and without a
   * callback nothing happens.
   */
  public void close() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "cb9cd3a8d1107d3e19044a7f0cfc45b6") != null) {
      return;
    }
    if (mGumihoFragmentCallback != null) {
      mGumihoFragmentCallback.onExit(this);
    }
  }

  @Override
  public void onDetach() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d645ef269f9272ad6264ad90b44ab8a3") != null) {
      return;
    }
    super.onDetach();
    if (mFragmentLifecycleCallback != null) {
      mFragmentLifecycleCallback.onDetach();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, "30791ef7b62760482d3358825ab0a779") != null) {
      return;
    }
    super.onActivityResult(requestCode, resultCode, data);
    if (mReactDelegate != null) {
      mReactDelegate.onActivityResult(requestCode, resultCode, data, false);
    }
  }

  /**
   * Returns the delegate's answer, or false when no delegate exists, so a caller can fall back to
   * its own back handling.
   */
  public boolean onBackPressed() {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "db868043bc926a3b7fc3789d1ce3caa2");
    if (patchResult != null) {
      return (Boolean) patchResult.result;
    }
    boolean result = false;
    if (mReactDelegate != null) {
      result = mReactDelegate.onBackPressed();
    }
    return result;
  }

  /**
   * Only the delegate's dev-menu or reload check is consulted; any other key handling returns that
   * same result.
   */
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, "b6b062e58c46c18fc328c6ce505207cf");
    if (patchResult != null) {
      return (Boolean) patchResult.result;
    }
    if (mReactDelegate != null) {
      return mReactDelegate.shouldShowDevMenuOrReload(keyCode, event);
    }
    return false;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, "1322abe69055139665bbd40cad09c1e4") != null) {
      return;
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The listener is cleared only when it returns true, so a listener returning false stays
    // registered for the next result.
    if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
      mPermissionListener = null;
    }
  }

  /**
   * Delegates to the hosting activity, so both permission checks need the fragment to be attached.
   */
  @Override
  public int checkPermission(String permission, int pid, int uid) {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{permission, new Integer(pid), new Integer(uid)}, this, changeQuickRedirect, false, "dcf8adab146b3dbece36fea1e4a6ebb2");
    if (patchResult != null) {
      return (Integer) patchResult.result;
    }
    return getActivity().checkPermission(permission, pid, uid);
  }

  @TargetApi(23)
  @Override
  public int checkSelfPermission(String permission) {
    PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{permission}, this, changeQuickRedirect, false, "c451f9839bcbd8ca2bb80475ae9924ed");
    if (patchResult != null) {
      return (Integer) patchResult.result;
    }
    return getActivity().checkSelfPermission(permission);
  }

  @TargetApi(23)
  @Override
  public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
    if (PatchProxy.proxy(new Object[]{permissions, new Integer(requestCode), listener}, this, changeQuickRedirect, false, "bb1441f12d3a2692335c20f4be7c3ea1") != null) {
      return;
    }
    // Stores the listener before issuing the request, so the result reaching
    // onRequestPermissionsResult can be routed to it.
    mPermissionListener = listener;
    // Calls the fragment's two-argument requestPermissions, whose result comes back through
    // onRequestPermissionsResult above.
    requestPermissions(permissions, requestCode);
  }

  @Override
  public void invokeDefaultOnBackPressed() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0283a29176ad6564b681d723b77af56d") != null) {
      return;
    }
    if (mGumihoFragmentCallback != null) {
      mGumihoFragmentCallback.onHostBackPressed(this);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, "ba2f0b3e22f89687a3ad78bc20adfafa") != null) {
      return;
    }
    super.onConfigurationChanged(newConfig);
  }

  public void sendEventToRN(String eventName, String eventData) {
    if (PatchProxy.proxy(new Object[]{eventName, eventData}, this, changeQuickRedirect, false, "08fde7c78c3981bd3cfa8597dde3c7e6") != null) {
      return;
    }
    if (mReactDelegate != null) {
      mReactDelegate.sendEventToRN(eventName, eventData);
    }
  }

  private void sendStateToRN(FragmentState fragmentState) {
    if (PatchProxy.proxy(new Object[]{fragmentState}, this, changeQuickRedirect, false, "043056157609f68550b3fa32f3931a60") != null) {
      return;
    }
    // States are compared by their string names. RESUME maps to PAGE_RESUME followed by RESUME,
    // PAUSE maps to PAGE_PAUSE followed by PAUSE, and null or the PAGE_* values send nothing.
    if (fragmentState != null && fragmentState.toString().equals(FragmentState.RESUME.toString())) {
      sendEventToRN(STATE_EVENT, FragmentState.PAGE_RESUME.toString());
      sendEventToRN(STATE_EVENT, FragmentState.RESUME.toString());
    } else if (fragmentState != null && fragmentState.toString().equals(FragmentState.PAUSE.toString())) {
      sendEventToRN(STATE_EVENT, FragmentState.PAGE_PAUSE.toString());
      sendEventToRN(STATE_EVENT, FragmentState.PAUSE.toString());
    }
  }


  /**
   * Event name under which every state change is sent to JS, with the state name as the event
   * data.
   */
  private static final String STATE_EVENT = "WINDOW_STATE_EVENT";

  /**
   * Fluent setters only store values, and any left unset reach the fragment as null; a missing
   * application makes onCreate skip all React setup, and null launch options are replaced by an
   * empty Bundle there.
   */
  public static class Builder {
    public static ChangeQuickRedirect changeQuickRedirect;
    Application mApplication;
    List<ReactPackage> mCustomPackageList;
    IGumihoFragmentCallback mGumihoFragmentCallback;
    IFragmentLifecycleCallback mFragmentLifecycleCallback;

    String mComponentName = null;
    Bundle mLaunchOptions = null;
    String mBundlePath = null;

    public Builder setComponentName(String componentName) {
      mComponentName = componentName;
      return this;
    }

    public Builder setLaunchOptions(Bundle launchOptions) {
      mLaunchOptions = launchOptions;
      return this;
    }

    public Builder setBundlePath(String bundlePath) {
      mBundlePath = bundlePath;
      return this;
    }

    public Builder setApplication(Application application) {
      mApplication = application;
      return this;
    }

    public Builder setPackages(List<ReactPackage> packages) {
      mCustomPackageList = packages;
      return this;
    }

    public Builder setGumihoFragmentCallback(IGumihoFragmentCallback gumihoFragmentCallback) {
      mGumihoFragmentCallback = gumihoFragmentCallback;
      return this;
    }

    public Builder setLifecycleCallback(IFragmentLifecycleCallback fragmentLifecycleCallback) {
      mFragmentLifecycleCallback = fragmentLifecycleCallback;
      return this;
    }

    /**
     * Each call creates a new fragment from the current setter values; the same package list
     * object is shared with every fragment built.
     */
    public GumihoReactFragment build() {
      PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2779f44454e23ca277bdec52f449c41f");
      if (patchResult != null) {
        return (GumihoReactFragment) patchResult.result;
      }
      return GumihoReactFragment.newInstance(mApplication, mComponentName, mBundlePath, mLaunchOptions,
          mCustomPackageList, mGumihoFragmentCallback, mFragmentLifecycleCallback);
    }
  }

  /**
   * PAGE_RESUME and PAGE_PAUSE serve only as event payloads; lifecycle callers pass just RESUME or
   * PAUSE.
   */
  private enum FragmentState {
    RESUME, PAUSE, PAGE_RESUME, PAGE_PAUSE;

    public static ChangeQuickRedirect changeQuickRedirect;
  }
}
