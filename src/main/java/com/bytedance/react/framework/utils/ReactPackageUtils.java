/*
 * Builds the package list a React host is set up with, putting the framework's own package ahead
 * of any package the SDK registers.
 */
package com.bytedance.react.framework.utils;

import com.bytedance.react.framework.core.BRNManager;
import com.bytedance.react.framework.core.BRNReactManager;
import com.bytedance.react.framework.core.BRNReactPackage;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

public class ReactPackageUtils {
    /** A new list on each call: the framework's stock package, then the SDK's default package if registered. */
    public static List<ReactPackage> getPacakgeList() {
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new BRNReactPackage());
        BRNReactManager.BRNReactCallBack callBack = BRNManager.newInstance().getReactCallBack();
        // With no callback registered on BRNManager, the list holds BRNReactPackage alone.
        if (callBack != null) {
            packages.add(callBack.getDefaultReactPackage());
        }
        return packages;
    }
}
