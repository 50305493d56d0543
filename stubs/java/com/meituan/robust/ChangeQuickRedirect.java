// Stand-in for the Robust hot-fix runtime (com.meituan.robust), which can't be had here.
// A patch, when one is loaded, implements this interface; none is ever loaded in this build.
package com.meituan.robust;

public interface ChangeQuickRedirect {
    Object accessDispatch(String methodId, Object[] args);

    boolean isSupport(String methodId, Object[] args);
}
