/*
 * Supplies the engine's default React package, building a new GReactPackage on each request.
 */
package com.bytedance.ttgame.module.rn;

import com.bytedance.react.framework.core.BRNReactManager;
import com.facebook.react.GReactPackage;
import com.facebook.react.ReactPackage;

public class BRNPackageManager implements BRNReactManager.BRNReactCallBack{
    @Override
    public ReactPackage getDefaultReactPackage() {
        return new GReactPackage();
    }
}
