/*
 * Brings the SDK up in two phases. init sets up SdkContext with the config, registers plugins,
 * reports on_load and records an init timing event. start checks appId and clientKey, queues the
 * caller's callback and, on the first valid call only, initializes the network manager and the
 * event tracker. When the tracker supplies its ids, onAppLogInitialized marks the SDK started,
 * records a start timing event and notifies every queued callback. The shared state is startState
 * plus the callback list, and start reads SdkContext.initConfig, which init fills.
 */
package com.bytedance.minigame.transfer.sdk.impl.init

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import com.bytedance.minigame.transfer.sdk.api.init.IInitService
import com.bytedance.minigame.transfer.sdk.api.init.callback.IStartCallback
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ValueChecker
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import org.json.JSONObject

class InitService : IInitService {

    companion object {
        private const val TAG = "InitService"
        private const val INIT_EVENT = "minigame_transfer_sdk_init"
        private const val START_EVENT = "minigame_transfer_sdk_start"
    }

    /**
     * Moves START_NULL to STARTING on the first valid start, then to START_FINISH when the tracker
     * reports its ids; nothing here moves it back.
     */
    private var startState: StartState = StartState.START_NULL

    /**
     * Holds callers that arrive while starting; all are notified and removed together once the
     * tracker reports its ids.
     */
    private val startCallbacks: MutableList<IStartCallback> = mutableListOf()

    override fun init(
        context: Context, initConfig: InitConfig, initBeginTime: Long, startBeginTime: Long
    ) {
        // Runs before anything else here, because the plugin registration, reports and later start
        // checks read from SdkContext.
        SdkContext.init(context, initConfig)

        PluginRegistrar.registerPlugins()

        ServiceLocator.instance.report(context, "on_load")

        // Each cost is this reading minus a passed time, so the passed times must come from the
        // same elapsedRealtime clock.
        val currentTime = SystemClock.elapsedRealtime()


        ServiceLocator.instance.getService(EventTracker::class.java)?.apply {
            onEventWithJson(INIT_EVENT, JSONObject().apply {
                // For example, initBeginTime 1000 and currentTime 1250 give cost 250; a begin time
                // that ValueChecker.isPositive rejects reports 0 instead.
                put("cost", if (ValueChecker.isPositive(initBeginTime)) {
                    currentTime - initBeginTime
                } else 0L)
                put("cost_from_start", if (ValueChecker.isPositive(startBeginTime)) {
                    currentTime - startBeginTime
                } else 0L)
            })
        }

        SdkLogger.d(
            TAG,
            "init success, host: ${SdkContext.getMinigameSdkVersion()}, plugin: ${SdkContext.getSdkVersion()}, " +
                    "cost: ${
                        if (ValueChecker.isPositive(initBeginTime)) {
                            currentTime - initBeginTime
                        } else 0
                    }, " +
                    "cost_from_start: ${
                        if (ValueChecker.isPositive(startBeginTime)) {
                            currentTime - startBeginTime
                        } else 0
                    }"
        )
    }

    override fun start(
        activity: Activity,
        startCallback: IStartCallback,
        startBeginTime: Long,
        initReadyTime: Long,
    ) {
        // A finished SDK answers at once without queuing the callback or redoing any work.
        if (startState == StartState.START_FINISH) {
            startCallback.onSuccess()
            return
        }
        // Config checks run before queuing, so a failing caller is never kept; both failures use
        // code 100001.
        if (SdkContext.initConfig.appId.isBlank()) {
            startCallback.onFail(100001, "appId is empty!!")
            return
        }
        if (SdkContext.initConfig.clientKey.isBlank()) {
            startCallback.onFail(100001, "clientKey is empty!!")
            return
        }
        // Queued even while STARTING, so a second caller waits for the start already in flight.
        startCallbacks.add(startCallback)

        // Only this first transition starts the network and tracker init; later calls just queue.
        if (startState == StartState.START_NULL) {
            startState = StartState.STARTING

            ServiceLocator.instance.report(activity, "on_start_begin")

            ServiceLocator.instance.getService(NetworkManager::class.java)?.init(activity)
            ServiceLocator.instance.getService(EventTracker::class.java)?.init(activity) { did, iid, ssid ->
                onAppLogInitialized(activity, did, iid, ssid, startBeginTime, initReadyTime)
            }
        }
    }

    private fun onAppLogInitialized(
        activity: Activity,
        did: String,
        iid: String,
        ssid: String,
        startBeginTime: Long,
        initReadyTime: Long
    ) {
        SdkLogger.d(TAG, "applog init success, did: $did, iid: $iid, ssid: $ssid")

        ServiceLocator.instance.report(activity, "on_start_finish")

        // Set before callbacks run, so a callback that calls isStarted or start sees the finished
        // state.
        startState = StartState.START_FINISH

        val currentTime = SystemClock.elapsedRealtime()

        ServiceLocator.instance.getService(EventTracker::class.java)?.apply {
            onEventWithJson(START_EVENT, JSONObject().apply {
                put("cost", if (ValueChecker.isPositive(startBeginTime)) {
                    currentTime - startBeginTime
                } else 0L)
                put("cost_from_init_ready", if (ValueChecker.isPositive(initReadyTime)) {
                    currentTime - initReadyTime
                } else 0L)
            })
        }

        for (callback in startCallbacks) {
            callback.onSuccess()
        }

        // Cleared after notifying, so each queued callback gets onSuccess once.
        startCallbacks.clear()

        SdkLogger.d(
            TAG,
            "start success, host: ${SdkContext.getMinigameSdkVersion()}, plugin: ${SdkContext.getSdkVersion()}, " +
                    "cost: ${
                        if (ValueChecker.isPositive(startBeginTime)) {
                            currentTime - startBeginTime
                        } else 0
                    }, " +
                    "cost_from_init_ready: ${
                        if (ValueChecker.isPositive(initReadyTime)) {
                            currentTime - initReadyTime
                        } else 0
                    }"
        )
    }

    override fun isStarted() = startState == StartState.START_FINISH

    private enum class StartState {
        START_NULL, STARTING, START_FINISH
    }
}
