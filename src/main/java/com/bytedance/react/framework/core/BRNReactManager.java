/*
 * Only the callback type lives here; ReactPackageUtils asks BRNManager for a registered one and
 * appends its package after the framework's own.
 */
package com.bytedance.react.framework.core;

import com.facebook.react.ReactPackage;

/** Holds the hook through which the SDK supplies its default package to every RN page. */
public class BRNReactManager {
    public interface BRNReactCallBack {
        ReactPackage getDefaultReactPackage();
    }
}
