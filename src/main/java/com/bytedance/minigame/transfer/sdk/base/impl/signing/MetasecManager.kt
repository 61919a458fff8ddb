/*
 * Starts the MetaSec client at most once per process on a worker thread, configured with the
 * device id and channel that EventTracker reports. init claims the hasInit flag and queues
 * initOnWorker, which discards any exception thrown by initMetasec. initMetasec builds the config,
 * initializes MetaSecUtils and sets the client's state. If the did or channel was blank at that
 * point, it registers a listener whose flushDidAndIid pushes did and iid into the client later.
 * Every createClient call passes the same id string.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.signing

import android.content.Context
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ThreadPool
import com.bytedance.mobsec.metasec.ml.MetaSecConfig
import com.bytedance.mobsec.metasec.ml.MetaSecUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * SDK 级 mobSec 单例：统一初始化入口。
 *
 * 设计层次：
 * 1. [init]：仅做"线程保证 + 去重"，立即返回。
 * 2. [initOnWorker]：在工作线程执行，捕获异常，委托 [initMetasec]。
 * 3. [initMetasec]：构建配置、创建客户端，并按需注册设备信息刷新回调。
 * 4. [registerDidListener]：若初始化时 appId3 或 channel 为空，挂一个回调，
 *    拿到 did / iid 后补推到 mobSec 内部。
 *
 * 幂等：通过 [hasInit] AtomicBoolean 保证仅执行一次。
 */
object MetasecManager {

    private const val TAG = "MetasecManager"
    private const val encodedBlob = "norv5afSHhzqmGRzJaPg9Os/JujnHX4sRQiZtkwtHB9pkvjflwQwMc+GFLPKQ0s66vnKsJZrsnOteUHVfSBaxyi9bNI/xxtOrtCE3ervv/CzEPajazwhE9AyqxznU/U+QVgOcnGv3lKRlXdtdyM5F4S8NtNjFDahJMJ961fDZbsnIWfF7bOg8mLFAT3oFGDB33qDyM/KFYWqZyeAmxEU7iGDHKGYLNFbwUIIa3sePq04P+x3"

    /**
     * Set before the work is queued, so later init calls return at once even while the first run
     * is still going, and a failed run is never retried.
     */
    private val hasInit = AtomicBoolean(false)

    /**
     * 公共入口：仅保证"线程上 + 去重"。
     */
    fun init(context: Context) {
        if (hasInit.compareAndSet(false, true)) {
            ThreadPool.work.execute {
                initOnWorker(context)
            }
        }
    }

    /**
     * 初始化metasec
     */
    private fun initOnWorker(context: Context) {
        runCatching {
            initMetasec(context)
        }.onFailure {
            //ignore
        }
    }

    /** 构建 MetaSec 配置并创建默认客户端。 */
    private fun initMetasec(context: Context) {
        val startTime = System.currentTimeMillis()

        val builder = MetaSecConfig.Builder(
            "YOUR_METASEC_AID",
            "YOUR_METASEC_AID",
            encodedBlob
        )
            .setMode(1)
            .setChannel("minigame_app")

        // Blank when EventTracker is not registered or has no did yet; a blank value leaves both
        // configC and configD unset here.
        val appId3 = ServiceLocator.instance.getService(EventTracker::class.java)?.getDid() ?: ""
        if (appId3.isNotBlank()) {
            //根据appId3是否是数字，选择不同的配置项
            if ((appId3.toLongOrNull() ?: 0L) > 0) {
                // Example: "12345" parses to 12345 > 0 and lands here; "0", "-5" or "abc" go to
                // configD.
                builder.setConfigC(appId3)
            } else {
                builder.setConfigD(appId3)
            }
        }

        val channel = ServiceLocator.instance.getService(EventTracker::class.java)?.getChannel() ?: ""
        if (channel.isNotBlank()) {
            // A non-blank channel replaces the "minigame_app" default set on the builder above.
            builder.setChannel(channel)
        }

        // 初始化
        MetaSecUtils.initialize(context, builder.build())
        // If createClient returns null, setState is skipped without error.
        MetaSecUtils.createClient("YOUR_METASEC_AID")
            ?.setState(290)

        // did 就绪后补推
        if (appId3.isBlank() || channel.isBlank()) {
            // The listener writes configC or configD again from whatever did it receives, even
            // when appId3 was already set here.
            registerDidListener()
        }

        // Logged only when every earlier step succeeds, because an exception skips straight to
        // initOnWorker's runCatching.
        SdkLogger.d(
            TAG,
            "initMetasec result, cost = ${System.currentTimeMillis() - startTime}"
        )
    }

    /** 注册回调，拿到 did / iid 后补推到 mobSec。 */
    private fun registerDidListener() {
        ServiceLocator.instance.getService(EventTracker::class.java)
            ?.addLoadListenerOnce { did, iid, _ ->
                flushDidAndIid(did, iid)
            }
    }

    /** 把 did / iid 补推到 mobSec 内部配置。 */
    private fun flushDidAndIid(did: String, iid: String) {
        runCatching {
            // did follows the same rule: a positive Long goes to configC, while an empty, zero or
            // non-numeric did goes to configD.
            if ((did.toLongOrNull() ?: 0L) > 0) {
                MetaSecUtils.createClient("YOUR_METASEC_AID")?.setConfigC(did)
            } else {
                MetaSecUtils.createClient("YOUR_METASEC_AID")?.setConfigD(did)
            }

            // iid is written unconditionally, even when it is blank.
            MetaSecUtils.createClient("YOUR_METASEC_AID")?.setConfigE(iid)

            SdkLogger.d(
                TAG,
                "flush did and iid to metasec, did = $did, iid = $iid"
            )
        }
    }

}
