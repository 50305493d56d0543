/*
 * Bridges React Native payment requests to an IPayService found through ModuleManager. Requests
 * arrive as a HashMap, which convertToPayInfo turns into a RocketPayInfo. pay hands that to the
 * service with the caller's callback, and convertResult turns the RocketPayResult into a HashMap
 * with a nested WritableMap for the JavaScript side. canPay lets callers check for the service
 * first, since pay does nothing without one. As in the other helpers here, each method first lets
 * PatchProxy supply a patched result.
 */
package com.bytedance.ttgame.module.rn.utils;

import android.app.Activity;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.rn.modules.RNSafeMapUtils;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

public class PayUtils {

  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Looked up afresh on each call and never cached, so the result reflects whatever ModuleManager
   * returns at that moment.
   */
  private static IPayService getPayService() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "f22e00db7708e5a48d6f7fc64f94a2f7");
    if (patchProxyResult != null) {
      return (IPayService) patchProxyResult.result;
    }
    return ModuleManager.INSTANCE.getService(IPayService.class);
  }

  public static void pay(Activity activity, RocketPayInfo rocketPayInfo, IPayCallback<RocketPayResult> iPayCallback) {
    if (PatchProxy.proxy(new Object[]{activity, rocketPayInfo, iPayCallback}, null, changeQuickRedirect, true, "89bb146f495763fbdb0a1dffef936c6c") != null) {
      return;
    }
    // When the service is absent, the request is dropped and iPayCallback is never invoked.
    if (getPayService() != null) {
      getPayService().pay(activity, rocketPayInfo, iPayCallback);
    }
  }


  public static boolean canPay() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "cfc50ab36f8cef66de7ba93386ecba44");
    if (patchProxyResult != null) {
      return (boolean) patchProxyResult.result;
    }
    return getPayService() != null;
  }

  public static RocketPayInfo convertToPayInfo(HashMap hashMap) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{hashMap}, null, changeQuickRedirect, true, "1f1d94e09cde7b9fe006842730ddfa1c");
    if (patchProxyResult != null) {
      return (RocketPayInfo) patchProxyResult.result;
    }
    // A null map yields null rather than an empty RocketPayInfo, so callers must check the result
    // before paying with it.
    if (hashMap == null) {
      return null;
    }
    RocketPayInfo payInfo = new RocketPayInfo();
    payInfo.setSdkOpenId(RNSafeMapUtils.getString(hashMap, "sdkOpenId"));
    payInfo.setProductId(RNSafeMapUtils.getString(hashMap, "productId"));
    payInfo.setServerId(RNSafeMapUtils.getString(hashMap, "serverId"));
    payInfo.setRoleId(RNSafeMapUtils.getString(hashMap, "roleId"));
    payInfo.setCurrency(RNSafeMapUtils.getString(hashMap, "currency"));
    payInfo.setRoleName(RNSafeMapUtils.getString(hashMap, "roleName"));
    payInfo.setRoleLevel(RNSafeMapUtils.getString(hashMap, "roleLevel"));
    // Numbers crossing the JavaScript bridge are read as doubles; the int cast truncates, so 3.9
    // becomes 3. goodsType below is handled the same way.
    payInfo.setRoleVipLevel((int) RNSafeMapUtils.getDouble(hashMap, "roleVipLevel"));
    payInfo.setExtraInfo(RNSafeMapUtils.getString(hashMap, "extraInfo"));
    payInfo.setActivity(RNSafeMapUtils.getString(hashMap, "activity"));
    payInfo.setGoodType((int) RNSafeMapUtils.getDouble(hashMap, "goodsType"));
    return payInfo;
  }

  public static HashMap convertResult(RocketPayResult rocketPayResult) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{rocketPayResult}, null, changeQuickRedirect, true, "6422f6901af37fd8e0cd30dcfaf69a23");
    if (patchProxyResult != null) {
      return (HashMap) patchProxyResult.result;
    }
    // Builds two outputs: hashMap holds flat fields, and payResult holds the error details, nested
    // under "payResult" at the end.
    HashMap hashMap = new HashMap();
    WritableMap payResult = Arguments.createMap();

    if (rocketPayResult != null) {
      if (rocketPayResult.gsdkError != null) {
        // sdkCode and sdkMessage take the extra error code and message, while getCode and
        // getMessage go only into payResult below.
        hashMap.put("sdkCode", rocketPayResult.gsdkError.getExtraErrorCode());
        hashMap.put("sdkMessage", rocketPayResult.gsdkError.getExtraErrorMessage());
      }
      hashMap.put("gameOrderId", rocketPayResult.getGameOrderId());
      hashMap.put("gameProductId", rocketPayResult.getGameProductId());
      if (rocketPayResult.gsdkError != null) {
        payResult.putInt("code", rocketPayResult.gsdkError.getCode());
        payResult.putString("message", rocketPayResult.gsdkError.getMessage());
        payResult.putInt("extraErrorCode", rocketPayResult.gsdkError.getExtraErrorCode());
        payResult.putString("extraErrorMessage", rocketPayResult.gsdkError.getExtraErrorMessage());
        payResult.putString("additionalInfo", rocketPayResult.gsdkError.getAdditionalInfo());

      } else {
        // A result without an error object still gets code -999999 and a fixed message in
        // payResult. It gets no sdkCode in the flat map, unlike the null-result branch below.
        payResult.putInt("code", -999999);
        payResult.putString("message", "支付返回结果为空");
      }

    } else {
      // With no result at all, only sdkCode and the payResult code and message are set;
      // gameOrderId and gameProductId are absent from the map.
      hashMap.put("sdkCode", -999999);
      payResult.putInt("code", -999999);
      payResult.putString("message", "支付返回结果为空");
    }
    hashMap.put("payResult", payResult);
    return hashMap;
  }
}
