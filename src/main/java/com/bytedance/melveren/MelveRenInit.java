package com.bytedance.melveren;

import android.content.Context;

/**
 * Entry of the network stack: keeps the host's dependency and environment. Cronet is absent, so
 * requests go through OkHttp.
 */
public final class MelveRenInit {
    public enum ENV {
        RELEASE, DEBUG
    }

    private static volatile MelveRenConfig melveRenDepend;
    private static volatile ENV env = ENV.RELEASE;

    private MelveRenInit() {
    }

    public static void setMelveRenDepend(MelveRenConfig depend) {
        melveRenDepend = depend;
    }

    public static MelveRenConfig getMelveRenDepend() {
        return melveRenDepend;
    }

    /**
     * The application context from the dependency, or null before it is set.
     */
    public static Context getContext() {
        MelveRenConfig depend = melveRenDepend;
        return depend == null ? null : depend.getContext();
    }

    public static void setEnv(ENV value) {
        env = value;
    }

    public static ENV getEnv() {
        return env;
    }
}
