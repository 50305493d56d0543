// Stand-in for React Native's Android runtime (not served here; see README): shows JS errors in developer mode (none here).
package com.facebook.react.devsupport.interfaces;

public interface RedBoxHandler {
}
