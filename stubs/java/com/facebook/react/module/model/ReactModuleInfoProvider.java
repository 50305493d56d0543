// Stand-in for React Native's Android runtime (not served here; see README): module infos of a package, by module name.
package com.facebook.react.module.model;

import java.util.Map;

public interface ReactModuleInfoProvider {
    Map<String, Object> getReactModuleInfos();
}
