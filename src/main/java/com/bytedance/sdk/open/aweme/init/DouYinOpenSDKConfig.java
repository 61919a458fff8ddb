/*
 * Immutable set-up object built through Builder. Each setter stores one value, and build copies
 * them all into public final fields, so later builder changes never reach an earlier config,
 * though the service objects themselves are shared. Nothing is validated: unset services stay null
 * and unset switches stay false. DouYinSdkContext keeps the built config and reads context,
 * clientKey and debug from it.
 */
package com.bytedance.sdk.open.aweme.init;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.sdk.open.aweme.core.OpenHostSettingService;
import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenLogService;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.OpenOptionService;

/**
 * The open SDK's set-up: the app context, the client key, the host's services and switches.
 * Services left null are not registered.
 */
public class DouYinOpenSDKConfig {
    /**
     * Stored as given, not converted; DouYinSdkContext.getContext returns this same object.
     */
    public final Context context;
    /**
     * Read through DouYinSdkContext.getClientKey and sent as client_key in the settings request;
     * null if never set.
     */
    public final String clientKey;
    /**
     * False by default; DouYinSdkContext.isDebug returns it once a config is set.
     */
    public final boolean debug;
    /**
     * Host services exactly as handed to the builder; any of them may be null.
     */
    public final OpenHostInfoService hostInfoService;
    public final OpenNetworkService networkService;
    public final OpenImageService imageService;
    public final OpenLogService logService;
    public final OpenEventService eventService;
    public final OpenHostSettingService hostSettingService;
    public final OpenOptionService openOptionService;
    /**
     * Plain switches, false unless the builder set them.
     */
    public final boolean enableDefaultTicketGuard;
    public final boolean useClientTicket;
    public final boolean useSdkAccessTicket;
    public final boolean autoStartTracker;

    /**
     * Copies each builder field once and keeps no reference to the builder, so one builder can
     * produce several independent configs.
     */
    private DouYinOpenSDKConfig(Builder builder) {
        context = builder.context;
        clientKey = builder.clientKey;
        debug = builder.debug;
        hostInfoService = builder.hostInfoService;
        networkService = builder.networkService;
        imageService = builder.imageService;
        logService = builder.logService;
        eventService = builder.eventService;
        hostSettingService = builder.hostSettingService;
        openOptionService = builder.openOptionService;
        enableDefaultTicketGuard = builder.enableDefaultTicketGuard;
        useClientTicket = builder.useClientTicket;
        useSdkAccessTicket = builder.useSdkAccessTicket;
        autoStartTracker = builder.autoStartTracker;
    }

    /**
     * Each setter returns this, and a later call overwrites an earlier one; no setter must be
     * called before build.
     */
    public static class Builder {
        private Context context;
        private String clientKey;
        private boolean debug;
        private OpenHostInfoService hostInfoService;
        private OpenNetworkService networkService;
        private OpenImageService imageService;
        private OpenLogService logService;
        private OpenEventService eventService;
        private OpenHostSettingService hostSettingService;
        private OpenOptionService openOptionService;
        private boolean enableDefaultTicketGuard;
        private boolean useClientTicket;
        private boolean useSdkAccessTicket;
        private boolean autoStartTracker;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder clientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Passing null clears a service set earlier.
         */
        public Builder hostInfoService(OpenHostInfoService service) {
            hostInfoService = service;
            return this;
        }

        public Builder networkService(OpenNetworkService service) {
            networkService = service;
            return this;
        }

        public Builder imageService(OpenImageService service) {
            imageService = service;
            return this;
        }

        public Builder logService(OpenLogService service) {
            logService = service;
            return this;
        }

        public Builder eventService(OpenEventService service) {
            eventService = service;
            return this;
        }

        public Builder hostSettingService(OpenHostSettingService service) {
            hostSettingService = service;
            return this;
        }

        public Builder openOptionService(OpenOptionService service) {
            openOptionService = service;
            return this;
        }

        /**
         * The flag is stored as given, so calling with false undoes an earlier true.
         */
        public Builder enableDefaultTicketGuard(boolean enable) {
            enableDefaultTicketGuard = enable;
            return this;
        }

        public Builder useClientTicket(boolean use) {
            useClientTicket = use;
            return this;
        }

        public Builder useSdkAccessTicket(boolean use) {
            useSdkAccessTicket = use;
            return this;
        }

        public Builder autoStartTracker(boolean start) {
            autoStartTracker = start;
            return this;
        }

        /** Services this plug-in does not provide (mobile, tickets, lynx, account, media): none is kept. */
        public Builder openSdkMobileService(Object service) {
            return this;
        }

        public Builder openHostMobileAuthService(Object service) {
            return this;
        }

        public Builder hostTicketService(Object service) {
            return this;
        }

        public Builder lynxService(Object service) {
            return this;
        }

        public Builder hostAccountService(Object service) {
            return this;
        }

        public Builder hostMediaService(Object service) {
            return this;
        }

        /**
         * May be called repeatedly; each call snapshots the builder's current values into a new
         * config.
         */
        public DouYinOpenSDKConfig build() {
            return new DouYinOpenSDKConfig(this);
        }
    }
}
