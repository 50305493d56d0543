/*
 * Gives each location test a fresh SDK: a stub HTTP server whose url is passed in a system
 * property, a bridge listener that parses every outgoing message into messages, and a game
 * activity on which RocketCn is initialised. Tests reach the SDK either through the bridge (send,
 * then answer, or call for both) or through ILocationService (locate). They shape the device with
 * grantLocation and deviceFix. await runs the main looper while it polls, which is what lets
 * posted callbacks reach messages and the location callback.
 */
package com.bytedance.ttgame.module.location;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.callback.LbsCallback;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.stubserver.LocationRoutes;
import com.bytedance.ttgame.stubserver.StubServer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Starts the SDK against the stub server in a game activity; the device is Robolectric's. */
public abstract class LocationTestBase {
    static final double LAT = 39.9087;
    static final double LON = 116.3975;
    protected StubServer server;
    protected UnityPlayerActivity activity;
    protected Application app;
    /**
     * Copy-on-write, so answer can remove a message while iterating and the bridge listener can
     * add from another thread at the same time.
     */
    protected final List<JSONObject> messages = new CopyOnWriteArrayList<>();
    /**
     * Makes each callbackId unique within a test. For example, two requestReportPoiData calls get
     * the ids requestReportPoiData1 and requestReportPoiData2.
     */
    private int calls;

    @Before
    public void startSdk() throws Exception {
        server = StubServer.start();
        // Both the url and the listener are set before the activity and init. The SDK then reads
        // the stub server's url, and no bridge message sent during boot is lost.
        System.setProperty("gsdk.server_url", server.url());
        GBridgeManager.setListener(RocketCn.BRIDGE_TUNNEL, m -> {
            try {
                messages.add(new JSONObject(m));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        });
        // Hook for subclasses to prepare state before the activity and SDK start; it is empty by
        // default.
        beforeStart();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        app = activity.getApplication();
        RocketCn.getInstance().init(activity);
        // Tests begin only once the location SDK holds this application as its context.
        await(() -> BDLocationConfig.getContext() == app);
    }

    protected void beforeStart() throws Exception {
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected LocationRoutes routes() {
        return LocationRoutes.of(server);
    }

    /** Waits (running the main looper) until the condition holds, at most 10 s. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // On timeout, assertTrue fails the test rather than returning. A caller therefore never
        // continues with the condition false.
        long until = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < until);
            // Each pass runs pending main-looper work, then sleeps 5 ms so background threads can
            // progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Sends a bridge call and waits for its callback, or for the event of that name. */
    protected JSONObject call(String callName, JSONObject params, String event) throws Exception {
        return answer(send(callName, params), event);
    }

    protected String send(String callName, JSONObject params) throws Exception {
        String id = callName + (++calls);
        JSONObject call = new JSONObject().put("callName", callName).put("callbackId", id).put("params", params);
        GBridgeManager.call(RocketCn.BRIDGE_TUNNEL, call.toString());
        return id;
    }

    /** The data of the call's callback or of the first such event not taken yet. */
    protected JSONObject answer(String id, String event) throws Exception {
        // A one-element array, because the lambda can only capture an effectively final variable.
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            for (JSONObject m : messages) {
                // A message matches by callbackId or, when an event name is given, by that event.
                // The match is removed, so a second answer for the same event takes the next one.
                // Only its data object is returned, null if it has none.
                if (id.equals(m.optString("callbackId")) || (event != null && event.equals(m.optString("event")))) {
                    messages.remove(m);
                    found[0] = m.optJSONObject("data");
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The current location through the game's location service. */
    protected LocationDataResult locate() throws InterruptedException {
        LocationDataResult[] current = new LocationDataResult[1];
        // Only onSuccess fills the slot that ends the wait below. onFailed throws an
        // AssertionError carrying the error text.
        RocketCn.getInstance().getComponent(ILocationService.class).requestAndUpdateCurrentLocation(activity,
                new LbsCallback<LocationDataResult>() {
                    @Override
                    public void onSuccess(LocationDataResult result) {
                        current[0] = result;
                    }

                    @Override
                    public void onFailed(GSDKError error) {
                        throw new AssertionError(error.toString());
                    }
                });
        await(() -> current[0] != null);
        return current[0];
    }

    protected void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device's GPS gives this fix now. */
    protected void deviceFix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The location carries the current time and a 5 m accuracy. simulateLocation reports it
        // through Robolectric's LocationManager for the GPS provider.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }
}
