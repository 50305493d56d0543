/*
 * Wraps a GnaClient built in the constructor behind IGnaClient. Its one method, tryInitGna,
 * follows the same sequence as the other proxies: a PatchProxy.proxy check first, then the wrapped
 * call bracketed by moduleApiMonitor enter and exit reports.
 */
package com.bytedance.ttgame.module.gna;

import com.bytedance.ttgame.module.gna.api.IGnaClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Proxy__GnaClient implements IGnaClient {
    
      public static ChangeQuickRedirect changeQuickRedirect;
    
      private GnaClient proxy;
    
      public Proxy__GnaClient () {
    
          proxy = new GnaClient();
    
      }
    
      public IGnaClient getProxy() {
    
          return proxy;
    
      }
    
    
      @Override public boolean tryInitGna(com.bytedance.ttgame.module.gna.api.GnaClientAdapter gnaClientAdapter) {

          PatchProxyResult proxy_result = PatchProxy.proxy(new Object[]{gnaClientAdapter} , this, changeQuickRedirect, false, "39c2cc8548c23181ea80c37cc6c1ff5e");
          if (proxy_result != null) {
               // The value is unboxed from Boolean into the boolean return, so a patch must supply
               // a non-null Boolean here.
               return (Boolean) proxy_result.result;
          }
        proxy.moduleApiMonitor.onProxyApiEnter("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.IGnaClient" , "com.bytedance.ttgame.module.gna.GnaClient" , "tryInitGna" , new String[]{ "com.bytedance.ttgame.module.gna.api.GnaClientAdapter" } , "boolean");
          // The adapter is passed on as the same reference, and the wrapped client's boolean is
          // held until the exit report has been sent.
          boolean result =  proxy.tryInitGna(gnaClientAdapter) ;
        proxy.moduleApiMonitor.onProxyApiExit("gna:impl:DEFAULT" , "com.bytedance.ttgame.module.gna.api.IGnaClient" , "com.bytedance.ttgame.module.gna.GnaClient" , "tryInitGna" , new String[]{ "com.bytedance.ttgame.module.gna.api.GnaClientAdapter" } , "boolean");
        return result;
          
      }
    
}
