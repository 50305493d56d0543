/*
 * Checks the location module on a Robolectric device: the config that boot hands the location SDK,
 * IP and cached lookups before and after a simulated GPS location, the mapping of raw error codes
 * onto GSDKError, and the permission helper's callback. Each test gets a freshly started SDK and
 * stub server from LocationTestBase. Granted permissions and the device's last location therefore
 * start empty in every test.
 */
package com.bytedance.ttgame.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.init.LocationInitConfig;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.location.api.ILocationService;
import com.bytedance.ttgame.module.location.api.model.lbs.LocationDataResult;
import com.bytedance.ttgame.module.location.impl.LocationInnerTools;
import com.bytedance.ttgame.module.location.impl.permission.LocationPermissionUtil;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationSdkTest extends LocationTestBase {
    @Test
    public void bootInitialisesTheLocationSdk() {
        // Read only after startSdk's wait on BDLocationConfig's context. It must point at the stub
        // server url set as a system property and carry the device id that the main internal
        // service reports.
        LocationInitConfig config = BDLocationConfig.getInitConfig();
        assertEquals(server.url(), config.baseUrl);
        assertEquals("10001", config.appId);
        assertEquals(ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId(), config.did);
        assertFalse(BDLocationConfig.isRestrictedModeOn());
    }

    @Test
    public void ipLocationComesFromTheServerAndCachedLocationFromTheLastFix() throws Exception {
        ILocationService service = RocketCn.getInstance().getComponent(ILocationService.class);
        // With no permission and no device location, both lookups give null. So the values
        // asserted later can only come from the location set up below.
        assertNull(service.getLocationByIp(app));
        assertNull(service.getLocationInfo(app));
        grantLocation();
        deviceFix(LAT, LON);
        // locate waits for requestAndUpdateCurrentLocation to succeed. After that the IP lookup
        // must give LAT from the stub server, and getLocationInfo must repeat exactly the
        // coordinates that locate returned.
        LocationDataResult current = locate();

        assertEquals(LAT, service.getLocationByIp(app).getLatitude(), 1e-9);
        Location cached = service.getLocationInfo(app);
        assertEquals(current.location.getLatitude(), cached.getLatitude(), 1e-9);
        assertEquals(current.location.getLongitude(), cached.getLongitude(), 1e-9);
    }

    @Test
    public void errorCodesMapToSdkErrors() {
        // -2138 maps to the SDK code -212013 and keeps the raw code and message as extra fields. A
        // null third argument comes back as an empty additional-info string.
        GSDKError disputed = LocationInnerTools.Companion.convert(-2138, "area", null);
        assertEquals(-212013, disputed.getCode());
        assertEquals(-2138, disputed.getExtraErrorCode());
        assertEquals("area", disputed.getExtraErrorMessage());
        assertEquals("", disputed.getAdditionalInfo());
        // An unmapped raw code such as -1 falls to -219999. A raw 0 is kept as extra code 0; the
        // two lines cover both the two-argument and the three-argument overloads.
        assertEquals(-219999, LocationInnerTools.Companion.convert(-1, null).getCode());
        assertEquals(0, LocationInnerTools.Companion.convert(0, "x", "y").getExtraErrorCode());
    }

    @Test
    public void permissionHelperReportsTheFirstRefusedPermission() throws Exception {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        List<String> heard = new ArrayList<>();
        LocationPermissionUtil.INSTANCE.checkAndRequest(activity, perms, (grant, permission) -> {
            heard.add(grant + " " + permission);
            return null;
        });
        // checkAndRequest starts a prompt activity carrying a ResultReceiver under
        // result_receiver. The test plays that activity and sends the results itself.
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        ResultReceiver receiver = prompt.getParcelableExtra("result_receiver");
        Bundle results = new Bundle();
        results.putInt(perms[1], -1);
        // Fine location is absent from the bundle and coarse location is marked -1. The two sends
        // with different result codes must together yield exactly one callback, naming the coarse
        // permission with grant -1.
        receiver.send(1, results);
        receiver.send(10011, results);
        await(() -> !heard.isEmpty());
        assertEquals(List.of("-1 " + perms[1]), heard);

        // Once both permissions are granted, no prompt is needed. The callback has already fired
        // by the time checkAndRequest returns, with grant 0 and a null permission, so heard.get(1)
        // is read without waiting.
        grantLocation();
        LocationPermissionUtil.INSTANCE.checkAndRequest(activity, perms, (grant, permission) -> {
            heard.add(grant + " " + permission);
            return null;
        });
        assertEquals("0 null", heard.get(1));
    }
}
