/*
 * Robolectric test of the profile monitor. It first clears the monitor's run-once flag on the
 * monitor's own thread and checks that an init with a null argument only logs an error. It then
 * points the SDK at a local stub server and checks that one compose report and one commit report
 * each arrive as a separate upload, with the expected header and data. drainMonitorThread waits
 * for queued monitor work.
 */
package com.bytedance.common.profilesdk;

import static org.junit.Assert.assertEquals;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.stubserver.ClsRoutes;
import com.bytedance.ttgame.stubserver.StubServer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProfileMonitorTest {
    private static void drainMonitorThread() throws Exception {
        // get blocks until this empty task has run. The tests rely on the executor finishing
        // earlier tasks first.
        ProfileMonitor.getExecutor().submit(() -> null).get();
    }

    @Test
    public void startInitsTheMonitorAndReportsReachTheServer() throws Exception {
        // the monitor starts once per process: let this test's start be that once
        Field inited = ProfileMonitor.class.getDeclaredField("sdkMonitorInited");
        inited.setAccessible(true);
        // The flag is cleared on the monitor's own thread, so the change is ordered with the rest
        // of the monitor's work there.
        ProfileMonitor.getExecutor().submit(() -> {
            inited.set(null, false);
            return null;
        }).get();
        // a failed init logs its error only, and leaves the monitor to a later init
        ProfileMonitor.initMonitor(RuntimeEnvironment.getApplication(), null);
        drainMonitorThread();
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ProfileMonitor")) {
            logs.add(item.msg);
        }
        assertEquals(List.of("sdk monitor init error"), logs);

        StubServer server = StubServer.start();
        // The server URL property is set before the SDK is initialised below.
        System.setProperty("gsdk.server_url", server.url());
        try {
            UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            RocketCn.getInstance().init(activity);
            ProfileMonitor.reportCompose(12, 0);
            ProfileMonitor.reportCommit(5, 1);
            // Both reports are queued on the monitor thread, and draining it lets them reach the
            // stub before the uploads are counted.
            drainMonitorThread();
            List<JSONObject> reports = ClsRoutes.of(server).monitorReports;
            // Two uploads show that each report is sent on its own rather than batched.
            assertEquals(2, reports.size());
            JSONObject header = reports.get(0).getJSONObject("header");
            assertEquals(ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId(), header.getString("device_id"));
            assertEquals("10001", header.getString("host_aid"));
            assertEquals(59001, header.getInt("update_version_code"));
            assertEquals("com.bytedance.ttgame.sdk", header.getString("package_name"));
            JSONObject compose = reports.get(0).getJSONArray("data").getJSONObject(0);
            assertEquals("deximage_compose", compose.getString("service"));
            assertEquals("compose success", compose.getJSONObject("category").getString("message"));
            // The first argument of reportCompose, 12, comes back as the duration metric. The
            // second argument of reportCommit, 1, comes back as commit_result.
            assertEquals(12, compose.getJSONObject("metric").getInt("duration"));
            JSONObject commit = reports.get(1).getJSONArray("data").getJSONObject(0);
            assertEquals("profile_commit", commit.getString("service"));
            assertEquals(1, commit.getJSONObject("category").getInt("commit_result"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the stub server running.
            server.stop();
        }
    }
}
