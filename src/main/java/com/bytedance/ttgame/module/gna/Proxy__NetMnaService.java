/*
 * Wraps a NetMnaService built in the constructor behind INetMnaService, covering isEnabled, start
 * and stop. Each call is first offered to PatchProxy.proxy with the static changeQuickRedirect,
 * and a non-null result ends it. Otherwise the wrapped call is bracketed by moduleApiMonitor enter
 * and exit reports. No state is kept here beyond the wrapped service, and this proxy does not
 * track whether start was called before stop.
 */
package com.bytedance.ttgame.module.gna;

import com.bytedance.ttgame.module.gna.api.INetMnaService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Proxy__NetMnaService implements INetMnaService {
    
      /**
       * Static and shared by every instance; all three methods read it for their patch checks.
       */
      public static ChangeQuickRedirect changeQuickRedirect;
    
      /**
       * The wrapped service for this proxy; getProxy returns it, which lets callers reach it
       * without patch checks or monitor reports.
       */
      private NetMnaService proxy;
    
      public Proxy__NetMnaService () {
    
          proxy = new NetMnaService();
    
      }
    
      public INetMnaService getProxy() {
    
          return proxy;
    
      }
    
    
      @Override public boolean isEnabled() {

          PatchProxyResult proxy_result = PatchProxy.proxy(new Object[]{} , this, changeQuickRedirect, false, "180b04aee42720e325ec1cd34b60d53e");
          if (proxy_result != null) {
               // The value is unboxed into the boolean return, so a patch must yield a non-null
               // Boolean here.
               return (Boolean) proxy_result.result;
          }
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetMnaService" , "com.bytedance.ttgame.module.gna.NetMnaService" , "isEnabled" , new String[]{  } , "boolean");
          boolean result =  proxy.isEnabled() ;
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetMnaService" , "com.bytedance.ttgame.module.gna.NetMnaService" , "isEnabled" , new String[]{  } , "boolean");
        return result;
          
      }
      
      @Override public void start(int aid , java.lang.String credential , java.util.List targets , long duration , int type , java.lang.String level , com.bytedance.ttgame.module.gna.api.INetMnaService.INetMnaCallback callback) {

          // duration is boxed as a Long in this array, while the descriptor below lists it as the
          // primitive "long".
          if(PatchProxy.proxy(new Object[]{aid , credential , targets , duration , type , level , callback} , this, changeQuickRedirect, false, "4c53404dd468edd4dd2809c3b4641c40") != null) {
              return;
          }
        // aid, type and duration appear under primitive names and the callback type under its '$'
        // binary name; credential, targets and level are passed on as the same references.
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetMnaService" , "com.bytedance.ttgame.module.gna.NetMnaService" , "start" , new String[]{ "int", "java.lang.String", "java.util.List", "long", "int", "java.lang.String", "com.bytedance.ttgame.module.gna.api.INetMnaService$INetMnaCallback" } , "void");
          proxy.start(aid , credential , targets , duration , type , level , callback) ;
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetMnaService" , "com.bytedance.ttgame.module.gna.NetMnaService" , "start" , new String[]{ "int", "java.lang.String", "java.util.List", "long", "int", "java.lang.String", "com.bytedance.ttgame.module.gna.api.INetMnaService$INetMnaCallback" } , "void");
          
      }
      
      @Override public void stop(com.bytedance.ttgame.module.gna.api.INetMnaService.INetMnaCallback callback) {

          // stop takes the same callback type as start, and this proxy passes each callback on
          // without keeping either one.
          if(PatchProxy.proxy(new Object[]{callback} , this, changeQuickRedirect, false, "98c53fba79eb3b6eb97689bcfff56225") != null) {
              return;
          }
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetMnaService" , "com.bytedance.ttgame.module.gna.NetMnaService" , "stop" , new String[]{ "com.bytedance.ttgame.module.gna.api.INetMnaService$INetMnaCallback" } , "void");
          proxy.stop(callback) ;
        // As in the other methods, this exit report runs only when stop returns normally.
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.INetMnaService" , "com.bytedance.ttgame.module.gna.NetMnaService" , "stop" , new String[]{ "com.bytedance.ttgame.module.gna.api.INetMnaService$INetMnaCallback" } , "void");
          
      }
    
}
