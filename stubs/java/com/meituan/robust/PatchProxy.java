// Stand-in for the Robust hot-fix runtime (com.meituan.robust). Methods start with
// PatchProxy.proxy(...); a null answer means "no patch, run the method's own body".
package com.meituan.robust;

public class PatchProxy {
    public static PatchProxyResult proxy(Object[] args, Object target, ChangeQuickRedirect redirect,
                                         boolean isStatic, String methodId) {
        if (redirect == null || !redirect.isSupport(methodId, args)) {
            return null;
        }
        PatchProxyResult result = new PatchProxyResult();
        result.isSupported = true;
        result.result = redirect.accessDispatch(methodId, args);
        return result;
    }
}
