/*
 * Forwards performance-monitoring calls from the React Native layer to an IGPMService looked up
 * through ModuleManager, tagging each scene call with a fixed scene name and module name. Every
 * public method first asks PatchProxy whether a patch handles the call, and returns early if one
 * does. Each call to the service is skipped when the lookup yields null. Memory logging shares
 * static state: a flag read once from the engine config, and the time of the last report, which
 * limits reports to one every two seconds.
 */
package com.bytedance.ttgame.module.rn.utils;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.gpm.api.IGPMService;
import com.bytedance.ttgame.module.rn.RNEngineService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

public class GPMUtils {

  /**
   * Hook field consulted by every PatchProxy.proxy call in this class; a non-null proxy result
   * means a patch took over the call.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  private static final String SCENE_NAME = "sn_rn_activity";
  private static final String MODULE_NAME = "m_rn";
  /**
   * Wall-clock time of the last memory report; it starts at 0, so the first enabled call always
   * reports.
   */
  private static long prevMemoryTime = 0L;
  private static boolean memoryEnable = false;
  /**
   * Set once the config has been consulted, so logMemoryUsage reads the config only on its first
   * call.
   */
  private static boolean haveGetMemoryEnable = false;


  public static void setMemoryEnable() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "e2bf43dbb9b25b4232058f5f02200fb6") != null) {
      return;
    }
    // If the key is missing or holds a non-Boolean, memoryEnable keeps its current value (false at
    // start), yet the read is still marked done below.
    Object memEnable = RNEngineService.getConfigByKey("memCollectEnable");
    if (memEnable != null && memEnable instanceof Boolean) {
      memoryEnable = (Boolean) memEnable;
    }
    haveGetMemoryEnable = true;
  }

  private static IGPMService getService() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "5f5dc9927aabdabb8964747725fada6d");
    if (patchProxyResult != null) {
      return (IGPMService) patchProxyResult.result;
    }
    return ModuleManager.INSTANCE.getService(IGPMService.class);
  }

  public static void logSceneEvent(String event, String msg) {
    if (PatchProxy.proxy(new Object[]{event, msg}, null, changeQuickRedirect, true, "225591dc812dd6265fd0e8a77a2a216f") != null) {
      return;
    }
    IGPMService gpmService = getService();
    if (gpmService != null) {
      gpmService.logSceneInfo(SCENE_NAME, MODULE_NAME, event, msg);
    }
  }

  public static void logSceneStart() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b31957e920cc32cc59bda2529949dd42") != null) {
      return;
    }
    // Passes a null map, so both overloads reach the service through one path.
    logSceneStart(null);
  }

  public static void logSceneStart(Map<String, Object> extraInfo) {
    if (PatchProxy.proxy(new Object[]{extraInfo}, null, changeQuickRedirect, true, "fe02c9e5b84cd3f8b889bfe53aaad5ac") != null) {
      return;
    }
    IGPMService gpmService = getService();
    if (gpmService != null) {
      gpmService.logSceneStart(SCENE_NAME, MODULE_NAME, extraInfo);
    }
  }

  public static void logSceneEnd() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "ea85c876f7ac7d681b1277942390a89a") != null) {
      return;
    }
    IGPMService gpmService = getService();
    if (gpmService != null) {
      gpmService.logSceneEnd(SCENE_NAME, MODULE_NAME);
    }
  }

  public static void logMemoryUsage() {
    if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "b740fd0fb5526b6cb104fcd3418dda78") != null) {
      return;
    }
    if (!haveGetMemoryEnable) {
      setMemoryEnable();
    }
    if (!memoryEnable) {
      return;
    }
    // Throttle: with a report at 10000 ms, a call at 11500 is skipped (1500 is not above 2000) and
    // one at 12001 reports. The timestamp moves only when a report is attempted, even if the
    // service then turns out to be null.
    if (System.currentTimeMillis() - prevMemoryTime > 2000) {
      prevMemoryTime = System.currentTimeMillis();
      IGPMService gpmService = getService();
      if (gpmService != null) {
        gpmService.logMemoryUsage();
      }
    }
  }
}
