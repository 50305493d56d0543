// Stand-in for React Native's Android runtime (not served here; see README): makes the native views of one JS component type.
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** JS's props for a view: each goes to the @ReactProp setter of its name (a JS number to an int setter as an int). */
    public void updateProperties(T view, Map<String, Object> props) {
        for (java.lang.reflect.Method setter : getClass().getMethods()) {
            com.facebook.react.uimanager.annotations.ReactProp prop = setter.getAnnotation(com.facebook.react.uimanager.annotations.ReactProp.class);
            if (prop == null || !props.containsKey(prop.name())) {
                continue;
            }
            Object value = props.get(prop.name());
            if (setter.getParameterTypes()[1] == int.class) {
                // A null prop for an int setter always gives 0 here, where React Native uses the
                // ReactProp's defaultInt.
                value = value == null ? 0 : ((Number) value).intValue();
            }
            try {
                setter.invoke(this, view, value);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Error while updating prop " + prop.name(), e);
            }
        }
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }
}
