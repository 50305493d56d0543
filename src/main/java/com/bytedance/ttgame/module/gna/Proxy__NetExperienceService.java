/*
 * Wraps a NetExperienceService built in the constructor behind INetExperienceService. The four
 * createRequest overloads and reportUserLog each offer their arguments to PatchProxy.proxy first,
 * and return the patched value when the result is non-null. Otherwise they bracket the wrapped
 * call with moduleApiMonitor enter and exit reports and return its result. No argument is checked
 * or changed here, so defaults, validation and use of the callback are left to the wrapped
 * service.
 */
package com.bytedance.ttgame.module.gna;

import com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest;
import com.bytedance.ttgame.module.gna.api.INetExperienceService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Proxy__NetExperienceService implements INetExperienceService {
    
      /**
       * Static, so every instance shares it; it is handed to every PatchProxy.proxy call in this
       * class.
       */
      public static ChangeQuickRedirect changeQuickRedirect;
    
      /**
       * One wrapped service per proxy, built in the constructor; it supplies both the forwarded
       * behaviour and the moduleApiMonitor.
       */
      private NetExperienceService proxy;
    
      public Proxy__NetExperienceService () {
    
          proxy = new NetExperienceService();
    
      }
    
      /**
       * Hands out the wrapped service directly, bypassing the patch check and the monitor reports
       * that this class's methods add.
       */
      public INetExperienceService getProxy() {
    
          return proxy;
    
      }
    
    
      @Override public com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest createRequest(int requestType , java.lang.String target , int netDetectType , int multiNetAction , int timeoutMs , com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback callback) {

          // The int arguments are autoboxed to Integer in the array, and their order matches the
          // parameter list, so a patch receives them in the same positions.
          PatchProxyResult proxy_result = PatchProxy.proxy(new Object[]{requestType , target , netDetectType , multiNetAction , timeoutMs , callback} , this, changeQuickRedirect, false, "1e59a8586fa57445dcac19e45563e2d0");
          if (proxy_result != null) {
               // A non-null result's value is cast to INetDiagnosisRequest; a null value is
               // returned as null, while a value of another type throws ClassCastException.
               return (INetDiagnosisRequest) proxy_result.result;
          }
        // Six parameter type names set this overload apart from the five-argument one in the
        // monitor: {int, String, int, int, int, callback} here versus {int, String, int, int,
        // callback} there.
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetExperienceService" , "com.bytedance.ttgame.module.gna.NetExperienceService" , "createRequest" , new String[]{ "int", "java.lang.String", "int", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback" } , "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
          INetDiagnosisRequest result =  proxy.createRequest(requestType , target , netDetectType , multiNetAction , timeoutMs , callback) ;
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetExperienceService" , "com.bytedance.ttgame.module.gna.NetExperienceService" , "createRequest" , new String[]{ "int", "java.lang.String", "int", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback" } , "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        // This is returned only after the exit report, so the monitor sees the call finish before
        // the caller gets the request.
        return result;
          
      }
      
      /**
       * This overload has no multiNetAction. It forwards to the wrapped five-argument overload
       * rather than filling in a multiNetAction here.
       */
      @Override public com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest createRequest(int requestType , java.lang.String target , int netDetectType , int timeoutMs , com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback callback) {

          PatchProxyResult proxy_result = PatchProxy.proxy(new Object[]{requestType , target , netDetectType , timeoutMs , callback} , this, changeQuickRedirect, false, "3e372d31154ccbeebd08aa1928b1705a");
          if (proxy_result != null) {
               return (INetDiagnosisRequest) proxy_result.result;
          }
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetExperienceService" , "com.bytedance.ttgame.module.gna.NetExperienceService" , "createRequest" , new String[]{ "int", "java.lang.String", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback" } , "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
          INetDiagnosisRequest result =  proxy.createRequest(requestType , target , netDetectType , timeoutMs , callback) ;
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetExperienceService" , "com.bytedance.ttgame.module.gna.NetExperienceService" , "createRequest" , new String[]{ "int", "java.lang.String", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback" } , "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        return result;
          
      }
      
      /**
       * targets is a raw List, passed on as the same reference without element checks.
       */
      @Override public com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest createRequest(int requestType , java.util.List targets , int netDetectType , int timeoutMs , com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback callback) {

          // This has the same shape as the String-target overload, with the List in the second
          // slot; an empty or null list is not caught here.
          PatchProxyResult proxy_result = PatchProxy.proxy(new Object[]{requestType , targets , netDetectType , timeoutMs , callback} , this, changeQuickRedirect, false, "ebd6c3552f36b6df0b9ba77e0c9af0f1");
          if (proxy_result != null) {
               return (INetDiagnosisRequest) proxy_result.result;
          }
        // The list is reported under the raw type name java.util.List, since no element type is
        // declared or kept at runtime.
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetExperienceService" , "com.bytedance.ttgame.module.gna.NetExperienceService" , "createRequest" , new String[]{ "int", "java.util.List", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback" } , "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
          INetDiagnosisRequest result =  proxy.createRequest(requestType , targets , netDetectType , timeoutMs , callback) ;
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetExperienceService" , "com.bytedance.ttgame.module.gna.NetExperienceService" , "createRequest" , new String[]{ "int", "java.util.List", "int", "int", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback" } , "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        return result;
          
      }
      
      @Override public com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest createRequest(com.bytedance.ttgame.module.gna.api.INetExperienceService.RequestParams requestParams , com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback callback) {

          // The nested RequestParams is reported by its '$' binary name, and the monitor sees only
          // two parameters even though the request settings travel inside that one object.
          PatchProxyResult proxy_result = PatchProxy.proxy(new Object[]{requestParams , callback} , this, changeQuickRedirect, false, "ec73db2500cf8306756bf8082cc3bdb4");
          if (proxy_result != null) {
               return (INetDiagnosisRequest) proxy_result.result;
          }
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetExperienceService" , "com.bytedance.ttgame.module.gna.NetExperienceService" , "createRequest" , new String[]{ "com.bytedance.ttgame.module.gna.api.INetExperienceService$RequestParams", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback" } , "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
          INetDiagnosisRequest result =  proxy.createRequest(requestParams , callback) ;
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetExperienceService" , "com.bytedance.ttgame.module.gna.NetExperienceService" , "createRequest" , new String[]{ "com.bytedance.ttgame.module.gna.api.INetExperienceService$RequestParams", "com.bytedance.ttgame.module.gna.api.INetDiagnosisCallback" } , "com.bytedance.ttgame.module.gna.api.INetDiagnosisRequest");
        return result;
          
      }
      
      @Override public void reportUserLog(java.lang.String userLog) {

          // reportUserLog returns nothing, so a non-null result simply ends the call and the value
          // it carries is ignored.
          if(PatchProxy.proxy(new Object[]{userLog} , this, changeQuickRedirect, false, "9d99d204aeee79041f1d145c50992406") != null) {
              return;
          }
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetExperienceService" , "com.bytedance.ttgame.module.gna.NetExperienceService" , "reportUserLog" , new String[]{ "java.lang.String" } , "void");
          proxy.reportUserLog(userLog) ;
        // If reportUserLog throws, this exit report is skipped, and the exception reaches the
        // caller after only the enter report.
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetExperienceService" , "com.bytedance.ttgame.module.gna.NetExperienceService" , "reportUserLog" , new String[]{ "java.lang.String" } , "void");
          
      }
    
}
