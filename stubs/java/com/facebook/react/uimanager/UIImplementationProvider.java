// Stand-in for React Native's Android runtime (not served here; see README): makes the UI implementation (no JS layout here).
package com.facebook.react.uimanager;

public class UIImplementationProvider {
}
