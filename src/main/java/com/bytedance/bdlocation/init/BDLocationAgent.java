/*
 * The entry point for starting the SDK: init sets the log printer, stores the config, starts
 * network watching and plans polling uploads. updateSettings applies remote settings and plans
 * again. Polling runs on the UploadScheduleController singleton, which is started, rescheduled or
 * stopped as polling_upload and restricted mode allow.
 */
package com.bytedance.bdlocation.init;

import android.content.Context;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.scan.networklistener.NetworkManager;
import com.bytedance.bdlocation_impl.collect.UploadScheduleController;

import org.json.JSONObject;

/** Starts the location SDK and applies the remote settings to it. */
public final class BDLocationAgent {
    private static volatile boolean pollingStarted;

    private BDLocationAgent() {
    }

    public static void init(LocationInitConfig config) {
        // Set first, so the rest of init already logs through the app's printer.
        Logger.setPrinter(config.printer);
        BDLocationConfig.init(config);
        Logger.i("BDLocationAgent init, base url " + config.baseUrl);
        NetworkManager.getInstance().watch(config.context);
        // Must follow the config store above, since it reads restricted mode from that config.
        schedulePolling();
    }

    /** Takes the settings (keys as BDLocationConfig.applySettings reads them) and re-plans polling. */
    public static void updateSettings(Context context, JSONObject settings) {
        BDLocationConfig.applySettings(settings);
        // Before init only the settings are kept; init plans polling from them later.
        if (BDLocationConfig.checkInit()) {
            schedulePolling();
        }
    }

    private static void schedulePolling() {
        boolean polling = BDLocationConfig.isPollingUpload() && !BDLocationConfig.isRestrictedModeOn();
        // While polling has never been on, the controller is left untouched. Once it has started,
        // turning polling off reaches stop().
        if (!polling && !pollingStarted) {
            return;
        }
        pollingStarted = true;
        UploadScheduleController controller = UploadScheduleController.getInstance();
        if (!polling) {
            controller.stop();
        } else if (controller.isStarted()) {
            controller.resetSchedule(BDLocationConfig.getUploadInterval());
        } else {
            controller.start(BDLocationConfig.getUploadInterval());
        }
    }
}
