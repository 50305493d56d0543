/*
 * Wraps a GameNetNetDiagnosisService built in the constructor and exposes it as
 * IGameNetDiagnosisService, sending every interface call through the same three steps. Each method
 * first offers its arguments to PatchProxy.proxy along with this instance and the static
 * changeQuickRedirect. A non-null result ends the call there, before the wrapped service or its
 * monitor is reached. Otherwise the call is bracketed by onProxyApiEnter and onProxyApiExit on the
 * wrapped service's moduleApiMonitor. Both reports receive the module tag, the interface and
 * implementation class names, the method name, the parameter type names and the return type name.
 */
package com.bytedance.ttgame.module.gna;

import com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Proxy__GameNetNetDiagnosisService implements IGameNetDiagnosisService {
    
      /**
       * Static, so one value is shared by every instance of this class; it is passed unchanged to
       * each PatchProxy.proxy call, and nothing in this class assigns it.
       */
      public static ChangeQuickRedirect changeQuickRedirect;
    
      /**
       * Created once per proxy and never reassigned; both the forwarded calls and the
       * moduleApiMonitor used for the enter and exit reports come from this instance.
       */
      private GameNetNetDiagnosisService proxy;
    
      public Proxy__GameNetNetDiagnosisService () {
    
          proxy = new GameNetNetDiagnosisService();
    
      }
    
      /**
       * Returns the wrapped service itself, so calls made on it skip both the patch check and the
       * monitor callbacks.
       */
      public IGameNetDiagnosisService getProxy() {
    
          return proxy;
    
      }
    
    
      @Override public void doDiagnosisDuringGaming(java.lang.String extraMessage) {

          // The PatchProxyResult is only tested against null; since the method is void, any value
          // it carries is dropped.
          if(PatchProxy.proxy(new Object[]{extraMessage} , this, changeQuickRedirect, false, "5651ec2a90774e04d9f6497053e55853") != null) {
              return;
          }
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService" , "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService" , "doDiagnosisDuringGaming" , new String[]{ "java.lang.String" } , "void");
          proxy.doDiagnosisDuringGaming(extraMessage) ;
        // This is not in a finally block, so if the wrapped call throws, onProxyApiEnter has fired
        // but this exit report never does.
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService" , "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService" , "doDiagnosisDuringGaming" , new String[]{ "java.lang.String" } , "void");
          
      }
      
      @Override public com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService inst() {

          // When the result is non-null, its value is cast to IGameNetDiagnosisService and
          // returned; a null value passes the cast and is returned as null.
          PatchProxyResult proxy_result = PatchProxy.proxy(new Object[]{} , this, changeQuickRedirect, false, "d1f97cd590f79bdbbeec9e51a9fedd71");
          if (proxy_result != null) {
               return (IGameNetDiagnosisService) proxy_result.result;
          }
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService" , "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService" , "inst" , new String[]{  } , "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService");
          // The wrapped service's own answer is returned rather than this proxy, so callers get
          // whatever inst() yields on the wrapped instance.
          IGameNetDiagnosisService result =  proxy.inst() ;
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService" , "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService" , "inst" , new String[]{  } , "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService");
        return result;
          
      }
      
      @Override public void monitorBegin(MonitorBeginParams params) {

          if(PatchProxy.proxy(new Object[]{params} , this, changeQuickRedirect, false, "9cfc383f71af9c9818dcfa0ad5632124") != null) {
              return;
          }
        // The parameter type is written in binary form, with '$' separating the nested
        // MonitorBeginParams from its enclosing interface, as Class.getName gives it.
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService" , "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService" , "monitorBegin" , new String[]{ "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService$MonitorBeginParams" } , "void");
          proxy.monitorBegin(params) ;
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService" , "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService" , "monitorBegin" , new String[]{ "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService$MonitorBeginParams" } , "void");
          
      }
      
      @Override public void monitorBegin(java.lang.String target , java.lang.String extraInfo) {

          if(PatchProxy.proxy(new Object[]{target , extraInfo} , this, changeQuickRedirect, false, "7d0c245049af7715e3bd1dfe9ef259c7") != null) {
              return;
          }
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService" , "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService" , "monitorBegin" , new String[]{ "java.lang.String", "java.lang.String" } , "void");
          proxy.monitorBegin(target , extraInfo) ;
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService" , "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService" , "monitorBegin" , new String[]{ "java.lang.String", "java.lang.String" } , "void");
          
      }
      
      @Override public void monitorEnd() {

          if(PatchProxy.proxy(new Object[]{} , this, changeQuickRedirect, false, "ed6dca794701bf7327002a4820a2400d") != null) {
              return;
          }
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService" , "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService" , "monitorEnd" , new String[]{  } , "void");
          proxy.monitorEnd() ;
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService" , "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService" , "monitorEnd" , new String[]{  } , "void");
          
      }
      
      /**
       * Both monitorEnd overloads report the same method name, as both monitorBegin overloads do;
       * only the parameter type arrays tell them apart, and the no-argument form sends an empty
       * array.
       */
      @Override public void monitorEnd(java.lang.String extraInfo) {

          if(PatchProxy.proxy(new Object[]{extraInfo} , this, changeQuickRedirect, false, "f240579ceaa599544de155c9caecfe49") != null) {
              return;
          }
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService" , "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService" , "monitorEnd" , new String[]{ "java.lang.String" } , "void");
          proxy.monitorEnd(extraInfo) ;
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService" , "com.bytedance.ttgame.module.gna.GameNetNetDiagnosisService" , "monitorEnd" , new String[]{ "java.lang.String" } , "void");
          
      }
    
}
