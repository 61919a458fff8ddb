/*
 * Holds the network stack's process-wide settings in volatile statics and wires the stack up once.
 * tryInitMelveRen stores the application context and passes whichever of the request client,
 * monitor listener and host-info provider are non-null to NetworkHub. It then installs
 * MelveRenHttpClient as the BaseHttpClient instance. getContext prefers the stored context and
 * falls back to the configured dependency, so the dependency must be set before code asks for a
 * context when init has not run.
 */
package com.bytedance.melveren;

import android.app.Application;
import android.content.Context;

import com.bytedance.common.utility.BaseHttpClient;
import com.bytedance.frameworks.baselib.network.http.NetworkHub;
import com.bytedance.frameworks.baselib.network.http.cronet.ICronetDepend;

/**
 * Entry of the network stack: keeps the host's dependency, hands the common-parameter client and
 * the monitor to {@link NetworkHub}, and makes the Retrofit-backed client the legacy HTTP client.
 * Cronet is absent, so requests go through OkHttp.
 */
public final class MelveRenInit {
    public enum ENV {
        RELEASE, DEBUG
    }

    /**
     * Written by plain setters without locking; volatile makes each new reference visible to other
     * threads at once.
     */
    private static volatile MelveRenConfig melveRenDepend;
    private static volatile ICronetDepend cronetDepend;
    private static volatile ENV env = ENV.RELEASE;
    private static volatile Context appContext;
    private static volatile boolean initialized;

    private MelveRenInit() {
    }

    public static void setMelveRenDepend(MelveRenConfig depend) {
        melveRenDepend = depend;
    }

    public static MelveRenConfig getMelveRenDepend() {
        return melveRenDepend;
    }

    public static void setCronetDepend(ICronetDepend depend) {
        cronetDepend = depend;
    }

    public static ICronetDepend getCronetDepend() {
        return cronetDepend;
    }

    /**
     * The application context given at init, else the dependency's, else null.
     */
    public static Context getContext() {
        if (appContext != null) {
            return appContext;
        }
        // Copied to a local so the null check and the call use the same reference even if another
        // thread resets the field in between.
        MelveRenConfig depend = melveRenDepend;
        return depend == null ? null : depend.getContext();
    }

    public static void setEnv(ENV value) {
        env = value;
    }

    public static ENV getEnv() {
        return env;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Runs once: the later calls return at once.
     */
    public static synchronized void tryInitMelveRen(Context context, Application application, NetworkHub.HttpRequestClient requestClient,
                                                    NetworkHub.ApiMonitorListener monitorListener, NetworkHub.HostInfoProvider hostInfoProvider,
                                                    boolean mainProcess) {
        // The synchronized method and this flag make later calls no-ops, so any other client,
        // listener or context passed later is ignored.
        if (initialized) {
            return;
        }
        // An Application is already an application context; without one, context must be non-null
        // or this line throws NullPointerException.
        appContext = application != null ? application : context.getApplicationContext();
        if (requestClient != null) {
            NetworkHub.setRequestClient(requestClient);
        }
        if (monitorListener != null) {
            NetworkHub.setApiMonitorListener(monitorListener);
        }
        if (hostInfoProvider != null) {
            NetworkHub.setInfoProvider(hostInfoProvider);
        }
        // Replaces any BaseHttpClient instance set before, so legacy callers now go through
        // MelveRenHttpClient.
        BaseHttpClient.setInstance(new MelveRenHttpClient());
        // Set last, so isInitialized turns true only after every hand-off above ran; if one of
        // them throws, the flag stays false and a later call runs init again.
        initialized = true;
    }

    /**
     * Cronet's kernel is absent: nothing to load, OkHttp serves every request.
     */
    public static void preInitCronetKernel() {
    }
}
