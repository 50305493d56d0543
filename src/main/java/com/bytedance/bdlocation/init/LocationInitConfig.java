/*
 * An immutable snapshot of the app's init values, built with the nested Builder and read by
 * BDLocationConfig and the rest of the SDK through public final fields. Fields not set on the
 * Builder stay null, false or 0, except the locale, which defaults to the device's default at
 * Builder creation. A null restrictedMode means restricted mode is never on, and a null printer
 * sends logs to logcat. A privacyConfirmed of false makes LocationUtil.allowUseLocation(true)
 * return "0".
 */
package com.bytedance.bdlocation.init;

import android.content.Context;

import com.bytedance.bdlocation.callback.BDRestrictedMode;
import com.bytedance.bdlocation.event.IEventManager;
import com.bytedance.bdlocation.log.Printer;

import java.util.Locale;
import java.util.Map;

/** What the app tells the location SDK at init. */
public class LocationInitConfig {
    public final Context context;
    public final String baseUrl;
    public final BDRestrictedMode restrictedMode;
    public final int locateType;
    public final Printer printer;
    public final boolean privacyConfirmed;
    public final String worldView;
    public final Locale locale;
    public final String appId;
    public final String did;
    public final String channel;
    public final String appVersion;
    public final String packageName;
    public final IEventManager eventManager;
    /** The app's privacy certificates by name; null when the app uses none. */
    public final Map<String, Object> bpeaCerts;

    private LocationInitConfig(Builder b) {
        context = b.context;
        baseUrl = b.baseUrl;
        restrictedMode = b.restrictedMode;
        locateType = b.locateType;
        printer = b.printer;
        privacyConfirmed = b.privacyConfirmed;
        worldView = b.worldView;
        locale = b.locale;
        appId = b.appId;
        did = b.did;
        channel = b.channel;
        appVersion = b.appVersion;
        packageName = b.packageName;
        eventManager = b.eventManager;
        // The map is stored by reference, so entries the app adds or removes later are seen by
        // BDLocationConfig.getBpeaCert.
        bpeaCerts = b.bpeaCerts;
    }

    /**
     * Only the context is required; build() validates nothing, so every other setter may be
     * skipped.
     */
    public static class Builder {
        private final Context context;
        private String baseUrl;
        private BDRestrictedMode restrictedMode;
        private int locateType;
        private Printer printer;
        private boolean privacyConfirmed;
        private String worldView;
        /**
         * Read once when the Builder is created; a later change of the device default reaches it
         * only through setLocal.
         */
        private Locale locale = Locale.getDefault();
        private String appId;
        private String did;
        private String channel;
        private String appVersion;
        private String packageName;
        private IEventManager eventManager;
        private Map<String, Object> bpeaCerts;

        public Builder(Context context) {
            // The application context is kept instead of the one passed in. An activity is
            // therefore not held by the config, and BDLocationConfig.init can cast it to
            // Application.
            this.context = context.getApplicationContext();
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setRestrictedMode(BDRestrictedMode restrictedMode) {
            this.restrictedMode = restrictedMode;
            return this;
        }

        public Builder setLocateType(int locateType) {
            this.locateType = locateType;
            return this;
        }

        public Builder setALogPrinter(Printer printer) {
            this.printer = printer;
            return this;
        }

        /**
         * Without this call, privacy counts as not confirmed.
         */
        public Builder isPrivacyConfirmed(boolean privacyConfirmed) {
            this.privacyConfirmed = privacyConfirmed;
            return this;
        }

        public Builder setWorldView(String worldView) {
            this.worldView = worldView;
            return this;
        }

        public Builder setLocal(Locale locale) {
            this.locale = locale;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDid(String did) {
            this.did = did;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setEventManager(IEventManager eventManager) {
            this.eventManager = eventManager;
            return this;
        }

        /**
         * Any map, even an empty one, makes LocationUtil.checkBpeaCertNull reject null
         * certificates after init.
         */
        public Builder setBpeaCerts(Map<String, Object> bpeaCerts) {
            this.bpeaCerts = bpeaCerts;
            return this;
        }

        /**
         * Each call makes a new config from the Builder's current values, so one Builder can
         * produce several configs.
         */
        public LocationInitConfig build() {
            return new LocationInitConfig(this);
        }
    }
}
