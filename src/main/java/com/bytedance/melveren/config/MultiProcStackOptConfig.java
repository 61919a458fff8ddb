/*
 * Decides, once per process, whether the Cronet thread stack optimization may run, using a
 * crash-guard marker kept in a Keva repository under process-prefixed keys. The check reads the
 * shared switches and this process's failure count. When it approves, it first writes failures=1
 * with a timestamp, so a crash before cleanup leaves the marker set. onTncRequestSucceeded clears
 * that marker and, in the main process only, saves new switches for the next launch.
 */
package com.bytedance.melveren.config;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.frameworks.baselib.network.http.cronet.MelveRenThreadConfig;
import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetEngineFactory;
import com.bytedance.frameworks.baselib.network.http.util.ProcessUtils;
import com.bytedance.keva.Keva;
import com.bytedance.keva.KevaBuilder;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.TimeUnit;

/**
 * 栈优化失败标记按进程独立记录。
 */
public class MultiProcStackOptConfig implements CronetEngineFactory.ThreadStackOpt {
    static final String TAG = "MultiProcStackOptConfig";
    static final String FAILURES_KEY = "stack_opt_failures";
    static final String FAILURE_TIMESTAMP_KEY = "stack_opt_failure_timestamp";
    static final String FALLBACK_FIX_INTERVAL_KEY = "stack_opt_fallback_fix_interval_s";
    // 3 hour
    static final long DEFAULT_FALLBACK_FIX_INTERVAL_S = 3 * 3600;
    static final String STACK_CONFIG_REPO = "tt_stack_config";
    static final String ENABLE_STACK_OPT_KEY = "enable_stack_opt";
    static final String ENABLE_FALLBACK_FIX_KEY = "enable_stack_opt_fallback_fix";
    /**
     * Double-checked locking in getInstance needs this volatile so that other threads see a fully
     * built object.
     */
    private static volatile MultiProcStackOptConfig instance;
    /**
     * Set once at construction; only the main process writes the shared switch keys.
     */
    private final boolean processAllowed;

    private Keva kevaRepo;
    private Context mContext;
    /**
     * Set by the first check; keyWithProcess uses it as a prefix, so per-process keys are
     * meaningful only after that.
     */
    private String processName;


    private boolean enableStackOpt = false;
    private boolean enableFallbackFix = true;
    /**
     * -1 means not loaded yet; after loading, a positive value means an earlier approval was never
     * cleared.
     */
    private volatile int failures = -1;
    private long failureTimestamp = 0;
    private long fallbackFixIntervalS = DEFAULT_FALLBACK_FIX_INTERVAL_S;
    /**
     * Becomes true only after a non-empty process name is found, so a failed name lookup lets a
     * later call retry.
     */
    private boolean called = false;
    /**
     * True only when this process wrote a marker, which onTncRequestSucceeded then clears.
     */
    private boolean optApplied = false;

    private MelveRenThreadConfig.ThreadStackInitReason threadStackInitReason = MelveRenThreadConfig.ThreadStackInitReason.TNC_DISABLED;

    private MultiProcStackOptConfig(Context context) {
        mContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        KevaBuilder.getInstance().setContext(mContext);
        processAllowed = ProcessUtils.isMainProcess(mContext);
        kevaRepo = Keva.getRepo(STACK_CONFIG_REPO, 1);
        mContext = ZeusTransformUtils.wrapperContext(mContext, "com.bytedance.minigame.transfer.plugin");
    }

    public static MultiProcStackOptConfig getInstance(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        if (instance == null) {
            synchronized (MultiProcStackOptConfig.class) {
                if (instance == null) {
                    instance = new MultiProcStackOptConfig(context);
                }
            }
        }

        return instance;
    }

    private String keyWithProcess(String key) {
        return processName + "_" + key;
    }

    @Override
    public String getThreadStackInitReason() {
        return threadStackInitReason.toString();
    }

    @Override
    public boolean isCronetThreadStackOptFailureExpected() {
        try {
            // Later calls return false and leave the marker alone, so one instance approves at
            // most once.
            if (called) {
                threadStackInitReason = MelveRenThreadConfig.ThreadStackInitReason.CALLED_MULIT_TIMES;
                return false;
            }

            processName = ProcessUtils.getCurProcessName(mContext);
            if (TextUtils.isEmpty(processName)) {
                threadStackInitReason = MelveRenThreadConfig.ThreadStackInitReason.PROCESS_NAME_NULL;
                return false;
            }

            called = true;

            enableStackOpt = kevaRepo.getBoolean(ENABLE_STACK_OPT_KEY, false);
            enableFallbackFix = kevaRepo.getBoolean(ENABLE_FALLBACK_FIX_KEY, true);
            fallbackFixIntervalS = kevaRepo.getLong(FALLBACK_FIX_INTERVAL_KEY, DEFAULT_FALLBACK_FIX_INTERVAL_S);

            // A default of 0 means no marker is stored for this process.
            failures = kevaRepo.getInt(keyWithProcess(FAILURES_KEY), 0);
            failureTimestamp = kevaRepo.getLong(keyWithProcess(FAILURE_TIMESTAMP_KEY), 0);

            // This process not opt for a long time, do fallback fix.
            if (enableFallbackFix && failures > 0 && ((System.currentTimeMillis() - failureTimestamp) > TimeUnit.SECONDS.toMillis(fallbackFixIntervalS))) {
                // A stale marker is forgiven: with the default 10800 s, a marker stamped 4 h ago
                // gives 14,400,000 ms > 10,800,000 ms, so failures resets to 0.
                threadStackInitReason = MelveRenThreadConfig.ThreadStackInitReason.FALLBACK_FIX;
                failures = 0;
            }

            if (enableStackOpt && failures == 0) {
                // Written before returning true, so if startup then crashes, the next launch reads
                // failures=1 and lands on CRASH_HAPPENED.
                kevaRepo.storeInt(keyWithProcess(FAILURES_KEY), failures + 1);
                kevaRepo.storeLong(keyWithProcess(FAILURE_TIMESTAMP_KEY), System.currentTimeMillis());
                optApplied = true;
                // Keeps FALLBACK_FIX so a forgiven retry stays distinguishable from a normal
                // approval.
                if (threadStackInitReason != MelveRenThreadConfig.ThreadStackInitReason.FALLBACK_FIX) {
                    threadStackInitReason = MelveRenThreadConfig.ThreadStackInitReason.OPT_EFFECTIVE;
                }
                return true;
            } else if (!enableStackOpt) {
                threadStackInitReason = MelveRenThreadConfig.ThreadStackInitReason.TNC_DISABLED;
            } else {
                // The optimization is enabled, but a marker from an earlier approval is still set.
                threadStackInitReason = MelveRenThreadConfig.ThreadStackInitReason.CRASH_HAPPENED;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception denies the optimization instead of reaching the caller.
            threadStackInitReason = MelveRenThreadConfig.ThreadStackInitReason.HAS_EXCEPTION;
            return false;
        }
    }

    public void onTncRequestSucceeded(boolean isStackOptEnable, boolean isFallbackFixEnable, int fallbackFixIntervalS) {
        try {
            // These keys are shared by all processes, so only the main process writes them.
            if (processAllowed) {
                kevaRepo.storeBoolean(ENABLE_STACK_OPT_KEY, isStackOptEnable);

                kevaRepo.storeBoolean(ENABLE_FALLBACK_FIX_KEY, isFallbackFixEnable);

                kevaRepo.storeLong(FALLBACK_FIX_INTERVAL_KEY, fallbackFixIntervalS);
            }
            // Clears only a marker this process wrote.
            if (called && optApplied) {
                // 清除标记
                kevaRepo.storeInt(keyWithProcess(FAILURES_KEY), 0);
                kevaRepo.storeLong(keyWithProcess(FAILURE_TIMESTAMP_KEY), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
