/*
 * Wraps a LocationService behind ILocationService and reports each delegated call to that
 * service's ModuleApiMonitor. Each method first lets PatchProxy take over the call. Otherwise it
 * calls onProxyApiEnter, forwards the arguments unchanged to the same method of the wrapped
 * service, then calls onProxyApiExit with identical descriptors: module key, interface and
 * implementation class names, method name, parameter type names and return type name. The monitor
 * calls are not in a finally block, so exit is reported only when the delegate returns normally.
 */
package com.bytedance.ttgame.module.location.impl;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.sdk.module.location.model.Location;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.Map;

public class Proxy__LocationService implements ILocationService {
    /**
     * Robust hot-patch hook; a non-null PatchProxy result means a patch has replaced the method,
     * and the delegate is not called.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned once in the constructor and never replaced, so every call on one proxy reaches the
     * same LocationService and its monitor.
     */
    private LocationService locationServiceProxy;

    /**
     * Each proxy creates its own LocationService, so two proxies never share a wrapped instance or
     * a monitor instance.
     */
    public Proxy__LocationService() {
        locationServiceProxy = new LocationService();
    }

    /**
     * Returns the wrapped service typed as the interface; calls made through this reference bypass
     * both PatchProxy and the monitor.
     */
    public ILocationService getProxy() {
        return locationServiceProxy;
    }

    /**
     * 删除poi点
     */
    @Override
    public void deletePoiPoint(String dataSet, List primaryKeys, final LbsCallback lbsCallback) {
        // The descriptor array lists the parameter types in declared order (String, List,
        // LbsCallback) and is passed verbatim to the monitor. It must be edited together with the
        // method signature.
        if (PatchProxy.proxy(new Object[]{dataSet, primaryKeys, lbsCallback}, this, changeQuickRedirect, false,
                "37ef863631389750f4ef2f47946bd04d") != null) {
            return;
        }
        // Called before the delegate so the monitor brackets its whole run; the key
        // location:impl:DEFAULT and both class names are repeated as literals in every method.
        locationServiceProxy.moduleApiMonitor.onProxyApiEnter("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "deletePoiPoint",
                new String[]{"java.lang.String", "java.util.List", "com.bytedance.ttgame.module.location.api.callback.LbsCallback"}, "void");
        locationServiceProxy.deletePoiPoint(dataSet, primaryKeys, lbsCallback);
        // Repeats the entry descriptors exactly, so both monitor calls describe the same call.
        locationServiceProxy.moduleApiMonitor.onProxyApiExit("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "deletePoiPoint",
                new String[]{"java.lang.String", "java.util.List", "com.bytedance.ttgame.module.location.api.callback.LbsCallback"}, "void");
    }

    /**
     * The result is held in a local so onProxyApiExit can run between the delegate call and the
     * return; a null result is passed back as is.
     */
    @Override
    public Location getLocationByIp(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                "05e0c5d7bbaecd80b47dc41e7d3285c9");
        if (proxyResult != null) {
            return (Location) proxyResult.result;
        }
        locationServiceProxy.moduleApiMonitor.onProxyApiEnter("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "getLocationByIp",
                new String[]{"android.content.Context"}, "com.bytedance.ttgame.sdk.module.location.model.Location");
        Location _methodResult = locationServiceProxy.getLocationByIp(context);
        locationServiceProxy.moduleApiMonitor.onProxyApiExit("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "getLocationByIp",
                new String[]{"android.content.Context"}, "com.bytedance.ttgame.sdk.module.location.model.Location");
        return _methodResult;
    }

    /**
     * Delegates to the public Context overload on LocationService, not to the protected BDLocation
     * overload that LocationService overrides.
     */
    @Override
    public Location getLocationInfo(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
                "b0a17dc22b71b50a76421d426510fd89");
        if (proxyResult != null) {
            return (Location) proxyResult.result;
        }
        locationServiceProxy.moduleApiMonitor.onProxyApiEnter("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "getLocationInfo",
                new String[]{"android.content.Context"}, "com.bytedance.ttgame.sdk.module.location.model.Location");
        Location _methodResult = locationServiceProxy.getLocationInfo(context);
        locationServiceProxy.moduleApiMonitor.onProxyApiExit("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "getLocationInfo",
                new String[]{"android.content.Context"}, "com.bytedance.ttgame.sdk.module.location.model.Location");
        return _methodResult;
    }

    /**
     * Primitive arguments are boxed into Double and Integer because PatchProxy takes an Object
     * array. A patch receives all seven values in declared order.
     */
    @Override
    public void getNearPoiData(Activity activity, String dataSet, double minDistance, double maxDistance, int count, List filters, LbsCallback lbsCallback) {
        if (PatchProxy.proxy(new Object[]{activity, dataSet, new Double(minDistance), new Double(maxDistance),
                new Integer(count), filters, lbsCallback}, this, changeQuickRedirect, false,
                "1447ac49dd9c18b3939e6b033f45dfc4") != null) {
            return;
        }
        locationServiceProxy.moduleApiMonitor.onProxyApiEnter("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "getNearPoiData",
                new String[]{"android.app.Activity", "java.lang.String", "double", "double", "int", "java.util.List", "com.bytedance.ttgame.module.location.api.callback.LbsCallback"}, "void");
        locationServiceProxy.getNearPoiData(activity, dataSet, minDistance, maxDistance, count, filters, lbsCallback);
        locationServiceProxy.moduleApiMonitor.onProxyApiExit("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "getNearPoiData",
                new String[]{"android.app.Activity", "java.lang.String", "double", "double", "int", "java.util.List", "com.bytedance.ttgame.module.location.api.callback.LbsCallback"}, "void");
    }

    /**
     * Both getNearPoiData overloads report the same method name. Only the parameter-type array
     * tells them apart in the monitor: seven entries for the Activity form, eight here with
     * explicit longitude and latitude.
     */
    @Override
    public void getNearPoiData(String dataSet, double minDistance, double maxDistance, double longitude, double latitude, int count, List filters, LbsCallback lbsCallback) {
        if (PatchProxy.proxy(new Object[]{dataSet, new Double(minDistance), new Double(maxDistance), new Double(longitude),
                new Double(latitude), new Integer(count), filters, lbsCallback}, this, changeQuickRedirect, false,
                "ca6fa68223b2bea8c8574c1f8cc2e1a4") != null) {
            return;
        }
        locationServiceProxy.moduleApiMonitor.onProxyApiEnter("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "getNearPoiData",
                new String[]{"java.lang.String", "double", "double", "double", "double", "int", "java.util.List", "com.bytedance.ttgame.module.location.api.callback.LbsCallback"}, "void");
        locationServiceProxy.getNearPoiData(dataSet, minDistance, maxDistance, longitude, latitude, count, filters, lbsCallback);
        locationServiceProxy.moduleApiMonitor.onProxyApiExit("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "getNearPoiData",
                new String[]{"java.lang.String", "double", "double", "double", "double", "int", "java.util.List", "com.bytedance.ttgame.module.location.api.callback.LbsCallback"}, "void");
    }

    /**
     * 上报poi点
     */
    @Override
    public void reportPoiData(Activity activity, String dataSet, String primaryKey, Map properties, double longitude, double latitude, LbsCallback lbsCallback) {
        // This overload's type array has seven entries, ending with two doubles and the callback.
        // That distinguishes it from the five-entry reportPoiData overload below, which reports
        // the same method name.
        if (PatchProxy.proxy(new Object[]{activity, dataSet, primaryKey, properties, new Double(longitude),
                new Double(latitude), lbsCallback}, this, changeQuickRedirect, false,
                "aa21f2f7ae186f5d360e122b3c2514f8") != null) {
            return;
        }
        locationServiceProxy.moduleApiMonitor.onProxyApiEnter("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "reportPoiData",
                new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "java.util.Map", "double", "double", "com.bytedance.ttgame.module.location.api.callback.LbsCallback"}, "void");
        locationServiceProxy.reportPoiData(activity, dataSet, primaryKey, properties, longitude, latitude, lbsCallback);
        locationServiceProxy.moduleApiMonitor.onProxyApiExit("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "reportPoiData",
                new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "java.util.Map", "double", "double", "com.bytedance.ttgame.module.location.api.callback.LbsCallback"}, "void");
    }

    /**
     * Forwards its five arguments unchanged; this overload passes no coordinates to the delegate.
     */
    @Override
    public void reportPoiData(Activity activity, String dataSet, String primaryKey, Map properties, LbsCallback lbsCallback) {
        if (PatchProxy.proxy(new Object[]{activity, dataSet, primaryKey, properties, lbsCallback}, this,
                changeQuickRedirect, false, "d08edb709d42c33e7bb57d050357e14c") != null) {
            return;
        }
        locationServiceProxy.moduleApiMonitor.onProxyApiEnter("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "reportPoiData",
                new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "java.util.Map", "com.bytedance.ttgame.module.location.api.callback.LbsCallback"}, "void");
        locationServiceProxy.reportPoiData(activity, dataSet, primaryKey, properties, lbsCallback);
        locationServiceProxy.moduleApiMonitor.onProxyApiExit("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "reportPoiData",
                new String[]{"android.app.Activity", "java.lang.String", "java.lang.String", "java.util.Map", "com.bytedance.ttgame.module.location.api.callback.LbsCallback"}, "void");
    }

    /**
     * Returns nothing, so results can only reach the caller through lbsCallback. onProxyApiExit
     * marks the delegate's return, not any invocation of the callback.
     */
    @Override
    public void requestAndUpdateCurrentLocation(Activity activity, LbsCallback lbsCallback) {
        if (PatchProxy.proxy(new Object[]{activity, lbsCallback}, this, changeQuickRedirect, false,
                "657b82844128286622b3029ae2026ef7") != null) {
            return;
        }
        locationServiceProxy.moduleApiMonitor.onProxyApiEnter("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "requestAndUpdateCurrentLocation",
                new String[]{"android.app.Activity", "com.bytedance.ttgame.module.location.api.callback.LbsCallback"}, "void");
        locationServiceProxy.requestAndUpdateCurrentLocation(activity, lbsCallback);
        locationServiceProxy.moduleApiMonitor.onProxyApiExit("location:impl:DEFAULT",
                "com.bytedance.ttgame.module.location.api.ILocationService",
                "com.bytedance.ttgame.module.location.impl.LocationService", "requestAndUpdateCurrentLocation",
                new String[]{"android.app.Activity", "com.bytedance.ttgame.module.location.api.callback.LbsCallback"}, "void");
    }
}
